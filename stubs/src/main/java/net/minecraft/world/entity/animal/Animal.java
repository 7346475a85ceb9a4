// Stand-in for the game's animal (net.minecraft.world.entity.animal.Animal).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * The game's Animal constructor takes no health argument.
 */
public abstract class Animal extends PathfinderMob {
    protected Animal(EntityType<?> type, Level level, float maxHealth) { super(type, level, maxHealth); }
}
