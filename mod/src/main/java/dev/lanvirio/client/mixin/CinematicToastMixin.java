/*
 * Skips toast rendering for the frame when the cinematic hides the HUD or a relic presentation is
 * active. The cancel happens at HEAD, so no toast is drawn.
 */
package dev.lanvirio.client.mixin;

import dev.lanvirio.client.RelicPresentation;
import dev.lanvirio.client.WorldCinematic;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.ToastManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ToastManager.class)
public class CinematicToastMixin {

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void lanvirio$quiet(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        if (WorldCinematic.hideHud() || RelicPresentation.active()) ci.cancel();
    }
}
