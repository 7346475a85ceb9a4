/*
 * Time-driven curves and simple inverse-kinematics solvers for the cinematic arms. The curve
 * functions map an age onto offsets, angles and contact weights by summing smootherstep ramps that
 * each start and end at fixed ages. limb places a shoulder and wrist from those curves plus the
 * player's arm pose, then chooses one of three elbow solutions: straight, classic or solve. grip
 * is a separate two-segment solver for an anchor reaching a point, and view converts a scene point
 * into eye space.
 */
package dev.lanvirio.client;

import net.minecraft.world.phys.Vec3;

/**
 * Pure easing and motion curves for the cinematic sequences.
 */
public final class SceneMotion {
    private SceneMotion() {}

    public static double ease(double value) {
        // Quintic smootherstep 6x⁵−15x⁴+10x³ with flat ends, so each ramp holds before and after
        // its window; ease(0.5) is 0.5.
        value = Math.clamp(value, 0.0, 1.0);
        return value * value * value * (value * (value * 6 - 15) + 10);
    }

    public static double height(double age) {
        // Rises from 0.38 while age ≤ 68, to 0.73 at age 108, then to 1.62 by age 164.
        return 0.38 + 0.35 * ease((age - 68) / 40) + 0.89 * ease((age - 100) / 64);
    }

    public static double forward(double age) {
        // Goes from -0.20 up to 0.12 over ages 68–116, then settles at 0.00 over ages 128–166.
        return -0.20 + 0.32 * ease((age - 68) / 48) - 0.12 * ease((age - 128) / 38);
    }

    public static double glance(double age) {
        // Rises to 32 over ages 42–59, then falls back to 0 over ages 59–78.
        return 32.0 * ease((age - 42) / 17) * (1.0 - ease((age - 59) / 19));
    }

    public static double pitch(double age) {
        // Goes from 50 to 22 by age 45, up to 40 by age 88, and down to 0 by age 158.
        return 50.0 - 28.0 * ease((age - 22) / 23) + 18.0 * ease((age - 63) / 25) - 40.0 * ease((age - 90) / 68);
    }

    public static double contact(double age, boolean right) {
        // The right hand plants over ages 24–40 and lifts over 98–120; the left hand plants over
        // 29–45 and lifts over 89–111.
        double plant = right ? 24 : 29;
        double lift = right ? 98 : 89;
        return ease((age - plant) / 16) * (1.0 - ease((age - lift) / 22));
    }

    public record Limb(Vec3 shoulder, Vec3 elbow, Vec3 wrist, Vec3 tip, double contact) {}

    public static Limb limb(double age, boolean right, boolean rewind, CinematicArms.ArmPose player) {
        return limb(age, right, rewind, player, WorldCinematic.classicWake());
    }

    public static Limb limb(double age, boolean right, boolean rewind, CinematicArms.ArmPose player, boolean classic) {
        double side = right ? 1.0 : -1.0;
        double contact = rewind ? 0.0 : contact(age, right);
        double wake = rewind ? 0.0 : ease((age - 74) / 88);
        Vec3 shoulder = new Vec3(side * (rewind ? 0.34 : 0.30), rewind ? 1.10 : height(age) - 0.12, rewind ? 0.18 : forward(age) - 0.08);
        // The player's arm pose shifts the free wrist by 1/32 of each component, with x and z
        // subtracted.
        Vec3 free = new Vec3(side * 0.35 - player.x() / 32.0,
                (rewind ? 1.12 : height(age) - 0.43) + player.y() / 32.0,
                (rewind ? 0.60 : 0.40) - player.z() / 32.0);
        Vec3 plant = new Vec3(side * 0.28, 0.135, 0.22 + (right ? -0.025 : 0.025));
        Vec3 wrist = free.lerp(plant, contact);
        // Once wake starts at age 74, the wrist sinks and pulls back, scaled by (1 − contact), so
        // a planted hand stays put.
        if (!rewind && wake > 0) wrist = wrist.add(0, -0.08 * wake * (1.0 - contact), -0.10 * wake * (1.0 - contact));

        Vec3 delta = wrist.subtract(shoulder);
        double distance = delta.length();
        // When wrist and shoulder coincide, straight down is used as the direction so the later
        // scaling never divides by zero.
        Vec3 direction = distance > 0.0001 ? delta.scale(1.0 / distance) : new Vec3(0, -1, 0);
        // A rewind arm is rigid: a 0.75-long straight line with the elbow at its midpoint and the
        // wrist 0.10 short of the tip.
        if (rewind) {
            Vec3 tip = shoulder.add(direction.scale(0.75));
            return new Limb(shoulder, shoulder.lerp(tip, 0.5), tip.add(direction.scale(-0.10)), tip, 0);
        }

        if (classic) {
            // Each segment is 0.34 long. Capping the half-span at 0.33966 keeps 0.34² − span²
            // positive, so the elbow always sits a small distance off the line instead of the sqrt
            // going NaN.
            double span = Math.min(distance * 0.5, 0.33966);
            Vec3 hint = new Vec3(side * 0.8, -0.48 * (1.0 - contact), -0.25);
            // Only the part of the hint perpendicular to the arm is kept, so the elbow bends
            // sideways rather than along the reach.
            Vec3 bend = hint.subtract(direction.scale(hint.dot(direction))).normalize();
            Vec3 elbow = shoulder.add(delta.scale(0.5)).add(bend.scale(Math.sqrt(0.34 * 0.34 - span * span)));
            Vec3 attachedTip = wrist.add(direction.scale(0.14));
            Vec3 landedTip = wrist.add(side * 0.012, 0, 0.16);
            return new Limb(shoulder, elbow, wrist, attachedTip.lerp(landedTip, contact), contact);
        }

        Vec3 hint = new Vec3(side * 0.80, -0.32 + 0.52 * contact, -0.25);
        Vec3 grip = wrist.add(direction.scale(0.10));
        Vec3 contactGrip = wrist.add(side * 0.012, 0, 0.16);
        Vec3 tip = grip.lerp(contactGrip, contact);
        // Here the fingertip, not the wrist, is the target; the wrist stays where contact placed
        // it and solve supplies the elbow and tip.
        Limb solved = solve(shoulder, tip, hint, contact);
        return new Limb(shoulder, solved.elbow(), wrist, solved.tip(), contact);
    }

