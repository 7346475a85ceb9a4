// Stand-in for the game's constant number provider (loot providers.number.floats.ConstantValue).
package net.minecraft.world.level.storage.loot.providers.number.floats;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public record ConstantValue(float value) implements NumberProvider {
    @Override public float getFloat(RandomSource random) { return value; }
    @Override public String toString() { return Float.toString(value); }
}
