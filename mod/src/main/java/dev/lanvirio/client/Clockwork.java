/*
 * Time curves for the rewind clock's winding. angle turns the pointer, and pad follows the
 * pointer's direction at PAD_RADIUS, drawn off and back by contact and windingVisibility outside
 * the winding window.
 */
package dev.lanvirio.client;

import net.minecraft.world.phys.Vec3;

public final class Clockwork {
    public static final double SIZE = 0.42;
    public static final double PAD_RADIUS = 0.12;
    public static final double PAD_Z = 0.098;

    private Clockwork() {}

    public static double angle(double t) {
        // Starts at -0.65 rad and sweeps 4π, two full turns, as the ease argument runs from 0 to 1
        // over ticks 24 to 110.
        return -0.65 + Math.PI * 4 * SceneMotion.ease((t - 24) / 86);
    }

    public static double contact(double t) {
        return SceneMotion.ease((t - 20) / 4) * (1 - SceneMotion.ease((t - 110) / 6));
    }

    public static double windingVisibility(double t) {
        return SceneMotion.ease((t - 14) / 6) * (1 - SceneMotion.ease((t - 113) / 13));
    }

    public static Vec3 pad(double t) {
        double theta = angle(t);
        double away = 1 - contact(t);
        double enter = 1 - windingVisibility(t);
        return new Vec3(-Math.sin(theta) * PAD_RADIUS - away * 0.045 - enter * 0.3,
                Math.cos(theta) * PAD_RADIUS - enter * 0.15,
                PAD_Z + away * 0.065 + enter * 0.12);
    }
}
