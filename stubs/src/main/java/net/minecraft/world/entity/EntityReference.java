// Stand-in for the game's reference to an entity by UUID (net.minecraft.world.entity.EntityReference).
package net.minecraft.world.entity;

import java.util.UUID;

public record EntityReference<T extends Entity>(UUID uuid) {
    public static <T extends Entity> EntityReference<T> of(T entity) { return new EntityReference<>(entity.getUUID()); }

    public UUID getUUID() { return uuid; }
    public boolean matches(Entity entity) { return entity != null && uuid.equals(entity.getUUID()); }
}
