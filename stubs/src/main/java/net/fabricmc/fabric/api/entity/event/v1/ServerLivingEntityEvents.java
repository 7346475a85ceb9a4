// Stand-in for the mod loader API's living entity events (ServerLivingEntityEvents): damage and
// death go ahead only when every listener allows them.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
    public static final Event<AllowDamage> ALLOW_DAMAGE = new Event<>(all -> (entity, source, amount) -> all.stream().allMatch(l -> l.allowDamage(entity, source, amount)));
    public static final Event<AllowDeath> ALLOW_DEATH = new Event<>(all -> (entity, source, amount) -> all.stream().allMatch(l -> l.allowDeath(entity, source, amount)));

    public interface AllowDamage { boolean allowDamage(LivingEntity entity, DamageSource source, float amount); }
    public interface AllowDeath { boolean allowDeath(LivingEntity entity, DamageSource source, float damageAmount); }

    private ServerLivingEntityEvents() {}
}
