// Stand-in for the game's widget base (net.minecraft.client.gui.components.AbstractWidget): a box
// with a label, active and visible flags, and focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private int x, y, width, height;
    private Component message;
    public boolean active = true;
    public boolean visible = true;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public void setX(int value) { x = value; }
    public int getWidth() { return width; }
    public void setWidth(int value) { width = value; }
    public int getHeight() { return height; }
    public Component getMessage() { return message; }
    public void setMessage(Component value) { message = value; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean value) { focused = value; }
    /**
     * Hover is not tracked here, so this is only the focus flag; the game's widget is also true
     * while the mouse is over it.
     */
    public boolean isHoveredOrFocused() { return focused; }

    /** A click from the player: only a visible, active widget reacts. */
    public void onClick() {}
    public boolean keyPressed(KeyEvent event) { return false; }
    public boolean charTyped(char c) { return false; }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (visible) extractContents(g, mouseX, mouseY, partialTick);
    }

    protected abstract void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);
}
