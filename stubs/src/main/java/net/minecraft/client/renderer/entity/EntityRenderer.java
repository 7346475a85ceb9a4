// Stand-in for the game's entity renderer base (net.minecraft.client.renderer.entity.EntityRenderer):
// extracts an entity into its render state (position, light, name tag); drawing is left to the host.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityAttachment;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    public EntityRenderer() {}

    /** The stand-in world has no light engine: everything is fully lit (block 15, sky 15). */
    public void extractRenderState(T entity, S state, float partialTick) {
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        state.lightCoords = 15728880;
        CameraRenderState camera = camera();
        Vec3 toEntity = entity.position().subtract(camera.pos);
        extractNameTags(entity, state, partialTick, toEntity.lengthSqr(), cameraAngle(camera, toEntity));
    }

    /** Only a custom name makes a tag; it is anchored at the entity's name tag attachment. */
    public void extractNameTags(Entity entity, EntityRenderState state, float partialTick, double distanceToCameraSq, double cameraAngle) {
        state.nameTag = entity.hasCustomName() ? entity.getDisplayName() : null;
        state.nameTagAttachment = state.nameTag == null ? null : entity.getAttachments().getNullable(EntityAttachment.NAME_TAG, 0, entity.getYRot());
    }

    /**
     * The living and humanoid fields. The stand-in entities keep no death timer, walk animation,
     * invisibility or swimming: a dying entity is in its first death tick, the red overlay is the
     * first half of the hurt invulnerability.
     */
    protected static void extractHumanoid(LivingEntity entity, HumanoidRenderState state, float partialTick) {
        state.deathTime = entity.isDeadOrDying() ? 1 : 0;
        state.hasRedOverlay = entity.invulnerableTime > 10 || state.deathTime > 0;
        state.walkAnimationPos = 0;
        state.walkAnimationSpeed = 0;
        state.scale = 1;
        state.isInvisible = false;
        state.isInvisibleToPlayer = false;
        state.swimAmount = 0;
        state.isVisuallySwimming = false;
    }

    private static CameraRenderState camera() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft == null ? new CameraRenderState() : minecraft.gameRenderer.gameRenderState().levelRenderState.cameraRenderState;
    }

    /** Degrees between the camera's view direction and the direction to the entity. */
    private static double cameraAngle(CameraRenderState camera, Vec3 toEntity) {
        if (toEntity.lengthSqr() < 1.0E-10) return 0;
        double pitch = Math.toRadians(camera.xRot), yaw = Math.toRadians(-camera.yRot);
        Vec3 view = new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        return Math.toDegrees(Math.acos(Math.clamp(view.dot(toEntity.normalize()), -1, 1)));
    }
}
