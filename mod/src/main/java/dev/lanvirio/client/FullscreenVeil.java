/*
 * A GUI element that washes the screen with a vignette: a 32 by 24 grid of quads whose per-vertex
 * alpha is opacity times strength. The tint is faint near the centre and thickens toward the edges
 * and corners. draw skips zero opacity or an empty GUI, clamps opacity to 0..1 and copies the
 * current 2D pose. The GUI renderer later calls buildVertices using the stored size and pose.
 */
package dev.lanvirio.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.joml.Matrix3x2f;

public record FullscreenVeil(int width, int height, double opacity, int rgb, Matrix3x2f pose)
        implements GuiElementRenderState {
    private static final int COLS = 32, ROWS = 24;

    public static void draw(GuiGraphicsExtractor g, double opacity, int rgb) {
        if (opacity <= 0 || g.guiWidth() < 1 || g.guiHeight() < 1) return;
        g.guiRenderState.addGuiElement(new FullscreenVeil(g.guiWidth(), g.guiHeight(),
                Math.clamp(opacity, 0, 1), rgb, new Matrix3x2f(g.pose())));
    }

    /**
     * x and y run from -1 to 1 across the screen. The ease argument is negative inside radius 0.42
     * and reaches 1 at 1.41, about the corner distance of √2.
     */
    public static double strength(double x, double y) {
        return SceneMotion.ease((Math.hypot(x, y) - 0.42) / 0.99);
    }

    @Override
    public void buildVertices(VertexConsumer buffer) {
        for (int y = 0; y < ROWS; y++) for (int x = 0; x < COLS; x++) {
            vertex(buffer, x, y);
            vertex(buffer, x, y + 1);
            vertex(buffer, x + 1, y + 1);
            vertex(buffer, x + 1, y);
        }
    }

    private void vertex(VertexConsumer buffer, int x, int y) {
        float px = width * x / (float) COLS;
        float py = height * y / (float) ROWS;
        // Grid indices are mapped to -1..1, so column 16 of 32 gives x = 0, the screen centre.
        int alpha = (int) (255 * opacity * strength(x * 2.0 / COLS - 1, y * 2.0 / ROWS - 1));
        buffer.addVertexWith2DPose(pose, px, py).setColor(alpha << 24 | rgb & 0x00ffffff);
    }

    @Override
    public RenderPipeline pipeline() { return RenderPipelines.GUI; }

    @Override
    public TextureSetup textureSetup() { return TextureSetup.noTexture(); }

    @Override
    public ScreenRectangle bounds() { return new ScreenRectangle(0, 0, width, height).transformMaxBounds(pose); }

    @Override
    public ScreenRectangle scissorArea() { return null; }
}
