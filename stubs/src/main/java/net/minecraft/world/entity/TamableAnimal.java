// Stand-in for the game's tameable animal (net.minecraft.world.entity.TamableAnimal): an owner by
// UUID and the sit order.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private EntityReference<LivingEntity> owner;
    private boolean orderedToSit, inSittingPose;

    protected TamableAnimal(EntityType<?> type, Level level, float maxHealth) { super(type, level, maxHealth); }

    public boolean isTame() { return owner != null; }
    public void tame(Player player) { owner = EntityReference.of(player); }
    public EntityReference<LivingEntity> getOwnerReference() { return owner; }
    public void setOwnerReference(EntityReference<LivingEntity> value) { owner = value; }
    /**
     * Looks the owner up among players only, while the game resolves any loaded living entity by
     * the UUID.
     */
    public LivingEntity getOwner() { return owner == null ? null : level().getPlayerByUUID(owner.getUUID()); }
    public boolean isOrderedToSit() { return orderedToSit; }
    public void setOrderedToSit(boolean value) { orderedToSit = value; }
    public boolean isInSittingPose() { return inSittingPose; }
    public void setInSittingPose(boolean value) { inSittingPose = value; }
}
