// Stand-in for the game's built-in items (net.minecraft.world.item.Items): the ones the mod and
// its recipes use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    /**
     * Only these items exist, each with just an id and a stack size, without the game's food,
     * rarity or tool data.
     */
    public static final Item AIR = register("air", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item COOKED_COD = register("cooked_cod", 64);
    public static final Item COOKED_SALMON = register("cooked_salmon", 64);
    public static final Item COAL = register("coal", 64);
    public static final Item FURNACE = register("furnace", 64);
    public static final Item COPPER_INGOT = register("copper_ingot", 64);
    public static final Item GOLD_INGOT = register("gold_ingot", 64);
    public static final Item AMETHYST_SHARD = register("amethyst_shard", 64);
    public static final Item RESIN_CLUMP = register("resin_clump", 64);
    public static final Item GHAST_TEAR = register("ghast_tear", 64);
    public static final Item GOLDEN_APPLE = register("golden_apple", 64);
    public static final Item PHANTOM_MEMBRANE = register("phantom_membrane", 64);
    public static final Item BLAZE_POWDER = register("blaze_powder", 64);
    public static final Item CRYING_OBSIDIAN = register("crying_obsidian", 64);
    public static final Item ECHO_SHARD = register("echo_shard", 64);
    public static final Item CLOCK = register("clock", 64);
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", 1);
    public static final Item ENDER_PEARL = register("ender_pearl", 16);
    public static final Item IRON_PICKAXE = register("iron_pickaxe", 1);

    private static Item register(String path, int stack) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(path), new Item(new Item.Properties().setId(Item.key(path)).stacksTo(stack)));
    }

    private Items() {}
}
