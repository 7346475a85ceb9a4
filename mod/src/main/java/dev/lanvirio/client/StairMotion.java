/*
 * Animates a figure climbing a staircase from scene time: stride turns time into a smoothed step
 * count, at plants the feet on treads and lowers the hips until both legs reach, and leg solves
 * the hip and knee angles with two-segment inverse kinematics.
 */
package dev.lanvirio.client;

import dev.lanvirio.SceneTimeline;

import net.minecraft.world.phys.Vec3;

public final class StairMotion {
	public record Pose(Vec3 root, Vec3 rightFoot, Vec3 leftFoot) {}

	public record Leg(double upper, double knee) {}

	public static final double SCALE = 0.90;
	public static final double UPPER = 0.3375;
	public static final double LOWER = 0.225;
	public static final double FOOT = 0.1125;
	public static final double HIP = 0.675;
	public static final int STEPS = 12;
	public static final double RUN = 0.335;
	public static final double RISE = 0.18;

	private StairMotion() {
	}

	public static double time(double age) {
		return age * 120 / SceneTimeline.STAIR_CLIMB_TICKS;
	}

	public static double stride(double t) {
		// From t=10 to t=87 the stride rises from 0 to 13, since distance(1) is 0.86.
		return 13 * distance(Math.clamp((t - 10) / 77, 0, 1)) / 0.86;
	}

	/**
	 * A cubic start up to u=0.14 meets the line u-0.07 at 0.07 with slope 1, and the end mirrors
	 * it.
	 */
	private static double distance(double u) {
		if (u > 0.86) return 0.86 - distance(1 - u);
		if (u >= 0.14) return u - 0.07;
		double v = u / 0.14;
		return 0.14 * (v * v * v - 0.5 * v * v * v * v);
	}

	public static double climb(double t) {
		return Math.min(STEPS, stride(t));
	}

	public static Vec3 cameraTrack(double t) {
		return new Vec3(0, climb(t) * RISE * 0.8,
				(at(t).root().z - at(0).root().z) * 0.68);
	}

	private static Vec3 tread(double step) {
		return new Vec3(0, step * RISE, -(step + 0.5) * RUN);
	}

	public static Vec3 heartPosition() {
		return tread(STEPS).add(0.27, 1.30, -0.52);
	}

	public static Pose at(double t) {
		double s = stride(t);
		int step = (int) Math.floor(s);
		double phase = s - step;
		// The swing foot travels from the tread below the planted one to the tread above it.
		Vec3 from = tread(Math.max(0, step - 1));
		Vec3 to = tread(Math.min(STEPS, step + 1));
		Vec3 planted = tread(Math.min(STEPS, step));
		double progress = SceneMotion.ease((phase - 0.14) / 0.76);
		Vec3 swing = from.lerp(to, progress);
		double arc = 0.035;
		swing = new Vec3(0, from.y + (to.y - from.y + arc) * SceneMotion.ease(phase / 0.32)
				- arc * SceneMotion.ease((phase - 0.72) / 0.28), swing.z);
		Vec3 right = step % 2 == 0 ? swing : planted;
		Vec3 left = step % 2 == 0 ? planted : swing;
		if (t >= 87) right = left = tread(STEPS);
		// At s=1 both branches give 0.5 and at s=12 both give 11.5, so the body's tread index
		// eases in and out without jumps.
		double centre = s < 1 ? 0.5 * s * s
				: s > STEPS ? STEPS - 0.5 * Math.pow(STEPS + 1 - s, 2) : s - 0.5;
		double z = tread(Math.clamp(centre, 0, STEPS)).z;
		double drive = Math.sin(phase * Math.PI * 2) * 0.008 * (1 - SceneMotion.ease((t - 80) / 7));
		double release = (HIP - 0.66) * SceneMotion.ease((t - 87) / 12);
		double clearance = 0.66 + drive + release;
		double hips = centre * RISE + clearance;
		// Keeps the hips just below the highest point each leg can reach.
		hips = softMin(hips, softMin(maxHip(right, z), maxHip(left, z)) - 0.003);
		return new Pose(new Vec3(0, hips - HIP, z), right, left);
	}

	private static double softMin(double a, double b) {
		// Smooth minimum: equal inputs give the minimum less 0.008·ln2, about 0.0055.
		return Math.min(a, b) - 0.008 * Math.log1p(Math.exp(-Math.abs(a - b) / 0.008));
	}

	private static double maxHip(Vec3 foot, double z) {
		// Hip height at which the ankle is exactly UPPER+LOWER away.
		return foot.y + FOOT
				+ Math.sqrt(Math.max(0, Math.pow(UPPER + LOWER, 2) - Math.pow(foot.z - z, 2)));
	}

	public static Leg leg(Pose pose, boolean right) {
		Vec3 target = (right ? pose.rightFoot : pose.leftFoot)
				.add(0, FOOT, 0).subtract(pose.root.add(0, HIP, 0));
		// Clamping keeps the arccosines defined.
		double distance = Math.clamp(Math.hypot(target.y, target.z),
				Math.abs(UPPER - LOWER) + 0.001, UPPER + LOWER - 0.001);
		double bend = Math.acos(Math.clamp((UPPER * UPPER + distance * distance - LOWER * LOWER)
				/ (2 * UPPER * distance), -1, 1));
		// Zero for a straight leg, negative as it bends.
		double knee = -Math.acos(Math.clamp((distance * distance - UPPER * UPPER - LOWER * LOWER)
				/ (2 * UPPER * LOWER), -1, 1));
		return new Leg(Math.atan2(-target.z, -target.y) + bend, knee);
	}
}
