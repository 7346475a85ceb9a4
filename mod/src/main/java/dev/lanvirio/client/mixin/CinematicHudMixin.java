/*
 * Suppresses HUD layers by cancelling their extract methods at HEAD. While the cinematic asks to
 * hide the HUD, eight layers are skipped. During a relic presentation only chat and the crosshair
 * are skipped.
 */
package dev.lanvirio.client.mixin;

import dev.lanvirio.client.RelicPresentation;
import dev.lanvirio.client.WorldCinematic;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public class CinematicHudMixin {

    /**
     * Cancelling at HEAD skips the whole layer for that frame, and nothing of it is drawn.
     */
    @Inject(
            method = {
                    "extractChat",
                    "extractCrosshair",
                    "extractHotbarAndDecorations",
                    "extractEffects",
                    "extractBossOverlay",
                    "extractTitle",
                    "extractOverlayMessage",
                    "extractScoreboardSidebar"
            },
            at = @At("HEAD"),
            cancellable = true
    )
    private void lanvirio$quiet(
            GuiGraphicsExtractor graphics,
            DeltaTracker timing,
            CallbackInfo ci
    ) {
        if (WorldCinematic.hideHud()) ci.cancel();
    }

    /**
     * Chat and the crosshair carry two injections. Either condition alone is enough to skip them.
     */
    @Inject(method = {"extractChat", "extractCrosshair"}, at = @At("HEAD"), cancellable = true)
    private void lanvirio$relicFocus(
            GuiGraphicsExtractor graphics,
            DeltaTracker timing,
            CallbackInfo ci
    ) {
        if (RelicPresentation.active()) ci.cancel();
    }
}
