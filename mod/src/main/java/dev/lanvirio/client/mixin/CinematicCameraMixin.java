/*
 * Lets an active cinematic take over the camera. Vanilla first places the camera on its entity,
 * then this code replaces the detached flag, rotation and position with the shot WorldCinematic
 * gives for the current partial tick.
 */
package dev.lanvirio.client.mixin;

import dev.lanvirio.client.WorldCinematic;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class CinematicCameraMixin {

    @Shadow
    private boolean detached;

    @Shadow
    protected abstract void setPosition(Vec3 position);

    @Shadow
    protected abstract void setRotation(float yRot, float xRot);

    @Inject(method = "alignWithEntity", at = @At("RETURN"))
    private void lanvirio$shot(float partialTick, CallbackInfo ci) {
        WorldCinematic.CameraShot shot = WorldCinematic.camera(partialTick);
        // A null shot means no cinematic framing this frame, so the camera keeps its vanilla
        // placement.
        if (shot == null) {
            return;
        }

        this.detached = shot.detached();
        this.setRotation(shot.yaw(), shot.pitch());
        this.setPosition(shot.position());
    }
}
