// Stand-in for the game's placed feature (net.minecraft.world.level.levelgen.placement.PlacedFeature):
// the stand-in world reads only its data file's id.
package net.minecraft.world.level.levelgen.placement;

public final class PlacedFeature {
    private PlacedFeature() {}
}