    public static Limb solve(Vec3 shoulder, Vec3 tip, Vec3 hint, double contact) {
        Vec3 delta = tip.subtract(shoulder);
        // Segments are 0.375 each (0.140625 = 0.375²). The clamp to 0.748 keeps the reach just
        // short of 0.75 so the elbow offset stays real. For example, d=0.6 gives a half-span of
        // 0.3 and an offset of √0.050625 = 0.225.
        double distance = Math.clamp(delta.length(), 0.24, 0.748);
        Vec3 direction = delta.lengthSqr() > 0.000001 ? delta.normalize() : new Vec3(0, -1, 0);
        Vec3 target = shoulder.add(direction.scale(distance));
        Vec3 bend = hint.subtract(direction.scale(hint.dot(direction)));
        // If the hint is parallel to the arm, the projection vanishes; a cross product with the z
        // axis, or with the x axis when the arm points along z, gives a perpendicular bend
        // instead.
        if (bend.lengthSqr() < 0.000001) bend = (Math.abs(direction.z) < 0.8 ? new Vec3(0, 0, 1) : new Vec3(1, 0, 0)).cross(direction);
        Vec3 elbow = shoulder.add(direction.scale(distance * 0.5))
                .add(bend.normalize().scale(Math.sqrt(0.140625 - distance * distance * 0.25)));
        return new Limb(shoulder, elbow, target.subtract(direction.scale(0.10)), target, contact);
    }

    public static Limb grip(Vec3 anchor, Vec3 center, Vec3 pole) {
        Vec3 delta = center.subtract(anchor);
        double arm = 0.375;
        double distance = Math.clamp(delta.length(), 0.24, 0.648);
        Vec3 direction = delta.lengthSqr() > 0.000001 ? delta.normalize() : new Vec3(0, -1, 0);
        Vec3 wrist = anchor.add(direction.scale(distance));
        Vec3 bend = pole.subtract(direction.scale(pole.dot(direction)));
        if (bend.lengthSqr() < 0.000001) bend = (Math.abs(direction.z) < 0.8 ? new Vec3(0, 0, 1) : new Vec3(1, 0, 0)).cross(direction);
        // Law of cosines for an upper segment of 0.375 and a lower one of 0.275. With d=0.5, along
        // = 0.315 and across ≈ 0.2035. The clamp at 0.648 stays under their 0.65 sum, and the
        // max(0, …) absorbs rounding.
        double along = (distance * distance + arm * arm - 0.275 * 0.275) / (2.0 * distance);
        double across = Math.sqrt(Math.max(0, arm * arm - along * along));
        Vec3 elbow = anchor.add(direction.scale(along)).add(bend.normalize().scale(across));
        // The tip continues 0.10 past the wrist along the forearm's line from elbow to wrist.
        Vec3 tip = wrist.add(wrist.subtract(elbow).normalize().scale(0.10));
        return new Limb(anchor, elbow, wrist, tip, 0);
    }

    /**
     * Moves the point relative to the eye, rotates it by yaw about the vertical and then by pitch.
     * At zero pitch, points ahead of the eye come out with negative z.
     */
    public static Vec3 view(Vec3 world, double eyeHeight, double eyeForward, double yaw, double pitch) {
        double yawRadians = Math.toRadians(yaw);
        double pitchRadians = Math.toRadians(pitch);
        double x = world.x;
        double y = world.y - eyeHeight;
        double z = world.z - eyeForward;
        double yawedX = x * Math.cos(yawRadians) - z * Math.sin(yawRadians);
        double forward = x * Math.sin(yawRadians) + z * Math.cos(yawRadians);
        return new Vec3(yawedX,
                y * Math.cos(pitchRadians) + forward * Math.sin(pitchRadians),
                y * Math.sin(pitchRadians) - forward * Math.cos(pitchRadians));
    }
}
