/*
 * Draws screen-wide atmosphere overlays, with the variant number choosing the effect. Variant 1
 * draws frost branches reaching in from both side edges, adding a fainter mist once t passes 36.
 * Variants 0 and 3 draw nothing, and every other variant queues a full-screen mist mesh as a
 * custom GUI render element. All tints get their opacity from color, which writes it into the
 * alpha byte, and LanvirioClient.softEffects lowers the strength.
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

public final class SceneAtmosphere {
    private SceneAtmosphere() { }

    /**
     * Returns RGB with a zero alpha byte; any variant other than 1, 2 or 3 takes the last value.
     */
    public static int dark(int variant) {
        return variant == 3 ? 0x0006190E : variant == 1 ? 0x0010202B
                : variant == 2 ? 0x0017151F : 0x0010081D;
    }

    public static int light(int variant) {
        return variant == 3 ? 0x00B4EAC7 : variant == 1 ? 0x00C4EBF4
                : variant == 2 ? 0x00D4CADB : 0x00C0A7E7;
    }

    public static void render(GuiGraphicsExtractor g, double t, double amount, int variant) {
        // A non-positive amount means no drawing; variant 3 has colors but no overlay.
        if (amount <= 0.0D || variant == 0) return;
        if (variant == 3) return;
        if (variant == 1) {
            frost(g, t, amount);
            return;
        }
        // The pose is copied so later pushes and pops on g.pose() leave the queued element's
        // transform unchanged.
        g.guiRenderState.addGuiElement(new Mist(
                g.guiWidth(), g.guiHeight(), t, amount, new Matrix3x2f(g.pose())));
    }

    private static void frost(GuiGraphicsExtractor g, double t, double amount) {
        int w = g.guiWidth();
        int h = g.guiHeight();
        // Growth multiplies an ease on t/26 by one minus an ease starting at t=80 over 38 units;
        // at full growth on a 480-tall screen, reach is 0.17 * 480 = 81.6.
        double grown = SceneMotion.ease(t / 26.0D)
                * (1.0D - SceneMotion.ease((t - 80.0D) / 38.0D));
        double reach = Math.min(w, h) * 0.17D * grown;
        for (int side : new int[] { -1, 1 }) {
            for (int branch = 0; branch < 7; branch++) {
                double x = side < 0 ? 0.0D : w;
                // Branch rows sit 0.145 h apart from 0.08 h, so branch 6 is at 0.95 h.
                double y = h * (0.08D + branch * 0.145D);
                // Right-side branches start at PI so they point inward; the sine offset depends
                // only on branch, keeping the shape the same each frame.
                double angle = (side < 0 ? 0.0D : Math.PI) + Math.sin(branch * 2.1D) * 0.46D;
                // Each branch is four chained segments of reach/4. Each later part loses 16%
                // opacity, so part 3 is drawn at 52%.
                for (int part = 0; part < 4; part++) {
                    double a = angle + Math.sin(branch + part * 1.7D) * 0.32D;
                    double nx = x + Math.cos(a) * reach / 4.0D;
                    double ny = y + Math.sin(a) * reach / 4.0D;
                    int tint = color(
                            amount * (LanvirioClient.softEffects ? 0.16D : 0.35D)
                                    * (1.0D - part * 0.16D), 0xB7DAED);
                    line(g, x, y, nx, ny, tint);
                    // Forks start at the current segment's start and alternate side by branch
                    // parity.
                    if (part > 0) {
                        double fork = a + (branch % 2 == 0 ? 0.8D : -0.8D);
                        line(g, x, y, x + Math.cos(fork) * reach * 0.17D,
                                y + Math.sin(fork) * reach * 0.17D, tint);
                    }
                    x = nx;
                    y = ny;
                }
            }
        }
        if (t > 36.0D) {
            g.guiRenderState.addGuiElement(new Mist(
                    w, h, t, amount * 0.37D, new Matrix3x2f(g.pose())));
        }
    }

    private static void line(GuiGraphicsExtractor g, double x, double y,
                             double xx, double yy, int tint) {
        // Draws a one-pixel-thick fill rotated toward the end point; push and pop restore the
        // shared pose.
        g.pose().pushMatrix();
        g.pose().translate((float) x, (float) y);
        g.pose().rotate((float) Math.atan2(yy - y, xx - x));
        g.fill(0, 0, (int) Math.ceil(Math.hypot(xx - x, yy - y)), 1, tint);
        g.pose().popMatrix();
    }

    private static int color(double opacity, int rgb) {
        // Opacity is clamped, so 0.35 gives alpha 89; rgb must leave its top byte empty.
        return ((int) (255.0D * Math.clamp(opacity, 0.0D, 1.0D))) << 24 | rgb;
    }

    private record Mist(int width, int height, double time, double opacity, Matrix3x2f pose)
            implements GuiElementRenderState {
        @Override
        public void buildVertices(VertexConsumer buffer) {
            // A 28 by 18 grid of quads, each emitting its four corners in order.
            for (int y = 0; y < 18; y++) {
                for (int x = 0; x < 28; x++) {
                    vertex(buffer, x, y);
                    vertex(buffer, x, y + 1);
                    vertex(buffer, x + 1, y + 1);
                    vertex(buffer, x + 1, y);
                }
            }
        }

        private void vertex(VertexConsumer buffer, int x, int y) {
            double u = x / 28.0D;
            double v = y / 18.0D;
            // Band is a 0 to 1 wave that drifts with time.
            double band = Math.sin(v * 12.0D + Math.sin(u * 8.0D - time * 0.018D) * 1.3D
                    - time * 0.031D) * 0.5D + 0.5D;
            // Edge grows with distance from the centre, which ranges up to about 1.414 at the
            // corners.
            double edge = SceneMotion.ease((Math.hypot(u * 2.0D - 1.0D, v * 2.0D - 1.0D) - 0.3D) / 0.9D);
            double low = SceneMotion.ease((v - 0.42D) / 0.5D);
            int tint = color(opacity * edge * (0.06D + band * 0.18D + low * 0.04D)
                    * (LanvirioClient.softEffects ? 0.6D : 1.0D), 0xC9CCD8);
            buffer.addVertexWith2DPose(pose, (float) (u * width), (float) (v * height)).setColor(tint);
        }

        @Override public RenderPipeline pipeline() { return RenderPipelines.GUI; }
        @Override public TextureSetup textureSetup() { return TextureSetup.noTexture(); }
        @Override public ScreenRectangle bounds() { return new ScreenRectangle(0, 0, width, height).transformMaxBounds(pose); }
        @Override public ScreenRectangle scissorArea() { return null; }
    }
}
