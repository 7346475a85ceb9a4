// Stand-in for the game's projectile helpers (net.minecraft.world.entity.projectile.ProjectileUtil).
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    /** The nearest entity in box whose grown hitbox the segment from -> to crosses, closer than maxDistanceSqr. */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        EntityHitResult result = null;
        for (Entity entity : shooter.level().getEntities(shooter, box, filter)) {
            // Unlike the game, which grows each hitbox by the entity's pick radius before
            // clipping, this stub clips the bare bounding box.
            AABB hitbox = entity.getBoundingBox();
            Optional<Vec3> hit = hitbox.contains(from) ? Optional.of(from) : hitbox.clip(from, to);
            if (hit.isEmpty()) continue;
            double distance = from.distanceToSqr(hit.get());
            if (distance < best) {
                best = distance;
                result = new EntityHitResult(entity, hit.get());
            }
        }
        return result;
    }

    private ProjectileUtil() {}
}
