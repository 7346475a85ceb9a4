/*
 * Runs the solar encounter. When a skeleton's arrow hits a player and LanvirioMod.startSolar
 * accepts, the player is tracked in ACTIVE against that skeleton. Each tick call ages every
 * encounter, strikes and ignites the skeleton at SOLAR_HIT, trails flame and ash until SOLAR_ASH,
 * and then kills it. finish turns a still-tracked encounter into timed buffs, while cancel, clear,
 * or the player leaving or changing dimension drops it. tick also draws a flame aura around anyone
 * under Solar Might.
 */
package dev.lanvirio;

import java.util.HashMap;
import java.util.Iterator;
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
	/**
	 * While the effect lasts, it adds a flat 6 to attack damage and 0.35 to knockback resistance.
	 */
	public static final class SolarMight extends MobEffect {
		public SolarMight() {
			super(MobEffectCategory.BENEFICIAL, 0xffbb46);
			addAttributeModifier(Attributes.ATTACK_DAMAGE, LanvirioContent.id("solar_damage"),
					6.0, AttributeModifier.Operation.ADD_VALUE);
			addAttributeModifier(Attributes.KNOCKBACK_RESISTANCE,
					LanvirioContent.id("solar_stance"), 0.35,
					AttributeModifier.Operation.ADD_VALUE);
		}
	}

	/**
	 * Holds the skeleton only by UUID and the dimension as text, so tick looks the entity up again
	 * on each call and compares the player's current dimension as a string.
	 */
	private static final class Encounter {
		final UUID skeleton;
		final String dimension;
		/**
		 * age counts tick calls since the start and is matched against SceneTimeline's SOLAR
		 * marks; struck records whether the SOLAR_HIT damage landed.
		 */
		int age;
		boolean struck;

		Encounter(AbstractSkeleton skeleton) {
			this.skeleton = skeleton.getUUID();
			this.dimension = skeleton.level().dimension().identifier().toString();
		}
	}

	private static final Map<UUID, Encounter> ACTIVE = new HashMap<>();

	private SolarRebirth() {
	}

	/**
	 * Starts the solar encounter when a living, nearby skeleton's arrow hits the player;
	 * returns whether it began.
	 */
	static boolean tryStart(ServerPlayer player, DamageSource source, int roll) {
		// The hit must have both a direct arrow and a skeleton as its source; any other damage
		// returns false and changes nothing.
		if (!(source.getDirectEntity() instanceof AbstractArrow arrow)
				|| !(source.getEntity() instanceof AbstractSkeleton skeleton))
			return false;
		// 64.0 * 64.0 is compared with a squared distance, so the skeleton must be within 64
		// blocks and in the same level.
		if (!skeleton.isAlive() || skeleton.level() != player.level()
				|| player.distanceToSqr(skeleton) > 64.0 * 64.0)
			return false;
		// The encounter is recorded only after startSolar accepts; on refusal the arrow stays in
		// place.
		if (!LanvirioMod.startSolar(player, skeleton, roll))
			return false;
		ACTIVE.put(player.getUUID(), new Encounter(skeleton));
		arrow.discard();
		player.setArrowCount(0);
		return true;
	}

	static void clear() {
		ACTIVE.clear();
	}

	static void cancel(UUID player) {
		ACTIVE.remove(player);
	}

	/** Grants the solar effects only if the player's encounter is still active. */
	static void finish(ServerPlayer player) {
		// A null result means the encounter was already cancelled, cleared or dropped by tick, so
		// no buffs are granted.
		if (ACTIVE.remove(player.getUUID()) == null)
			return;
		// LifeRules.SOLAR_BUFF_TICKS is 1200 ticks, which is one minute at 20 ticks per second.
		// Particles are hidden but the icon is shown.
		player.addEffect(new MobEffectInstance(LanvirioContent.SOLAR_MIGHT,
				LifeRules.SOLAR_BUFF_TICKS, 0, false, false, true));
		player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE,
				LifeRules.SOLAR_BUFF_TICKS, 0, false, false, true));
		player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE,
				LifeRules.SOLAR_BUFF_TICKS, 0, false, false, true));
	}

	static void tick(MinecraftServer server) {
		Iterator<Map.Entry<UUID, Encounter>> iterator = ACTIVE.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, Encounter> entry = iterator.next();
			ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
			Encounter encounter = entry.getValue();
			// An offline player, or one now in another dimension, ends the encounter; removal goes
			// through the iterator because the map is being walked.
			if (player == null
					|| !player.level().dimension().identifier().toString()
							.equals(encounter.dimension)) {
				iterator.remove();
				continue;
			}
			// age advances before the skeleton lookup, so the timeline keeps running while the
			// skeleton is unloaded or dead. Such an encounter stays in ACTIVE until finish,
			// cancel, clear, or the player leaving or changing dimension.
			encounter.age++;
			Entity entity = player.level().getEntity(encounter.skeleton);
			if (!(entity instanceof AbstractSkeleton skeleton) || !skeleton.isAlive())
				continue;
			// The strike is tried on one call only, when age equals SOLAR_HIT (84). If the
			// skeleton is then more than 64 blocks away or not found, struck stays false and no
			// flames or kill follow.
			if (encounter.age == SceneTimeline.SOLAR_HIT
					&& player.distanceToSqr(skeleton) <= 64.0 * 64.0) {
				encounter.struck = skeleton.hurtServer(player.level(),
						player.damageSources().playerAttack(player), 4.0f);
				if (encounter.struck) {
					skeleton.setRemainingFireTicks(20 * 3);
					skeleton.addEffect(new MobEffectInstance(MobEffects.SLOWNESS,
							30, 5, false, false));
					// The direction vector runs from the skeleton toward the player.
					skeleton.knockback(0.45, player.getX() - skeleton.getX(),
							player.getZ() - skeleton.getZ(),
							player.damageSources().playerAttack(player), 4.0f);
					player.level().playSound(null, skeleton.blockPosition(),
							SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 0.7f, 0.8f);
				}
			}
			// With the current marks this covers ages 84 to 106 inclusive, which is 23 calls of
			// particles.
			if (encounter.struck && encounter.age >= SceneTimeline.SOLAR_HIT
					&& encounter.age <= SceneTimeline.SOLAR_ASH) {
				player.level().sendParticles(ParticleTypes.FLAME,
						skeleton.getX(), skeleton.getY() + 0.9, skeleton.getZ(),
						5, 0.28, 0.7, 0.28, 0.015);
				player.level().sendParticles(ParticleTypes.ASH,
						skeleton.getX(), skeleton.getY() + 0.7, skeleton.getZ(),
						4, 0.35, 0.6, 0.35, 0.02);
				if (encounter.age == SceneTimeline.SOLAR_ASH) {
					// The damage is the skeleton's full health plus 100, so it kills from any
					// health unless hurtServer rejects the hit.
					skeleton.hurtServer(player.level(), player.damageSources().playerAttack(player),
							skeleton.getMaxHealth() + 100.0f);
					player.level().sendParticles(ParticleTypes.SMOKE,
							skeleton.getX(), skeleton.getY() + 0.3, skeleton.getZ(),
							20, 0.35, 0.2, 0.35, 0.015);
				}
			}
		}
		// Orbiting flame aura around players under Solar Might.
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			// The aura runs only when tickCount is a multiple of 4, and spectators get none.
			if (!player.hasEffect(LanvirioContent.SOLAR_MIGHT) || player.isSpectator() || player.tickCount % 4 != 0)
				continue;
			// angle grows by 0.12 radians per tick, so bursts four ticks apart turn the ring by
			// 0.48 radians.
			double angle = player.tickCount * 0.12;
			for (int i = 0; i < 3; i++) {
				// Three flames sit 120 degrees apart on a circle of radius 0.43. Their height
				// offset, i * 0.51 + angle * 0.1, wraps at 1.5, so each flame climbs from 0.15
				// above the feet and then drops back.
				double orbit = angle + i * Math.PI * 2 / 3;
				player.level().sendParticles(ParticleTypes.SMALL_FLAME, player.getX() + Math.cos(orbit) * 0.43,
						player.getY() + 0.15 + ((i * 0.51 + angle * 0.1) % 1.5), player.getZ() + Math.sin(orbit) * 0.43,
						1, 0.025, 0.05, 0.025, 0.004);
			}
		}
	}
}
