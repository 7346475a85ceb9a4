// Stand-in for the game's heightmaps (net.minecraft.world.level.levelgen.Heightmap).
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    public enum Types { WORLD_SURFACE, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES, OCEAN_FLOOR }

    private Heightmap() {}
}
