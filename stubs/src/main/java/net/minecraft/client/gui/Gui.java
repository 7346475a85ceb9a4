// Stand-in for the game's GUI holder (the type of Minecraft.gui): the open screen, the HUD and the chat.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import host.Out;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Gui {
    public static final int WIDTH = 427, HEIGHT = 240;

    private final Minecraft minecraft;
    public final Hud hud;
    private final List<Component> chat = new ArrayList<>();
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.hud = new Hud(minecraft);
    }

    public Screen screen() { return screen; }

    /** Closes the open screen (its removed()), then opens the new one at the GUI size. */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null && old != next) old.removed();
        if (next != null) next.init(minecraft, WIDTH, HEIGHT);
        if (old != next) Out.line("screen: " + (next == null ? "none" : next.getClass().getSimpleName() + " " + Out.describe(next.getTitle())));
    }

    public void tick() { if (screen != null) screen.tick(); }

    public List<Component> chat() { return chat; }
    public void addChat(Component line) { chat.add(line); }
}
