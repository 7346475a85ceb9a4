/*
 * Computes a scripted camera path that rises from a bed and walks to an end pose, as pure
 * functions of a tick count. Positions are worked out in a bed-relative frame by eye and converted
 * back by world, while several eased stages overlap in time. By tick 176 every stage has finished,
 * and camera returns the end position raised 1.62, the end yaw (modulo 360) and the end pitch.
 */
package dev.lanvirio;

import net.minecraft.world.phys.Vec3;

public final class BedMotion {
	private BedMotion() {
	}

	public static double ease(double value) {
		// Smootherstep on t clamped to 0..1, so any input outside a stage's window holds at 0 or
		// 1; for example 0.5 gives 0.125 * 4 = 0.5.
		double t = Math.clamp(value, 0, 1);
		return t * t * t * (t * (t * 6 - 15) + 10);
	}

	public static Vec3 local(CinematicPayload.Frame bed, Vec3 world) {
		double yaw = Math.toRadians(bed.yaw());
		double x = world.x - bed.x();
		double z = world.z - bed.z();
		// Offsets from the bed are turned by the bed yaw with x negated; world applies the exact
		// inverse, so world(bed, local(bed, p)) gives back p.
		return new Vec3(-x * Math.cos(yaw) - z * Math.sin(yaw), world.y - bed.y(),
				-x * Math.sin(yaw) + z * Math.cos(yaw));
	}

	public static Vec3 world(CinematicPayload.Frame bed, Vec3 local) {
		double yaw = Math.toRadians(bed.yaw());
		return new Vec3(bed.x() - local.x * Math.cos(yaw) - local.z * Math.sin(yaw), bed.y() + local.y,
				bed.z() - local.x * Math.sin(yaw) + local.z * Math.cos(yaw));
	}

	public static double turn(double degrees) {
		// Wraps an angle into the range from -180 up to but not including 180, so 190 becomes 190
		// - 360 * 1 = -170.
		return degrees - 360 * Math.floor((degrees + 180) / 360);
	}

	public static Vec3 eye(CinematicPayload.Frame bed, CinematicPayload.Frame end, double tick) {
		Vec3 target = local(bed, new Vec3(end.x(), end.y(), end.z()));
		double rise = ease((tick - 40) / 45);
		double exit = ease((tick - 83) / 43);
		double stand = ease((tick - 112) / 60);
		double x = target.x * exit;
		double z = 0.38 * rise * (1 - exit) + target.z * exit;
		// Eye height starts at 0.78 and, once rise and stand reach 1, equals 0.78 + 0.63 +
		// target.y + 0.21 = target.y + 1.62; the sine term dips it briefly during the exit.
		double y = 0.78 + 0.63 * rise - 0.06 * Math.sin(exit * Math.PI) + (target.y + 1.62 - 1.41) * stand;
		return new Vec3(x, y, z);
	}

	public static double yaw(CinematicPayload.Frame bed, CinematicPayload.Frame end, double tick) {
		Vec3 target = local(bed, new Vec3(end.x(), end.y(), end.z()));
		double inspect = Math.toDegrees(Math.atan2(target.x, target.z - 0.38)) * ease((tick - 76) / 36);
		// The final turn goes through turn so it takes the short way round; the inspect angle
		// looks from local (0, 0.38), which is where the rise leaves the eye.
		return bed.yaw() + inspect + turn(end.yaw() - bed.yaw() - inspect) * ease((tick - 138) / 38);
	}

	public static CinematicPayload.Frame camera(CinematicPayload.Frame bed, CinematicPayload.Frame end, double tick) {
		Vec3 point = world(bed, eye(bed, end, tick));
		// The pitch stages sum to -64 + 108 + 8 - 52 = 0 once they are done, so the end pitch
		// added next becomes the final value.
		double pitch = -64 + 108 * ease((tick - 34) / 48) + 8 * ease((tick - 96) / 22)
				- 52 * ease((tick - 118) / 54);
		pitch += end.pitch() * ease((tick - 154) / 22);
		return new CinematicPayload.Frame(point.x, point.y, point.z, (float) yaw(bed, end, tick), (float) pitch);
	}
}
