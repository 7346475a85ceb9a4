package dev.lanvirio.client;

import net.minecraft.world.phys.Vec3;

/**
 * Pure easing and motion curves for the cinematic sequences.
 */
public final class SceneMotion {
    private SceneMotion() { }

    /**
     * Smootherstep: 6t^5 - 15t^4 + 10t^3, with zero slope at both ends. Because input is clamped,
     * each curve holds its value outside its window. Example: ease(0.5) = 0.5.
     */
    public static double ease(double t) {
        t = Math.clamp(t, 0.0D, 1.0D);
        return t * t * t * (t * (t * 6.0D - 15.0D) + 10.0D);
    }

    /**
     * Height stays 0.38 until t = 68, reaches 0.73 by t = 108, and reaches 1.62 by t = 164.
     */
    public static double height(double t) {
        return 0.38D + 0.35D * ease((t - 68.0D) / 40.0D)
                + 0.89D * ease((t - 100.0D) / 64.0D);
    }

    public static double forward(double t) {
        return -0.20D + 0.32D * ease((t - 68.0D) / 48.0D)
                - 0.12D * ease((t - 128.0D) / 38.0D);
    }

    public static double glance(double t) {
        return 32.0D * ease((t - 42.0D) / 17.0D) * (1.0D - ease((t - 59.0D) / 19.0D));
    }

    public static double pitch(double t) {
        return 50.0D - 28.0D * ease((t - 22.0D) / 23.0D)
                + 18.0D * ease((t - 63.0D) / 25.0D)
                - 40.0D * ease((t - 90.0D) / 68.0D);
    }

    /**
     * The right hand plants over t 24 to 40 and releases over 98 to 120. The left hand plants over
     * 29 to 45 and releases over 89 to 111.
     */
    public static double contact(double t, boolean right) {
        return ease((t - (right ? 24 : 29)) / 16.0D)
                * (1.0D - ease((t - (right ? 98 : 89)) / 22.0D));
    }

    public record Limb(Vec3 shoulder, Vec3 elbow, Vec3 wrist, Vec3 tip,
                       double contact) { }

    public static Limb limb(double t, boolean right, boolean rewind,
                            CinematicArms.ArmPose animation) {
        double side = right ? 1.0D : -1.0D;
        double ground = rewind ? 0.0D : contact(t, right);
        double lift = rewind ? 0.0D : ease((t - 74.0D) / 88.0D);
        Vec3 shoulder = new Vec3(side * 0.30D, rewind ? 1.30D : height(t) - 0.12D,
                rewind ? 0.0D : forward(t) - 0.08D);
        Vec3 free = new Vec3(side * 0.35D - animation.x() / 32.0D,
                (rewind ? 1.12D : height(t) - 0.43D) + animation.y() / 32.0D,
                0.40D - animation.z() / 32.0D);
        Vec3 plant = new Vec3(side * 0.28D, 0.135D,
                0.22D + (right ? -0.025D : 0.025D));
        Vec3 wrist = free.lerp(plant, ground);
        if (!rewind && lift > 0.0D) {
            wrist = wrist.add(0.0D, -0.08D * lift * (1.0D - ground),
                    -0.10D * lift * (1.0D - ground));
        }

        Vec3 delta = wrist.subtract(shoulder);
        double reach = delta.length();
        // When the wrist lies on the shoulder, the fallback direction avoids dividing by zero.
        Vec3 direction = reach > 1.0E-4D ? delta.scale(1.0D / reach) : new Vec3(0.0D, -1.0D, 0.0D);
        // In rewind mode the arm is a straight limb 0.75 long, with no elbow solve.
        if (rewind) {
            Vec3 tip = shoulder.add(direction.scale(0.75D));
            return new Limb(shoulder, shoulder.lerp(tip, 0.5D),
                    tip.add(direction.scale(-0.10D)), tip, 0.0D);
        }

        double length = rewind ? 0.36D : 0.34D;
        // Clamping half below the bone length keeps the square root positive. Out of reach, the
        // elbow lies almost on the shoulder-wrist line.
        double half = Math.min(reach * 0.5D, length * 0.999D);
        Vec3 pole = new Vec3(side * 0.80D, -0.48D * (1.0D - ground), -0.25D);
        // The pole is projected perpendicular to the arm to choose which way the elbow bends.
        Vec3 bend = pole.subtract(direction.scale(pole.dot(direction))).normalize();
        Vec3 elbow = shoulder.add(delta.scale(0.5D)).add(bend.scale(
                Math.sqrt(length * length - half * half)));
        Vec3 freeTip = wrist.add(direction.scale(0.14D));
        Vec3 tip = freeTip.lerp(wrist.add(side * 0.012D, 0.0D, 0.16D), ground);
        return new Limb(shoulder, elbow, wrist, tip, ground);
    }

    /**
     * Moves a point into camera space: relative to the eye, then rotated by yaw and then by pitch.
     * Points in front of the camera map to negative z.
     */
    public static Vec3 view(Vec3 p, double eyeHeight, double eyeForward,
                            double deltaYaw, double pitch) {
        double yaw = Math.toRadians(deltaYaw);
        double tilt = Math.toRadians(pitch);
        double z = p.z - eyeForward;
        double y = p.y - eyeHeight;
        double x = p.x * Math.cos(yaw) - z * Math.sin(yaw);
        double forward = p.x * Math.sin(yaw) + z * Math.cos(yaw);
        return new Vec3(x,
                y * Math.cos(tilt) + forward * Math.sin(tilt),
                y * Math.sin(tilt) - forward * Math.cos(tilt));
    }
}
