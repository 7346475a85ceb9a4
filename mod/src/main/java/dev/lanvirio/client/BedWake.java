package dev.lanvirio.client;

import dev.lanvirio.BedMotion;
import dev.lanvirio.CinematicPayload;
import dev.lanvirio.SceneTimeline;

import net.minecraft.world.phys.Vec3;

/** Camera and arm motion for the bed wake-up scene. */
public final class BedWake {
	/**
	 * bed and end are either both null or both set; only begin() sets them.
	 */
	private static CinematicPayload.Frame bed;
	private static CinematicPayload.Frame end;

	private BedWake() {
	}

	public static void begin(CinematicPayload scene) {
		bed = null;
		end = null;
		// Requires exactly two frames: the first is the end pose and the last is the bed pose.
		if (CinematicSettings.bedWake
				&& (scene.kind() == SceneTimeline.REBIRTH
				|| scene.kind() == SceneTimeline.STAIRS)
				&& scene.frames().size() == 2) {
			end = scene.frames().getFirst();
			bed = scene.frames().getLast();
		}
	}

	public static boolean active() {
		return bed != null;
	}

	public static void reset() {
		bed = null;
		end = null;
	}

	/**
	 * Call only while active(); bed and end are dereferenced without a check.
	 */
	public static WorldCinematic.CameraShot camera(double t) {
		CinematicPayload.Frame frame = BedMotion.camera(bed, end, t);
		return new WorldCinematic.CameraShot(new Vec3(frame.x(), frame.y(), frame.z()),
				frame.yaw(), frame.pitch(), false);
	}

	/** Maps a bed-space point into the camera's view space. */
	public static Vec3 view(Vec3 point, double t) {
		return SolarScene.viewWorld(BedMotion.world(bed, point), camera(t));
	}

	/** Rotates bed-space offsets by the viewer's yaw change relative to the bed. */
	private static Vec3 orient(Vec3 point, double t) {
		// The angle is zero whenever the current yaw equals the bed yaw, leaving offsets
		// unrotated.
		double radians = Math.toRadians(BedMotion.yaw(bed, end, t) - bed.yaw());
		return new Vec3(point.x * Math.cos(radians) + point.z * Math.sin(radians),
				point.y,
				-point.x * Math.sin(radians) + point.z * Math.cos(radians));
	}

	/** One arm's limb; the hand plants on the bed while contact is ramped in and out. */
	public static SceneMotion.Limb limb(double t, boolean right,
			CinematicArms.ArmPose animation) {
		double side = right ? 1 : -1;
		Vec3 root = BedMotion.eye(bed, end, t);
		Vec3 shoulder = root.add(orient(new Vec3(side * 0.30,
				Math.max(-0.23, 0.76 - root.y), 0.10), t));
		// Clip offsets are scaled by 1/32 before use.
		Vec3 free = root.add(orient(new Vec3(
				side * 0.34 - animation.x() / 32,
				-0.43 + animation.y() / 32,
				0.40 - animation.z() / 32), t));
		// Until t 95 the free hand is held at or above the plant height of 0.70.
		if (t < 95)
			free = new Vec3(free.x, Math.max(0.70, free.y), free.z);

		// The right hand plants and lifts before the left.
		double contact = SceneMotion.ease((t - (right ? 40 : 45)) / 18.0)
				* (1.0 - SceneMotion.ease((t - (right ? 79 : 88)) / 20.0));
		// The plant point is in bed space and is not oriented. The right hand sits at z 0.71 and
		// the left at 0.79.
		Vec3 plant = new Vec3(side * 0.30, 0.70, 0.75 + (right ? -0.04 : 0.04));
		Vec3 wrist = free.lerp(plant, contact);
		// As contact rises, the fingertip direction blends from the viewer-oriented forward to the
		// bed's unrotated forward.
		Vec3 tip = wrist.add(orient(new Vec3(0, 0, 0.10), t)
				.lerp(new Vec3(0, 0, 0.14), contact));
		SceneMotion.Limb solved = SceneMotion.solve(shoulder, tip,
				orient(new Vec3(side * 0.65, 0.06, -0.30), t), contact);
		return new SceneMotion.Limb(shoulder, solved.elbow(), wrist, solved.tip(), contact);
	}
}
