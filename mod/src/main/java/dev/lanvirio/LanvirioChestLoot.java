/*
 * Adds extra pools to a fixed set of built-in chest loot tables, each able to drop a heart shard
 * and, for some tables, the relic. initialize registers a loot-table modify hook that hands each
 * table to append, and append looks up that table's chances in RATES. Each added pool rolls once,
 * and its single random-chance condition decides whether its one item drops.
 */
package dev.lanvirio;

import java.util.Map;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.floats.ConstantValue;

public final class LanvirioChestLoot {
	/**
	 * Per-roll chances from 0 to 1; a relic chance of 0 means no relic pool is added.
	 */
	record Rates(float heart, float relic) {
	}

	/**
	 * For example, a woodland mansion chest has a 5% heart shard pool and a separate 1% relic
	 * pool, rolled independently.
	 */
	static final Map<ResourceKey<LootTable>, Rates> RATES = Map.ofEntries(
			Map.entry(BuiltInLootTables.BURIED_TREASURE, new Rates(0.01F, 0F)),
			Map.entry(BuiltInLootTables.SHIPWRECK_TREASURE, new Rates(0.01F, 0F)),
			Map.entry(BuiltInLootTables.ABANDONED_MINESHAFT, new Rates(0.02F, 0.0025F)),
			Map.entry(BuiltInLootTables.WOODLAND_MANSION, new Rates(0.05F, 0.01F)),
			Map.entry(BuiltInLootTables.TRIAL_CHAMBERS_ENTRANCE, new Rates(0.03F, 0.005F)),
			Map.entry(BuiltInLootTables.TRIAL_CHAMBERS_CORRIDOR, new Rates(0.03F, 0.005F)),
			Map.entry(BuiltInLootTables.TRIAL_CHAMBERS_INTERSECTION, new Rates(0.03F, 0.005F)),
			Map.entry(BuiltInLootTables.TRIAL_CHAMBERS_SUPPLY, new Rates(0.03F, 0.005F)),
			Map.entry(BuiltInLootTables.TRIAL_CHAMBERS_REWARD, new Rates(0.03F, 0.005F)),
			Map.entry(BuiltInLootTables.TRIAL_CHAMBERS_REWARD_OMINOUS, new Rates(0.05F, 0.01F)),
			Map.entry(BuiltInLootTables.SIMPLE_DUNGEON, new Rates(0.01F, 0.001F)),
			Map.entry(BuiltInLootTables.DESERT_PYRAMID, new Rates(0.01F, 0F)),
			Map.entry(BuiltInLootTables.JUNGLE_TEMPLE, new Rates(0.01F, 0F)),
			Map.entry(BuiltInLootTables.ANCIENT_CITY, new Rates(0.03F, 0.005F)));

	private LanvirioChestLoot() {
	}

	public static void initialize() {
		LootTableEvents.MODIFY.register((key, builder, source, registries) -> append(key, builder, source.isBuiltin()));
	}

	static void append(ResourceKey<LootTable> key, LootTable.Builder builder, boolean builtin) {
		Rates rates = RATES.get(key);
		// Only tables from the built-in source are changed, so a table replaced by a data pack, or
		// any table missing from RATES, is left alone.
		if (builtin && rates != null) {
			builder.withPool(pool(LanvirioContent.HEART_SHARD, rates.heart()));
			if (rates.relic() > 0F) {
				builder.withPool(pool(LanvirioContent.RELIC, rates.relic()));
			}
		}
	}

	/**
	 * One roll with zero bonus rolls gives at most one item per pool; the chance condition decides
	 * whether that item drops.
	 */
	private static LootPool.Builder pool(Item item, float chance) {
		return LootPool.lootPool()
				.setRolls(Holder.direct(new net.minecraft.world.level.storage.loot.providers.number.ints.ConstantValue(1)))
				.setBonusRolls(Holder.direct(new ConstantValue(0F)))
				.when(LootItemRandomChanceCondition.randomChance(chance))
				.add(LootItem.lootTableItem(item));
	}
}
