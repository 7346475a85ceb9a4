// Stand-in for the game's block behaviour (net.minecraft.world.level.block.state.BlockBehaviour)
// and its properties builder.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public static class Properties {
        /** The collision box in sixteenths of a block (x1, y1, z1, x2, y2, z2); null for none. */
        public double[] collision = {0, 0, 0, 16, 16, 16};
        public boolean fluid;

        public static Properties of() { return new Properties(); }

        public Properties setId(ResourceKey<Block> value) { return this; }
        public Properties strength(float destroy, float resistance) { return this; }
        public Properties requiresCorrectToolForDrops() { return this; }
        public Properties sound(SoundType value) { return this; }
        public Properties lightLevel(ToIntFunction<BlockState> value) { return this; }
        public Properties noCollision() { collision = null; return this; }
        public Properties liquid() { fluid = true; return noCollision(); }
        /** Stand-in detail: a partial collision box, in sixteenths. */
        public Properties shape(double... box) { collision = box; return this; }
    }
}
