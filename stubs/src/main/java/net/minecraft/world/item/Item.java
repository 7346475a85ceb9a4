// Stand-in for the game's item (net.minecraft.world.item.Item), written from the mod's calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;
    private final String descriptionId;

    public Item(Properties properties) {
        if (properties.id == null) throw new NullPointerException("Item id not set");
        maxStackSize = properties.maxStackSize;
        descriptionId = properties.id.identifier().toLanguageKey(properties.blockPrefix ? "block" : "item");
    }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }

    /** Called by the game when a player takes this item out of a crafting result. */
    public void onCraftedBy(ItemStack stack, Player player) {}

    @Override public Item asItem() { return this; }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    public Component getName() { return Component.translatable(descriptionId); }
    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        private ResourceKey<Item> id;
        private int maxStackSize = 64;
        private boolean blockPrefix;

        public Properties setId(ResourceKey<Item> value) { id = value; return this; }
        public Properties stacksTo(int value) { maxStackSize = value; return this; }
        /**
         * The rarity is dropped here, while the game's item keeps it and colors its name by it.
         */
        public Properties rarity(Rarity value) { return this; }
        public Properties useBlockDescriptionPrefix() { blockPrefix = true; return this; }
    }

    static ResourceKey<Item> key(String path) { return ResourceKey.create(Registries.ITEM, net.minecraft.resources.Identifier.withDefaultNamespace(path)); }
}
