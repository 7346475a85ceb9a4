// Stand-in for the game's skeleton (net.minecraft.world.entity.monster.skeleton.Skeleton).
package net.minecraft.world.entity.monster.skeleton;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Skeleton extends AbstractSkeleton {
    public Skeleton(EntityType<?> type, Level level) { super(type, level); }
}
