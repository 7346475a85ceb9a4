// Stand-in for the game's level data (net.minecraft.world.level.storage.LevelData): the respawn data it holds.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public interface LevelData {
    record RespawnData(GlobalPos globalPos, float yaw, float pitch) {
        public static RespawnData of(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) { return new RespawnData(GlobalPos.of(dimension, pos), yaw, pitch); }

        public ResourceKey<Level> dimension() { return globalPos.dimension(); }
        public BlockPos pos() { return globalPos.pos(); }
    }
}
