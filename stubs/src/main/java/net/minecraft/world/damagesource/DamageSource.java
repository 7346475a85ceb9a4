// Stand-in for the game's damage source (net.minecraft.world.damagesource.DamageSource): a damage
// type id, the entity that dealt it directly and the one responsible.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity direct;
    private final Entity causing;

    public DamageSource(String msgId, Entity direct, Entity causing) { this.msgId = msgId; this.direct = direct; this.causing = causing; }

    public String getMsgId() { return msgId; }
    public Entity getDirectEntity() { return direct; }
    public Entity getEntity() { return causing; }
    public boolean isFire() { return msgId.equals("onFire") || msgId.equals("inFire"); }
    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
