// Stand-in for the game's entity attachment offsets (net.minecraft.world.entity.EntityAttachments):
// the name tag sits just above the entity's box.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public record EntityAttachments(float height) {
    public Vec3 getNullable(EntityAttachment attachment, int index, float yRot) {
        return attachment == EntityAttachment.NAME_TAG && index == 0 ? new Vec3(0, height + 0.5, 0) : null;
    }
}
