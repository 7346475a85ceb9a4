// Stand-in for the game's GUI drawing context (net.minecraft.client.gui.GuiGraphicsExtractor):
// nothing is drawn; text, sprites, items and tooltips are recorded in order, and fills are counted.
// Like the game, text and tinted sprites with zero alpha are skipped.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    public final GuiRenderState guiRenderState = new GuiRenderState();
    private final int width, height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> log = new ArrayList<>();
    private int fills;

    public GuiGraphicsExtractor(int width, int height) { this.width = width; this.height = height; }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public Matrix3x2fStack pose() { return pose; }
    public List<String> log() { return log; }
    public int fills() { return fills; }
    /** Other stand-ins (HUD layers, toasts) record what they draw here. */
    public void record(String line) { log.add(line); }

    private String at(int x, int y) {
        Vector2f p = pose.transformPosition(new Vector2f(x, y));
        return Math.round(p.x) + "," + Math.round(p.y);
    }

    /**
     * The coordinates are ignored here, and a fill is only counted when its alpha is nonzero,
     * where the game draws the rectangle.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) { if (color >>> 24 != 0) fills++; }
    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) { if ((top | bottom) >>> 24 != 0) fills++; }

    /**
     * The font and shadow arguments are ignored here, while the game draws a drop shadow under the
     * text when shadow is true.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (color >>> 24 != 0) log.add("text \"" + text + "\" at " + at(x, y));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { text(font, text.getString(), x, y, color, shadow); }
    public void text(Font font, Component text, int x, int y, int color) { text(font, text, x, y, color, true); }
    public void centeredText(Font font, Component text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color); }
    public void centeredText(Font font, String text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color, true); }

    public void textWithWordWrap(Font font, Component text, int x, int y, int lineWidth, int color) {
        for (String line : font.split(text.getString(), lineWidth)) {
            text(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h) { blitSprite(pipeline, sprite, x, y, w, h, -1); }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h, int color) {
        if (color >>> 24 != 0) log.add("sprite " + sprite + " at " + at(x, y) + " " + w + "x" + h);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, w, h, uWidth, vHeight, textureWidth, textureHeight, -1);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h, int uWidth, int vHeight, int textureWidth, int textureHeight, int color) {
        if (color >>> 24 != 0) log.add("texture " + texture + " at " + at(x, y) + " " + w + "x" + h);
    }

    public void item(ItemStack stack, int x, int y) { if (!stack.isEmpty()) log.add("item " + stack + " at " + at(x, y)); }
    /**
     * The tooltip is logged at once by its item name, and x and y are ignored; the game shows it
     * only after the frame is drawn.
     */
    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) { log.add("tooltip " + stack.getHoverName().getString()); }
}
