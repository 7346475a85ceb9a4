// Stand-in for the game's camera (net.minecraft.client.Camera): set up each frame at the eyes of
// the entity it follows.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;
    private boolean detached;
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot;

    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        alignWithEntity(partialTick);
    }

    /** Puts the camera at the followed entity's eyes, looking where it looks. */
    public void alignWithEntity(float partialTick) {
        detached = false;
        setPosition(entity.getEyePosition(partialTick));
        setRotation(entity.getYRot(), entity.getXRot());
    }

    protected void setPosition(Vec3 value) { position = value; }
    protected void setRotation(float yaw, float pitch) { yRot = yaw; xRot = pitch; }

    public Vec3 position() { return position; }
    public float yRot() { return yRot; }
    public float xRot() { return xRot; }
    public boolean isDetached() { return detached; }
}
