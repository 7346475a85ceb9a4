/*
 * Decides whether a return to a landing point can play the bed-rise camera path or must be a plain
 * teleport. The result is a one-frame list holding only the end pose, or a list of the end pose
 * then the bed pose. The longer list is used when the player's respawn point is an intact,
 * unoccupied bed in the landing's dimension and close to the landing. Before the path is accepted,
 * the camera path from BedMotion is sampled and checked for collisions.
 */
package dev.lanvirio;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class BedReturn {
	private BedReturn() {
	}

	static List<CinematicPayload.Frame> frames(ServerPlayer player, WorldSafety.Point landing) {
		CinematicPayload.Frame end = new CinematicPayload.Frame(landing.x(), landing.y(), landing.z(), player.getYRot(),
				player.getXRot());
		List<CinematicPayload.Frame> teleport = List.of(end);
		ServerPlayer.RespawnConfig respawn = player.getRespawnConfig();
		if (respawn == null
				|| !respawn.respawnData().dimension().identifier().toString().equals(landing.dimension()))
			return teleport;
		ServerLevel level = WorldSafety.level(player, landing);
		if (level == null)
			return teleport;
		BlockPos pos = respawn.respawnData().pos();
		BlockState head = level.getBlockState(pos);
		if (!(head.getBlock() instanceof BedBlock) || head.getValue(BedBlock.OCCUPIED))
			return teleport;
		Direction facing = head.getValue(BedBlock.FACING);
		// The respawn position may name either half of the bed; stepping along facing from the
		// foot reaches the head, which the bed frame is centred on.
		if (head.getValue(BedBlock.PART) == BedPart.FOOT)
			pos = pos.relative(facing);
		BlockState bedHead = level.getBlockState(pos);
		BlockState bedFoot = level.getBlockState(pos.relative(facing.getOpposite()));
		if (!(bedHead.getBlock() instanceof BedBlock) || !bedHead.is(bedFoot.getBlock())
				|| bedHead.getValue(BedBlock.PART) != BedPart.HEAD || bedFoot.getValue(BedBlock.PART) != BedPart.FOOT
				|| bedHead.getValue(BedBlock.FACING) != facing || bedFoot.getValue(BedBlock.FACING) != facing
				|| bedHead.getValue(BedBlock.OCCUPIED))
			return teleport;
		// The landing must sit within 0.6 vertically of the bed block's base.
		if (Math.abs(landing.y() - pos.getY()) > .6)
			return teleport;
		Vec3 bedCenter = new Vec3(pos.getX() + .5, pos.getY(), pos.getZ() + .5);
		// 6.25 is 2.5 squared, so the landing must lie within 2.5 blocks of the bed centre
		// horizontally.
		if (bedCenter.distanceToSqr(new Vec3(landing.x(), pos.getY(), landing.z())) > 6.25)
			return teleport;
		CinematicPayload.Frame bed = new CinematicPayload.Frame(pos.getX() + .5, pos.getY(), pos.getZ() + .5,
				(float) Math.toDegrees(Math.atan2(facing.getStepX(), -facing.getStepZ())), 0);
		// Every third tick is sampled, from 0 through REBIRTH_TICKS inclusive; if a 0.26-wide box
		// at any sampled camera point is not collision-free, the cinematic is dropped.
		for (int tick = 0; tick <= SceneTimeline.REBIRTH_TICKS; tick += 3) {
			CinematicPayload.Frame frame = BedMotion.camera(bed, end, tick);
			if (!level.noCollision(player, AABB.ofSize(new Vec3(frame.x(), frame.y(), frame.z()), .26, .26, .26)))
				return teleport;
		}
		return List.of(end, bed);
	}
}
