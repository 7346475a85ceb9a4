// Stand-in for the game's effect categories (net.minecraft.world.effect.MobEffectCategory).
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
