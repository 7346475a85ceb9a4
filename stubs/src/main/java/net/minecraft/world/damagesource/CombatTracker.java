// Stand-in for the game's combat tracker (net.minecraft.world.damagesource.CombatTracker): the last
// damage taken, turned into a death message.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class CombatTracker {
    private final LivingEntity mob;
    private DamageSource last;

    public CombatTracker(LivingEntity mob) { this.mob = mob; }

    /**
     * Keeps just the last source and ignores the amount, while the game's tracker keeps a list of
     * combat entries.
     */
    public void recordDamage(DamageSource source, float amount) { last = source; }

    public Component getDeathMessage() {
        if (last == null) return Component.translatable("death.attack.generic", mob.getDisplayName());
        if (last.getEntity() != null && last.getEntity() != mob)
            return Component.translatable("death.attack." + last.getMsgId(), mob.getDisplayName(), last.getEntity().getDisplayName());
        return Component.translatable("death.attack." + last.getMsgId(), mob.getDisplayName());
    }
}
