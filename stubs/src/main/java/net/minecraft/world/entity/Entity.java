// Stand-in for the game's entity (net.minecraft.world.entity.Entity): position, rotation, motion,
// fire, its level and its attached data. No physics: an entity stays where it is put.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Entity implements AttachmentTarget {
    private static int nextId = 1;

    private final EntityType<?> type;
    private int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    public int tickCount;
    private int remainingFireTicks;
    private boolean removed, shiftKeyDown, permanentlyInvulnerable;
    protected final RandomSource random = RandomSource.create();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int value) { id = value; }
    public void setUUID(UUID value) { uuid = value; }
    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
    public void setLevel(Level value) { level = value; }
    public RandomSource getRandom() { return random; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public void setPos(double px, double py, double pz) { x = px; y = py; z = pz; }
    public void setPos(Vec3 v) { setPos(v.x, v.y, v.z); }
    public void teleportTo(double px, double py, double pz) { setPos(px, py, pz); }
    public float getYRot() { return yRot; }
    public void setYRot(float value) { yRot = value; }
    public float getXRot() { return xRot; }
    public void setXRot(float value) { xRot = value; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 value) { deltaMovement = value; }
    public void resetFallDistance() {}

    public float getEyeHeight() { return type.eyeHeight(); }
    public AABB getBoundingBox() { double w = type.width() / 2.0; return new AABB(x - w, y, z - w, x + w, y + type.height(), z + w); }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }
    /**
     * Ignores partialTick, while the game blends the previous and current positions with it.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }

    /**
     * partialTick is ignored here too, while the game interpolates the rotation between ticks.
     */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** The first block the view ray meets within range, or a miss at its end. */
    public HitResult pick(double range, float partialTick, boolean fluids) {
        Vec3 from = getEyePosition();
        // The fluids flag is ignored, while the game uses it to decide whether fluids stop the
        // ray.
        return level.clip(from, from.add(getViewVector(partialTick).scale(range)), this);
    }

    public double distanceToSqr(double px, double py, double pz) { double dx = x - px, dy = y - py, dz = z - pz; return dx * dx + dy * dy + dz * dz; }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }

    public Component getName() { return Component.translatable(type.getDescriptionId()); }
    public boolean hasCustomName() { return false; }
    public EntityAttachments getAttachments() { return new EntityAttachments(type.height()); }
    public Component getDisplayName() { return getName(); }
    /**
     * Always null here, so no entity is ever on a team.
     */
    public PlayerTeam getTeam() { return null; }
    /**
     * Makes a fresh factory on each call, while the game returns the level's own.
     */
    public DamageSources damageSources() { return new DamageSources(); }
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
    public void playSound(SoundEvent sound, float volume, float pitch) { level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch); }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    /**
     * Only sets the flag, while the game also takes the entity out of its level.
     */
    public void discard() { removed = true; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean value) { shiftKeyDown = value; }
    public void stopRiding() {}
    public void setPermanentlyInvulnerable(boolean value) { permanentlyInvulnerable = value; }
    public boolean isPermanentlyInvulnerable() { return permanentlyInvulnerable; }

    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int value) { remainingFireTicks = value; }
    public void clearFire() { remainingFireTicks = 0; }
    public boolean isOnFire() { return remainingFireTicks > 0; }

    public void tick() {
        tickCount++;
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    @SuppressWarnings("unchecked")
    @Override public <A> A getAttached(AttachmentType<A> type) { return (A) attachments.get(type); }

    @SuppressWarnings("unchecked")
    @Override public <A> A setAttached(AttachmentType<A> type, A value) {
        A old = (A) (value == null ? attachments.remove(type) : attachments.put(type, value));
        return old;
    }

    @Override public String toString() { return type + "#" + id + " at " + position(); }
}
