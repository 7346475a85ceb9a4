// Stand-in for the game's player list (net.minecraft.server.players.PlayerList): who is online,
// who is an operator, joining, leaving, respawning and broadcast messages.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import host.Out;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.portal.TeleportTransition;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getScoreboardName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void op(UUID id) { ops.add(id); }
    public boolean isOp(ServerPlayer player) { return ops.contains(player.getUUID()); }

    /** The player enters the world, then the loader's JOIN event fires. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addFreshEntity(player);
        Out.line(player.getScoreboardName() + " joined at " + player.position() + " in " + player.level().dimension().identifier());
        ServerPlayerEvents.JOIN.invoker().onJoin(player);
    }

    public void remove(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        player.closeContainer();
        player.level().removeEntity(player);
        players.remove(player);
        Out.line(player.getScoreboardName() + " left");
        player.connection.client().disconnected();
    }

    /** The dead player comes back at their respawn point with full health; AFTER_RESPAWN fires. */
    public void respawn(ServerPlayer player) {
        TeleportTransition at = player.findRespawnPositionAndUseSpawnBlock(false, TeleportTransition.DO_NOTHING);
        player.setHealth(player.getMaxHealth());
        player.removeAllEffects();
        player.teleportTo(at.newLevel(), at.position().x, at.position().y, at.position().z, java.util.Set.of(), at.yRot(), at.xRot(), true);
        Out.line(player.getScoreboardName() + " respawned at " + player.position());
        // The same player object is passed as both the old and the new player, while the game
        // builds a new ServerPlayer on respawn and Fabric passes each separately.
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, player, false);
    }

    /**
     * overlay is ignored and every message goes to chat; the game shows overlay messages above the
     * hotbar.
     */
    public void broadcastSystemMessage(Component message, boolean overlay) { players.forEach(p -> p.sendSystemMessage(message)); }

    public void broadcastSystemToTeam(Player source, Component message) {
        if (source.getTeam() != null) players.stream().filter(p -> p.getTeam() == source.getTeam()).forEach(p -> p.sendSystemMessage(message));
    }

    public void broadcastSystemToAllExceptTeam(Player source, Component message) {
        players.stream().filter(p -> source.getTeam() == null || p.getTeam() != source.getTeam()).forEach(p -> p.sendSystemMessage(message));
    }
}
