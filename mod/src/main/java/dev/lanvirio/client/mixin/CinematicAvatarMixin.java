/*
 * Hides the local player's own body while one of four cinematic kinds is playing. After the
 * renderer has filled the avatar render state, this code overwrites it so the model is drawn
 * invisible, as a spectator, and with no death, walk or swim pose.
 */
package dev.lanvirio.client.mixin;

import dev.lanvirio.SceneTimeline;
import dev.lanvirio.client.WorldCinematic;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AvatarRenderer.class)
public class CinematicAvatarMixin {

    /**
     * Runs at RETURN so these values replace whatever extractRenderState just wrote. Injecting
     * earlier would let vanilla overwrite them.
     */
    @Inject(
            method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;"
                    + "Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V",
            at = @At("RETURN")
    )
    private void lanvirio$body(
            Avatar avatar,
            AvatarRenderState state,
            float partialTick,
            CallbackInfo ci
    ) {
        // Only these cinematic kinds hide the local player's body.
        if (WorldCinematic.kind() != SceneTimeline.REBIRTH) {
            if (WorldCinematic.kind() != SceneTimeline.REWIND) {
                if (WorldCinematic.kind() != SceneTimeline.STAIRS) {
                    if (WorldCinematic.kind() != SceneTimeline.SOLAR) {
                        return;
                    }
                }
            }
        }
        // A reference check, so only the client's own player is changed and other avatars render
        // as usual.
        if (avatar != Minecraft.getInstance().player) {
            return;
        }

        // Clearing the motion fields keeps any part of the model that still draws from showing a
        // death tilt, walking limbs or a swim pose.
        state.deathTime = 0.0F;
        state.walkAnimationPos = 0.0F;
        state.walkAnimationSpeed = 0.0F;
        state.isSpectator = true;
        state.isInvisible = true;
        state.isInvisibleToPlayer = true;
        state.swimAmount = 0.0F;
        state.isVisuallySwimming = false;
    }
}
