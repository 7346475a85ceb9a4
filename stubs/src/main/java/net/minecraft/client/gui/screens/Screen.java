// Stand-in for the game's screen (net.minecraft.client.gui.screens.Screen): a title, widgets,
// keys, ticks and its drawing (background first, then the widgets).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** Called when the screen is shown or resized: the widgets are built again. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<? extends AbstractWidget> children() { return widgets; }
    public void tick() {}
    public void removed() {}
    public boolean isPauseScreen() { return true; }
    public boolean shouldCloseOnEsc() { return true; }
    public void onClose() { minecraft.gui.setScreen(null); }

    public boolean keyPressed(KeyEvent event) {
        if (event.key() == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // Keys go to each widget until one takes them; the game passes them only to the focused
        // child and uses Tab and arrows for navigation.
        for (AbstractWidget widget : widgets) if (widget.keyPressed(event)) return true;
        return false;
    }

    public boolean charTyped(char c) {
        // Typed characters too go to every widget in turn, not only to the focused one as in the
        // game.
        for (AbstractWidget widget : widgets) if (widget.charTyped(c)) return true;
        return false;
    }

    /** The player clicks a widget: it takes the focus, and reacts when visible and active. */
    public void click(AbstractWidget widget) {
        for (AbstractWidget w : widgets) w.setFocused(w == widget);
        if (widget.visible && widget.active) widget.onClick();
    }

    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010);
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractBackground(g, mouseX, mouseY, partialTick);
        for (AbstractWidget widget : List.copyOf(widgets)) widget.extractRenderState(g, mouseX, mouseY, partialTick);
    }
}
