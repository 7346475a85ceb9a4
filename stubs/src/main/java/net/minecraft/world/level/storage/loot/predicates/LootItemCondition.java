// Stand-in for the game's loot condition (net.minecraft.world.level.storage.loot.predicates.LootItemCondition).
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.util.RandomSource;

public interface LootItemCondition {
    boolean test(RandomSource random);

    interface Builder { LootItemCondition build(); }
}
