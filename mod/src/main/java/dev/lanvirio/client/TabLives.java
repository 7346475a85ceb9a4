/*
 * Client-side cache of life counts by player UUID, filled from PlayerLives payloads. Online
 * players store a clamped count, offline players are dropped, and get returns -1 for unknown
 * players.
 */
package dev.lanvirio.client;

import dev.lanvirio.LifeRules;
import dev.lanvirio.PlayerLives;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class TabLives {
	private static final Map<UUID, Integer> LIVES = new HashMap<>();

	private TabLives() {
	}

	public static void accept(PlayerLives.Payload payload) {
		if (payload.online()) {
			LIVES.put(payload.player(), LifeRules.clampLives(payload.lives()));
		} else {
			LIVES.remove(payload.player());
		}
	}

	public static int get(UUID player) {
		return LIVES.getOrDefault(player, -1);
	}

	public static void reset() {
		LIVES.clear();
	}
}
