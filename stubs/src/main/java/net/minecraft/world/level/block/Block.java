// Stand-in for the game's block (net.minecraft.world.level.block.Block): its properties, its
// state properties and its collision box.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

public class Block extends BlockBehaviour implements ItemLike {
    private BlockState defaultState;

    public Block(Properties properties) { super(properties); }

    /** The state properties this block has; none for a plain block. */
    protected List<Property<?>> stateProperties() { return List.of(); }

    public BlockState defaultBlockState() {
        if (defaultState == null) defaultState = BlockState.defaults(this, stateProperties());
        return defaultState;
    }

    @Override public Item asItem() { return Item.byBlock(this); }
    public boolean isFluid() { return properties.fluid; }

    /**
     * One box for every state here, while the game's collision shape can depend on the state and
     * join several boxes.
     */
    public AABB collisionBox(BlockState state, BlockPos pos) {
        double[] b = properties.collision;
        if (b == null) return null;
        return new AABB(pos.getX() + b[0] / 16, pos.getY() + b[1] / 16, pos.getZ() + b[2] / 16, pos.getX() + b[3] / 16, pos.getY() + b[4] / 16, pos.getZ() + b[5] / 16);
    }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.BLOCK.getKey(this)); }
}
