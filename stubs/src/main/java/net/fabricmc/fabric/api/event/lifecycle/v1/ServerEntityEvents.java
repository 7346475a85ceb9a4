// Stand-in for the mod loader API's entity load events (ServerEntityEvents).
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * The real class also has an equipment change event, which this stub leaves out.
 */
public final class ServerEntityEvents {
    public static final Event<Load> ENTITY_LOAD = new Event<>(all -> (entity, level) -> all.forEach(l -> l.onLoad(entity, level)));
    public static final Event<Unload> ENTITY_UNLOAD = new Event<>(all -> (entity, level) -> all.forEach(l -> l.onUnload(entity, level)));

    public interface Load { void onLoad(Entity entity, ServerLevel level); }
    public interface Unload { void onUnload(Entity entity, ServerLevel level); }

    private ServerEntityEvents() {}
}
