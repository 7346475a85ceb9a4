// Stand-in for the game's loot pool (net.minecraft.world.level.storage.loot.LootPool): rolls, its
// conditions and entries.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public record LootPool(NumberProvider rolls, NumberProvider bonusRolls, List<LootItemCondition> conditions, List<LootItem> entries) {
    public static Builder lootPool() { return new Builder(); }

    public void addRandomItems(List<ItemStack> out, RandomSource random) {
        for (LootItemCondition condition : conditions) if (!condition.test(random)) return;
        if (entries.isEmpty()) return;
        // Bonus rolls are never added here, while the game adds bonusRolls times the luck, rounded
        // down; each roll also picks an entry with equal chance, while the game weighs entries by
        // their weight.
        for (int roll = Math.round(rolls.getFloat(random)); roll > 0; roll--)
            out.add(new ItemStack(entries.get(random.nextInt(entries.size())).item()));
    }

    @Override public String toString() {
        return "rolls " + rolls + ", bonus " + bonusRolls + ", when " + conditions + ", entries " + entries;
    }

    public static class Builder {
        private Holder<NumberProvider> rolls;
        private Holder<NumberProvider> bonusRolls;
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootItem> entries = new ArrayList<>();

        public Builder setRolls(Holder<NumberProvider> value) { rolls = value; return this; }
        public Builder setBonusRolls(Holder<NumberProvider> value) { bonusRolls = value; return this; }
        public Builder when(LootItemCondition.Builder condition) { conditions.add(condition.build()); return this; }
        public Builder add(LootItem.Builder entry) { entries.add(entry.build()); return this; }
        public LootPool build() { return new LootPool(rolls.value(), bonusRolls.value(), List.copyOf(conditions), List.copyOf(entries)); }
    }
}
