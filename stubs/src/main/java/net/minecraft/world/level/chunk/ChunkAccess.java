// Stand-in for the game's chunk (net.minecraft.world.level.chunk.ChunkAccess): the stand-in world
// has every chunk loaded, so a chunk is only its position.
package net.minecraft.world.level.chunk;

public record ChunkAccess(int x, int z) {}
