// Stand-in for the game's loot number provider (net.minecraft.world.level.storage.loot.providers.number.NumberProvider).
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.util.RandomSource;

public interface NumberProvider {
    float getFloat(RandomSource random);
}
