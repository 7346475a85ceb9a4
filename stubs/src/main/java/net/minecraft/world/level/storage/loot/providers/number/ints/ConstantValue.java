// Stand-in for the game's constant whole-number provider (loot providers.number.ints.ConstantValue).
package net.minecraft.world.level.storage.loot.providers.number.ints;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public record ConstantValue(int value) implements NumberProvider {
    @Override public float getFloat(RandomSource random) { return value; }
    @Override public String toString() { return Integer.toString(value); }
}
