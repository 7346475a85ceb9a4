// Stand-in for the game's feature flags (net.minecraft.world.flag.FeatureFlags).
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet("vanilla");

    private FeatureFlags() {}
}
