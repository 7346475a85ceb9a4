// Stand-in for the game's world border (net.minecraft.world.level.border.WorldBorder): a square around 0, 0.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double size = 59_999_968;

    public void setSize(double value) { size = value; }
    public double getSize() { return size; }

    public boolean isWithinBounds(BlockPos pos) { return isWithinBounds(pos.getX() + 0.5, pos.getZ() + 0.5); }

    public boolean isWithinBounds(double x, double z) {
        // The square is always centred on 0, 0 here; the game's border also has a centre that can
        // be moved, and moving it shifts these bounds.
        double half = size / 2;
        return x >= -half && x < half && z >= -half && z < half;
    }
}
