// Stand-in for the game's skeleton base (net.minecraft.world.entity.monster.skeleton.AbstractSkeleton).
package net.minecraft.world.entity.monster.skeleton;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public abstract class AbstractSkeleton extends Monster {
    protected AbstractSkeleton(EntityType<?> type, Level level) { super(type, level, 20.0F); }
}
