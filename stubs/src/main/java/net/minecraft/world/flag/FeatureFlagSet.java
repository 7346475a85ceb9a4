// Stand-in for the game's feature flag set (net.minecraft.world.flag.FeatureFlagSet).
package net.minecraft.world.flag;

public record FeatureFlagSet(String name) {}
