package dev.lanvirio;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

public final class SolarRebirth {
    public static final class SolarMight extends MobEffect {
        public SolarMight() {
            super(MobEffectCategory.BENEFICIAL, 0xFFBB46);
            addAttributeModifier(Attributes.ATTACK_DAMAGE, LanvirioContent.id("solar_damage"), 6, AttributeModifier.Operation.ADD_VALUE);
            addAttributeModifier(Attributes.KNOCKBACK_RESISTANCE, LanvirioContent.id("solar_stance"), 0.35, AttributeModifier.Operation.ADD_VALUE);
        }
    }

    private static final class Encounter {
        final UUID skeleton; final String dimension; int age; boolean struck;
        Encounter(AbstractSkeleton skeleton) {
            this.skeleton = skeleton.getUUID(); dimension = skeleton.level().dimension().identifier().toString();
        }
    }

    /**
     * Holds at most one encounter per player UUID, and a new start replaces the old one.
     */
    private static final Map<UUID, Encounter> ACTIVE = new HashMap<>();

    static boolean tryStart(ServerPlayer p, DamageSource source, int roll) {
        // Needs both an arrow as the direct hit and a skeleton as its owner.
        if (!(source.getDirectEntity() instanceof AbstractArrow arrow) || !(source.getEntity() instanceof AbstractSkeleton skeleton)) return false;
        // 64 blocks is compared as a squared distance, 4096.
        if (!skeleton.isAlive() || skeleton.level() != p.level() || p.distanceToSqr(skeleton) > 64 * 64) return false;
        if (!LanvirioMod.startSolar(p, skeleton, roll)) return false;
        // The encounter is only recorded after startSolar accepts. The arrow is removed and stuck
        // arrows are cleared.
        ACTIVE.put(p.getUUID(), new Encounter(skeleton)); arrow.discard(); p.setArrowCount(0);
        return true;
    }

    static void clear() { ACTIVE.clear(); }
    static void cancel(UUID player) { ACTIVE.remove(player); }
    static void finish(ServerPlayer p) {
        // Buffs are granted only while an encounter is still recorded. A cancelled or dropped
        // encounter gives nothing, and a second call does nothing.
        if (ACTIVE.remove(p.getUUID()) == null) return;
        // 1200 ticks is 60 seconds. Each effect is non-ambient with hidden particles and a visible
        // icon.
        p.addEffect(new MobEffectInstance(LanvirioContent.SOLAR_MIGHT, LifeRules.SOLAR_BUFF_TICKS, 0, false, false, true));
        p.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, LifeRules.SOLAR_BUFF_TICKS, 0, false, false, true));
        p.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, LifeRules.SOLAR_BUFF_TICKS, 0, false, false, true));
    }

    static void tick(MinecraftServer server) {
        for (var it = ACTIVE.entrySet().iterator(); it.hasNext();) {
            var wrapped = it.next();
            ServerPlayer p = server.getPlayerList().getPlayer(wrapped.getKey());
            var e = wrapped.getValue();
            // If the player goes offline or changes dimension, the encounter is dropped without
            // buffs.
            if (p == null || !p.level().dimension().identifier().toString().equals(e.dimension)) { it.remove(); continue; }
            // age is incremented before any checks, so the strike lands on the 126th server tick
            // after the start.
            e.age++;
            Entity raw = p.level().getEntity(e.skeleton);
            if (raw instanceof AbstractSkeleton skeleton && skeleton.isAlive()) {
                // The strike is tried on one tick only. If the skeleton is absent or beyond 64
                // blocks then, there is no strike later.
                if (e.age == SceneTimeline.SOLAR_HIT && p.distanceToSqr(skeleton) <= 64 * 64) {
                    // If the damage is refused, struck stays false, and that skips both the burn
                    // particles and the final kill.
                    e.struck = skeleton.hurtServer(p.level(), p.damageSources().playerAttack(p), 4);
                    if (e.struck) {
                        skeleton.setRemainingFireTicks(60); skeleton.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 30, 5, false, false));
                        // The direction from the skeleton to the player is passed in, which knocks
                        // the skeleton away from the player.
                        skeleton.knockback(0.45, p.getX() - skeleton.getX(), p.getZ() - skeleton.getZ(), p.damageSources().playerAttack(p), 4);
                        p.level().playSound(null, skeleton.blockPosition(), SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 0.7f, 0.8f);
                    }
                }
                // Runs every tick from 126 to 150 inclusive, which is 25 ticks.
                if (e.struck && e.age >= SceneTimeline.SOLAR_HIT && e.age <= SceneTimeline.SOLAR_ASH) {
                    p.level().sendParticles(ParticleTypes.FLAME, skeleton.getX(), skeleton.getY() + 0.9, skeleton.getZ(), 5, 0.28, 0.7, 0.28, 0.015);
                    p.level().sendParticles(ParticleTypes.ASH, skeleton.getX(), skeleton.getY() + 0.7, skeleton.getZ(), 4, 0.35, 0.6, 0.35, 0.02);
                    if (e.age == SceneTimeline.SOLAR_ASH) {
                        // The damage exceeds full health by 100.
                        skeleton.hurtServer(p.level(), p.damageSources().playerAttack(p), skeleton.getMaxHealth() + 100);
                        p.level().sendParticles(ParticleTypes.SMOKE, skeleton.getX(), skeleton.getY() + 0.3, skeleton.getZ(), 20, 0.35, 0.2, 0.35, 0.015);
                    }
                }
            }
        }
        // Orbiting flame aura around players under Solar Might.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) if (p.hasEffect(LanvirioContent.SOLAR_MIGHT) && !p.isSpectator() && p.tickCount % 4 == 0) {
            // Spawns every 4 ticks. The angle advances 0.12 rad per tick, so 0.48 rad between
            // spawns.
            double a = p.tickCount * 0.12;
            for (int i = 0; i < 3; i++) {
                // The three flames are 120 degrees apart.
                double oa = a + i * Math.PI * 2 / 3;
                // Height cycles between 0.15 and 1.65 above the feet.
                p.level().sendParticles(ParticleTypes.SMALL_FLAME, p.getX() + Math.cos(oa) * 0.43, p.getY() + 0.15 + ((i * 0.51 + a * 0.1) % 1.5), p.getZ() + Math.sin(oa) * 0.43, 1, 0.025, 0.05, 0.025, 0.004);
            }
        }
    }

    private SolarRebirth() {}
}
