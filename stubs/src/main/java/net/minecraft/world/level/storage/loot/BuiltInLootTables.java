// Stand-in for the game's built-in loot table keys (BuiltInLootTables); the stand-in tables start
// with no pools of their own.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltInLootTables {
    private static final List<ResourceKey<LootTable>> ALL = new ArrayList<>();

    public static final ResourceKey<LootTable> SPAWN_BONUS_CHEST = chest("spawn_bonus_chest");
    public static final ResourceKey<LootTable> BURIED_TREASURE = chest("buried_treasure");
    public static final ResourceKey<LootTable> SHIPWRECK_TREASURE = chest("shipwreck_treasure");
    public static final ResourceKey<LootTable> ABANDONED_MINESHAFT = chest("abandoned_mineshaft");
    public static final ResourceKey<LootTable> WOODLAND_MANSION = chest("woodland_mansion");
    public static final ResourceKey<LootTable> TRIAL_CHAMBERS_ENTRANCE = chest("trial_chambers/entrance");
    public static final ResourceKey<LootTable> TRIAL_CHAMBERS_CORRIDOR = chest("trial_chambers/corridor");
    public static final ResourceKey<LootTable> TRIAL_CHAMBERS_INTERSECTION = chest("trial_chambers/intersection");
    public static final ResourceKey<LootTable> TRIAL_CHAMBERS_SUPPLY = chest("trial_chambers/supply");
    public static final ResourceKey<LootTable> TRIAL_CHAMBERS_REWARD = chest("trial_chambers/reward");
    public static final ResourceKey<LootTable> TRIAL_CHAMBERS_REWARD_OMINOUS = chest("trial_chambers/reward_ominous");
    public static final ResourceKey<LootTable> SIMPLE_DUNGEON = chest("simple_dungeon");
    public static final ResourceKey<LootTable> DESERT_PYRAMID = chest("desert_pyramid");
    public static final ResourceKey<LootTable> JUNGLE_TEMPLE = chest("jungle_temple");
    public static final ResourceKey<LootTable> ANCIENT_CITY = chest("ancient_city");

    private static ResourceKey<LootTable> chest(String path) {
        ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("chests/" + path));
        ALL.add(key);
        return key;
    }

    /**
     * Returns the list itself, which callers can change, and it holds only these chest tables; the
     * game's all() gives an unmodifiable set that also holds non-chest tables such as fishing
     * ones.
     */
    public static List<ResourceKey<LootTable>> all() { return ALL; }

    private BuiltInLootTables() {}
}
