// Stand-in for the game's HUD (net.minecraft.client.gui.Hud): its layers in the game's order, each
// recording what it draws, then the player list while its key is held, then the loader's HUD
// elements.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;

public class Hud {
    private final Minecraft minecraft;
    public final PlayerTabOverlay tabList;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.tabList = new PlayerTabOverlay(minecraft);
    }

    public boolean isHidden() { return minecraft.options.hideGui; }

    public void extractRenderState(GuiGraphicsExtractor g, DeltaTracker delta) {
        if (minecraft.player == null || isHidden()) return;
        extractCrosshair(g, delta);
        extractHotbarAndDecorations(g, delta);
        extractEffects(g, delta);
        extractBossOverlay(g, delta);
        extractScoreboardSidebar(g, delta);
        extractOverlayMessage(g, delta);
        extractTitle(g, delta);
        extractChat(g, delta);
        if (Options.KEY_PLAYER_LIST.isDown()) tabList.extractRenderState(g, g.guiWidth());
        HudElementRegistry.elements().values().forEach(e -> e.extractRenderState(g, delta));
    }

    public void extractCrosshair(GuiGraphicsExtractor g, DeltaTracker delta) {
        g.record("hud layer: crosshair");
        g.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/crosshair"), g.guiWidth() / 2 - 7, g.guiHeight() / 2 - 7, 15, 15);
    }

    public void extractHotbarAndDecorations(GuiGraphicsExtractor g, DeltaTracker delta) {
        g.record("hud layer: hotbar");
        if (minecraft.player.isSpectator()) return;
        g.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/hotbar"), g.guiWidth() / 2 - 91, g.guiHeight() - 22, 182, 22);
        for (int slot = 0; slot < 9; slot++) g.item(minecraft.player.getInventory().getItem(slot), g.guiWidth() / 2 - 88 + slot * 20, g.guiHeight() - 19);
    }

    public void extractEffects(GuiGraphicsExtractor g, DeltaTracker delta) {
        g.record("hud layer: effects");
        int x = g.guiWidth() - 25;
        // Only the background sprite is logged, with every effect in one row at y 1; the game also
        // draws each effect's icon and puts harmful effects on a second row below.
        for (MobEffectInstance effect : minecraft.player.getActiveEffects()) {
            if (!effect.showIcon()) continue;
            g.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/effect_background"), x, 1, 24, 24);
            x -= 25;
        }
    }

    /**
     * These four layers only record their name here, while in the game they draw boss bars, the
     * scoreboard sidebar, the action bar message and titles.
     */
    public void extractBossOverlay(GuiGraphicsExtractor g, DeltaTracker delta) { g.record("hud layer: boss bars"); }
    public void extractScoreboardSidebar(GuiGraphicsExtractor g, DeltaTracker delta) { g.record("hud layer: scoreboard"); }
    public void extractOverlayMessage(GuiGraphicsExtractor g, DeltaTracker delta) { g.record("hud layer: action bar"); }
    public void extractTitle(GuiGraphicsExtractor g, DeltaTracker delta) { g.record("hud layer: title"); }

    /** The last five chat lines. */
    public void extractChat(GuiGraphicsExtractor g, DeltaTracker delta) {
        g.record("hud layer: chat");
        var chat = minecraft.gui.chat();
        int y = g.guiHeight() - 40;
        for (int i = chat.size() - 1; i >= Math.max(0, chat.size() - 5); i--, y -= 9) g.text(minecraft.font, chat.get(i), 2, y, 0xFFFFFFFF);
    }

}
