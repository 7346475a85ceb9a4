// Stand-in for the mod loader API's player events (ServerPlayerEvents).
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
    public static final Event<Join> JOIN = new Event<>(all -> player -> all.forEach(l -> l.onJoin(player)));
    public static final Event<AfterRespawn> AFTER_RESPAWN = new Event<>(all -> (old, now, alive) -> all.forEach(l -> l.afterRespawn(old, now, alive)));

    public interface Join { void onJoin(ServerPlayer player); }
    public interface AfterRespawn { void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive); }

    private ServerPlayerEvents() {}
}
