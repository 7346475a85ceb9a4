// Stand-in for the game's player list (net.minecraft.client.gui.components.PlayerTabOverlay): one
// row per online player, named through getNameForDisplay. Every row's name is built before any row
// is drawn.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class PlayerTabOverlay {
    private final Minecraft minecraft;

    public PlayerTabOverlay(Minecraft minecraft) { this.minecraft = minecraft; }

    public Component getNameForDisplay(PlayerInfo info) { return Component.literal(info.getProfile().name()); }

    public void extractRenderState(GuiGraphicsExtractor g, int screenWidth) {
        if (minecraft.getConnection() == null) return;
        g.record("hud layer: player list");
        List<Component> names = minecraft.getConnection().getOnlinePlayers().stream().map(this::getNameForDisplay).toList();
        int y = 10;
        for (Component name : names) {
            g.fill(screenWidth / 2 - 80, y, screenWidth / 2 + 80, y + 8, 0x20FFFFFF);
            g.text(minecraft.font, name, screenWidth / 2 - 79, y, 0xFFFFFFFF);
            y += 9;
        }
    }
}
