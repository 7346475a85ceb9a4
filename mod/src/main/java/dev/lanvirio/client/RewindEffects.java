/*
 * Draws five faint spiral arms of thin quads that turn with Clockwork.angle, faded by the product
 * of CinematicProps.clockAppear and Clockwork.contact. Each arm is built in 18 segments from
 * positions computed by point.
 */
package dev.lanvirio.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.phys.Vec3;

public final class RewindEffects {
    private RewindEffects() {}

    public static void render(PoseStack pose, SubmitNodeCollector nodes, double time) {
        double fade = CinematicProps.clockAppear(time) * Clockwork.contact(time);
        if (fade < 0.002) return;
        // Opacity is 0.035 of the fade with softEffects on and 0.13 with it off; sin(t·π) then
        // takes each segment end to zero at the arm's two ends.
        double alpha = fade * (LanvirioClient.softEffects ? 0.035 : 0.13);
        int light = SceneAtmosphere.light(WorldCinematic.variation());
        nodes.submitCustomGeometry(pose, RenderTypes.lightning(), (entry, buffer) -> {
            for (int arm = 0; arm < 5; arm++)
                for (int step = 0; step < 18; step++) {
                    double t0 = step / 18.0;
                    double t1 = (step + 1) / 18.0;
                    Vec3 a = point(time, arm, t0);
                    Vec3 b = point(time, arm, t1);
                    // Half-width grows from 0.004 at the ends to 0.008 at mid-arm, and is applied
                    // along x only.
                    double rd = 0.004 + 0.004 * Math.sin(t0 * Math.PI);
                    double visible0 = Math.sin(t0 * Math.PI);
                    double visible1 = Math.sin(t1 * Math.PI);
                    int first = SolarEffects.color(alpha * visible0, light);
                    int second = SolarEffects.color(alpha * visible1, light);
                    buffer.addVertex(entry, (float) (a.x - rd), (float) a.y, (float) a.z).setColor(first);
                    buffer.addVertex(entry, (float) (a.x + rd), (float) a.y, (float) a.z).setColor(first);
                    buffer.addVertex(entry, (float) (b.x + rd), (float) b.y, (float) b.z).setColor(second);
                    buffer.addVertex(entry, (float) (b.x - rd), (float) b.y, (float) b.z).setColor(second);
                }
        });
    }

    private static Vec3 point(double time, int arm, double t) {
        // Arms are spaced 0.4π (72°) apart. Each one sweeps back 2.3 rad while its radius grows
        // from 0.25 to 0.73 and it recedes in z from -0.18 to -0.50; at t=0.5 the radius is 0.49
        // and z is -0.34.
        double base = arm * Math.PI * 0.4 + Clockwork.angle(time);
        double phi = base - t * 2.3;
        double radius = 0.25 + t * 0.48;
        return new Vec3(Math.cos(phi) * radius, Math.sin(phi) * radius * 0.8, -0.18 - t * 0.32);
    }
}
