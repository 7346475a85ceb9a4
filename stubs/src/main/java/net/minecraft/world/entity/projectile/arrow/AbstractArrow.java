// Stand-in for the game's arrow base (net.minecraft.world.entity.projectile.arrow.AbstractArrow).
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    protected AbstractArrow(EntityType<?> type, Level level) { super(type, level); }
}
