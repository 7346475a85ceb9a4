/*
 * Keeps every client informed of each online player's life count through a custom clientbound
 * payload. initialize registers the payload codec and a disconnect hook. join sends a newcomer the
 * whole roster, and publish broadcasts one player's changed count to everyone. The disconnect hook
 * tells the remaining players that someone went offline. PUBLISHED holds the last count broadcast
 * per player, so publishing an unchanged value sends nothing; clear empties it.
 */
package dev.lanvirio;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerLives {
	public record Payload(UUID player, int lives, boolean online)
			implements CustomPacketPayload {
		public static final Type<Payload> TYPE = new Type<>(LanvirioContent.id("player_lives"));
		/**
		 * Wire order is the UUID, then lives as a VarInt, then the online flag; decoding rebuilds
		 * the record through its canonical constructor in that same order.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, Payload> CODEC = StreamCodec.composite(
				UUIDUtil.STREAM_CODEC, Payload::player,
				ByteBufCodecs.VAR_INT, Payload::lives,
				ByteBufCodecs.BOOL, Payload::online, Payload::new);

		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	private static final Map<UUID, Integer> PUBLISHED = new HashMap<>();

	private PlayerLives() {
	}

	static void initialize() {
		PayloadTypeRegistry.clientboundPlay().register(Payload.TYPE, Payload.CODEC);
		// Dropping the leaver's cached count means their first publish after rejoining always
		// broadcasts; every other player receives them as offline with 0 lives.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			UUID id = handler.player.getUUID();
			PUBLISHED.remove(id);
			for (ServerPlayer viewer : server.getPlayerList().getPlayers())
				if (!viewer.getUUID().equals(id))
					send(viewer, new Payload(id, 0, false));
		});
	}

	/**
	 * Sends the viewer one payload per online player, itself included. Lives are read fresh from
	 * LanvirioMod, not from PUBLISHED, so the viewer gets every value even when it is unchanged.
	 */
	static void join(ServerPlayer viewer) {
		for (ServerPlayer player : viewer.level().getServer().getPlayerList().getPlayers())
			send(viewer, new Payload(player.getUUID(), LanvirioMod.lives(player), true));
	}

	static void publish(ServerPlayer player, int lives) {
		// put stores the new count and returns the previous one, so the broadcast is skipped only
		// when the old and new values are equal. Publishing 3 twice sends once, and a first
		// publish finds null and always sends.
		if (Integer.valueOf(lives).equals(PUBLISHED.put(player.getUUID(), lives)))
			return;
		Payload payload = new Payload(player.getUUID(), lives, true);
		for (ServerPlayer viewer : player.level().getServer().getPlayerList().getPlayers())
			send(viewer, payload);
	}

	private static void send(ServerPlayer viewer, Payload payload) {
		// Viewers that cannot receive this payload type are skipped.
		if (ServerPlayNetworking.canSend(viewer, Payload.TYPE))
			ServerPlayNetworking.send(viewer, payload);
	}

	static void clear() {
		PUBLISHED.clear();
	}
}
