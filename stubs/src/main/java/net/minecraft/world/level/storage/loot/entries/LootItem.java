// Stand-in for the game's single-item loot entry (net.minecraft.world.level.storage.loot.entries.LootItem).
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public record LootItem(Item item) {
    /**
     * Only the item is kept; the game's entry also has a weight, quality, conditions and
     * functions.
     */
    public static Builder lootTableItem(ItemLike item) { return new Builder(item.asItem()); }

    @Override public String toString() { return item.toString(); }

    public record Builder(Item item) {
        public LootItem build() { return new LootItem(item); }
    }
}
