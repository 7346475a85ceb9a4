// Stand-in for the game's living entity (net.minecraft.world.entity.LivingEntity): health, effects,
// hurt time and death. Damage that would kill asks ALLOW_DEATH.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import host.Out;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final float maxHealth;
    private float health;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final CombatTracker combatTracker = new CombatTracker(this);
    public int invulnerableTime;
    private float lastHurt;
    private int arrowCount;

    protected LivingEntity(EntityType<?> type, Level level, float maxHealth) {
        super(type, level);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public float getHealth() { return health; }
    public void setHealth(float value) { health = Math.clamp(value, 0, maxHealth); }
    public float getMaxHealth() { return maxHealth; }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && !isDeadOrDying(); }
    @Override public boolean isPickable() { return !isRemoved(); }
    public CombatTracker getCombatTracker() { return combatTracker; }
    /**
     * Always empty here, while the game reads the equipped main-hand slot.
     */
    public ItemStack getMainHandItem() { return ItemStack.EMPTY; }
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    public void setArrowCount(int value) { arrowCount = value; }
    public int getArrowCount() { return arrowCount; }
    public void setInvulnerableTime(int value) { invulnerableTime = value; }

    /**
     * Always replaces any existing instance and returns true, while the game merges with the
     * current instance and can refuse.
     */
    public boolean addEffect(MobEffectInstance effect) { effects.put(effect.getEffect(), effect); return true; }
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }
    public boolean removeAllEffects() { boolean any = !effects.isEmpty(); effects.clear(); return any; }

    protected boolean isInvulnerableTo(DamageSource source) { return isPermanentlyInvulnerable() || (source.isFire() && hasEffect(MobEffects.FIRE_RESISTANCE)); }

    /** Server-side damage: the loader's ALLOW_DAMAGE first, then hurt time, resistance, and death through ALLOW_DEATH. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || isInvulnerableTo(source)) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        float applied = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            applied = amount - lastHurt;
        } else invulnerableTime = 20;
        lastHurt = amount;
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        // Resistance is the only reduction here, while the game also takes off armour,
        // enchantments and absorption.
        if (resistance != null) applied *= Math.max(0, 1 - 0.2F * (resistance.getAmplifier() + 1));
        combatTracker.recordDamage(source, applied);
        setHealth(health - applied);
        Out.line(getName().getString() + " took " + applied + " " + source.getMsgId() + " damage, health " + health);
        if (isDeadOrDying()) {
            if (ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) die(source);
        }
        return true;
    }

    /**
     * Discards at once, while the game drops loot and keeps the body for its death animation.
     */
    public void die(DamageSource source) {
        Out.line(getName().getString() + " died: " + combatTracker.getDeathMessage().getString());
        discard();
    }

    /** Pushes this entity away from the direction (dx, dz), which points toward the attacker. */
    public void knockback(double strength, double dx, double dz, DamageSource source, float amount) {
        // Knockback resistance is ignored and the upward speed is always 0.4, while the game
        // scales by resistance and lifts only an entity on the ground.
        Vec3 away = new Vec3(dx, 0, dz).normalize().scale(strength);
        setDeltaMovement(new Vec3(getDeltaMovement().x / 2 - away.x, 0.4, getDeltaMovement().z / 2 - away.z));
    }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 to = other.getEyePosition();
        return getEyePosition().distanceTo(to) <= 128 && level().clip(getEyePosition(), to, this).getType() == HitResult.Type.MISS;
    }

    @Override public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        effects.values().removeIf(e -> !e.tick());
        if (isOnFire() && getRemainingFireTicks() % 20 == 0 && level() instanceof ServerLevel server)
            hurtServer(server, damageSources().onFire(), 1.0F);
    }
}
