/*
 * After the keyboard input tick, clears the key presses and movement vector while a cinematic is
 * active, or while the player is dead with lives above zero. The player then cannot move.
 */
package dev.lanvirio.client.mixin;

import dev.lanvirio.client.LanvirioClient;
import dev.lanvirio.client.WorldCinematic;

import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardInput.class)
public class CinematicInputMixin extends ClientInput {

    @Inject(method = "tick", at = @At("RETURN"))
    private void lanvirio$lock(CallbackInfo ci) {
        if (WorldCinematic.active() || (LanvirioClient.dead && LanvirioClient.lives > 0)) {
            // These run at RETURN, so they override the values the tick just read from the keys.
            this.keyPresses = Input.EMPTY;
            this.moveVector = Vec2.ZERO;
        }
    }
}
