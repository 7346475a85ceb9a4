// Stand-in for the game's built-in blocks (net.minecraft.world.level.block.Blocks): the floor of
// the stand-in world, a bed, and the hazards the mod checks for.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", props().noCollision());
    public static final Block DIRT = register("dirt", props());
    public static final Block GRASS_BLOCK = register("grass_block", props());
    public static final Block BEDROCK = register("bedrock", props());
    public static final Block LAVA = register("lava", props().liquid());
    public static final Block FIRE = register("fire", props().noCollision());
    public static final Block SOUL_FIRE = register("soul_fire", props().noCollision());
    public static final Block MAGMA_BLOCK = register("magma_block", props());
    public static final Block CACTUS = register("cactus", props().shape(1, 0, 1, 15, 15, 15));
    /**
     * Powder snow has no collision box here for any entity; in the game its collision depends on
     * the entity, so that, for example, one wearing leather boots can stand on it.
     */
    public static final Block POWDER_SNOW = register("powder_snow", props().noCollision());
    public static final Block CAMPFIRE = register("campfire", props().shape(0, 0, 0, 16, 7, 16));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", props().shape(0, 0, 0, 16, 7, 16));
    public static final Block WITHER_ROSE = register("wither_rose", props().noCollision());
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", props().noCollision());
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", props().shape(5, 0, 5, 11, 16, 11));
    public static final Block RED_BED = Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace("red_bed"), new BedBlock(props().setId(key("red_bed"))));

    private static BlockBehaviour.Properties props() { return BlockBehaviour.Properties.of(); }
    private static ResourceKey<Block> key(String path) { return ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path)); }

    private static Block register(String path, BlockBehaviour.Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(path), new Block(properties.setId(key(path))));
    }

    private Blocks() {}
}
