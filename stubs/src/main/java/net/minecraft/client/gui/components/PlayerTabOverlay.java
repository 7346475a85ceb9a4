// Stand-in for the game's player list (net.minecraft.client.gui.components.PlayerTabOverlay): one
// row per online player, named through getNameForDisplay.
package net.minecraft.client.gui.components;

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
        int y = 10;
        for (PlayerInfo info : minecraft.getConnection().getOnlinePlayers()) {
            g.fill(screenWidth / 2 - 80, y, screenWidth / 2 + 80, y + 8, 0x20FFFFFF);
            g.text(minecraft.font, getNameForDisplay(info), screenWidth / 2 - 79, y, 0xFFFFFFFF);
            y += 9;
        }
    }
}
