/*
 * Stops mouse movement from turning the player while a cinematic is active, by cancelling
 * turnPlayer before it runs.
 */
package dev.lanvirio.client.mixin;

import dev.lanvirio.client.WorldCinematic;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public class CinematicMouseMixin {

    @Inject(method = "turnPlayer", at = @At("HEAD"), cancellable = true)
    private void lanvirio$hold(double movementTime, CallbackInfo ci) {
        if (WorldCinematic.active()) ci.cancel();
    }
}
