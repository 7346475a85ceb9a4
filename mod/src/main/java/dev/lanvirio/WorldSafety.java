/*
 * Picks and enforces safe places to put a player. Point stores a dimension id with coordinates,
 * and level turns it back into a ServerLevel; that level may be null, and every check treats null
 * as unusable. standable tests bounds, body clearance, footing and nearby hazards, and hostiles
 * looks for threatening mobs; safe needs both. destination keeps a safe preferred point or falls
 * back to spawn, which tries the respawn position and then the world spawn, each through a ring
 * search. tether holds a spectator within a radius of a point.
 */
package dev.lanvirio;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class WorldSafety {
	private WorldSafety() {
	}

	record Point(String dimension, double x, double y, double z) {
		static Point of(ServerPlayer player) {
			return new Point(
					player.level().dimension().identifier().toString(),
					player.getX(),
					player.getY(),
					player.getZ());
		}
	}

	/**
	 * Resolves the stored dimension string through the server; yields null when no level has that
	 * key.
	 */
	static ServerLevel level(ServerPlayer player, Point point) {
		return player.level().getServer()
				.getLevel(ResourceKey.create(
						Registries.DIMENSION,
						Identifier.parse(point.dimension())));
	}

	/**
	 * Does nothing for an unknown dimension. Clearing velocity and fall distance after the move
	 * stops old momentum or fall damage carrying over to the new spot.
	 */
	static void teleport(ServerPlayer player, Point point) {
		ServerLevel level = level(player, point);
		if (level != null) {
			player.setCamera(player);
			player.teleportTo(level, point.x(), point.y(), point.z(),
					Set.of(), player.getYRot(), player.getXRot(), false);
			player.setDeltaMovement(Vec3.ZERO);
			player.resetFallDistance();
		}
	}

	/**
	 * Squared distance avoids a square root: radius 16 gives 256, so a player 17 blocks away (289)
	 * is pulled back, as is any player in another dimension.
	 */
	static void tether(ServerPlayer player, Point point, double radius) {
		if (!player.isSpectator()) {
			player.setGameMode(GameType.SPECTATOR);
		}
		player.setCamera(player);
		boolean wrongDimension =
				!player.level().dimension().identifier().toString()
						.equals(point.dimension());
		if (wrongDimension || player.distanceToSqr(point.x(), point.y(),
				point.z()) > radius * radius) {
			teleport(player, point);
		}
	}

	/**
	 * An unknown level counts as hostile so safe rejects it. The 20×12×20 box is centred one block
	 * up, covering y−5 to y+7 and ten blocks each way horizontally.
	 */
	static boolean hostiles(ServerPlayer player, Point point) {
		ServerLevel level = level(player, point);
		if (level == null) {
			return true;
		}
		return !level.getEntitiesOfClass(Mob.class,
				AABB.ofSize(new Vec3(
						point.x(), point.y() + 1.0, point.z()), 20.0, 12.0,
						20.0),
				mob -> mob.isAlive()
						&& (mob instanceof Enemy || mob.getTarget() == player))
				.isEmpty();
	}

	static boolean safe(ServerPlayer player, Point point) {
		return standable(player, point) && !hostiles(player, point);
	}

	/**
	 * Non-finite coordinates are rejected before they reach BlockPos. The Y band keeps feet at
	 * least one block above the floor and two below the ceiling.
	 */
	static boolean standable(ServerPlayer player, Point point) {
		ServerLevel level = level(player, point);
		if (level == null || !Double.isFinite(point.x())
				|| !Double.isFinite(point.y())
				|| !Double.isFinite(point.z())) {
			return false;
		}
		BlockPos feet = BlockPos.containing(point.x(), point.y(), point.z());
		if (!level.getWorldBorder().isWithinBounds(feet)
				|| point.y() < level.getMinY() + 1
				|| point.y() > level.getMaxY() - 2) {
			return false;
		}
		// Makes sure the chunk is loaded before the collision and block queries read it.
		level.getChunk(feet);
		// A box about 0.62 wide and 1.85 tall must be clear, while the same box lowered 0.15 must
		// hit something, so the point stands on solid footing.
		AABB box = new AABB(point.x() - .31, point.y(), point.z() - .31,
				point.x() + .31, point.y() + 1.85, point.z() + .31);
		if (!level.noCollision(player, box)
				|| level.noCollision(player, box.move(0, -.15, 0))) {
			return false;
		}
		// Checks the 27 blocks around the feet; any fluid or listed block rejects.
		for (BlockPos probe : BlockPos.betweenClosed(feet.offset(-1, -1, -1),
				feet.offset(1, 1, 1))) {
			BlockState state = level.getBlockState(probe);
			if (!level.getFluidState(probe).isEmpty() || state.is(Blocks.FIRE)
					|| state.is(Blocks.SOUL_FIRE)
					|| state.is(Blocks.MAGMA_BLOCK) || state.is(Blocks.CACTUS)
					|| state.is(Blocks.POWDER_SNOW)
					|| state.is(Blocks.CAMPFIRE)
					|| state.is(Blocks.SOUL_CAMPFIRE)
					|| state.is(Blocks.WITHER_ROSE)
					|| state.is(Blocks.SWEET_BERRY_BUSH)
					|| state.is(Blocks.POINTED_DRIPSTONE)) {
				return false;
			}
		}
		return true;
	}

	static Point destination(ServerPlayer player, Point preferred) {
		// spawn can return null, so callers must handle that.
		return safe(player, preferred) ? preferred : spawn(player);
	}

	static Point spawn(ServerPlayer player) {
		try {
			TeleportTransition transition = player
					.findRespawnPositionAndUseSpawnBlock(true,
							TeleportTransition.DO_NOTHING);
			Point bed = new Point(
					transition.newLevel().dimension().identifier().toString(),
					transition.position().x(),
					transition.position().y(),
					transition.position().z());
			// A respawn point gets an 8-block search; any runtime failure is logged and falls
			// through to the world spawn.
			Point safeBed = search(player, bed, 8);
			if (safeBed != null) {
				return safeBed;
			}
		} catch (RuntimeException error) {
			LanvirioMod.LOGGER.warn("Respawn block unavailable", error);
		}
		ServerLevel overworld = player.level().getServer().overworld();
		BlockPos shared = overworld.getRespawnData().pos();
		// The world spawn is centred in its block and searched 24 blocks out; this may still
		// return null.
		return search(player,
				new Point(overworld.dimension().identifier().toString(),
						shared.getX() + .5, shared.getY(),
						shared.getZ() + .5),
				24);
	}

	/**
	 * Tries the origin unchanged, then square rings of growing radius. Each column is tested at
	 * the floored origin Y offset by 0, +1, −1, +2, −2, then at the heightmap surface. The first
	 * safe candidate wins.
	 */
	private static Point search(ServerPlayer player, Point origin,
			int radius) {
		if (safe(player, origin)) {
			return origin;
		}
		ServerLevel level = level(player, origin);
		if (level == null) {
			return null;
		}
		for (int r = 1; r <= radius; r++) {
			for (int x = -r; x <= r; x++) {
				for (int z = -r; z <= r; z++) {
					// Keeps only perimeter cells, since smaller rings already covered the inside;
					// ring r has 8r cells, 8 for r = 1.
					if (Math.abs(x) != r && Math.abs(z) != r) {
						continue;
					}
					int blockX = (int) Math.floor(origin.x()) + x;
					int blockZ = (int) Math.floor(origin.z()) + z;
					for (int dy : new int[] { 0, 1, -1, 2, -2 }) {
						Point candidate = new Point(origin.dimension(),
								blockX + .5,
								Math.floor(origin.y()) + dy, blockZ + .5);
						if (safe(player, candidate)) {
							return candidate;
						}
					}
					int top = level.getHeight(
							Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, blockX,
							blockZ);
					Point surface = new Point(origin.dimension(), blockX + .5,
							top, blockZ + .5);
					if (safe(player, surface)) {
						return surface;
					}
				}
			}
		}
		return null;
	}
}
