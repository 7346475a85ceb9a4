// Stand-in for the game's fluid state (net.minecraft.world.level.material.FluidState).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;

public record FluidState(Block fluid) {
    public static final FluidState EMPTY = new FluidState(null);

    public boolean isEmpty() { return fluid == null; }
}
