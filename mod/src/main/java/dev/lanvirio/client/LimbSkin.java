/*
 * Builds a bent arm as two boxes, shoulder to elbow and elbow to tip, and draws them with the
 * player skin texture. render calls rings twice, once for the base layer and once for a slightly
 * inflated sleeve layer. layer turns each ring pair into quads with skin UVs, and face and vertex
 * emit those quads into the render buffer. hinge gives callers the bend axis of a limb, flipped
 * for the right arm so both arms bend the same way.
 */
package dev.lanvirio.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

public final class LimbSkin {
    private LimbSkin() {
    }

    public static Vec3 hinge(SceneMotion.Limb limb, boolean right) {
        Vec3 upper = limb.elbow().subtract(limb.shoulder());
        Vec3 lower = limb.tip().subtract(limb.elbow());
        // The cross product of the two segments is perpendicular to the plane of the bend, so it
        // serves as the axis the elbow folds around.
        return upper.cross(lower).normalize().scale(right ? -1D : 1D);
    }

    /**
     * Returns three rings of four corners each, at shoulder, elbow and tip. Corners run (-w,-d),
     * (+w,-d), (+w,+d), (-w,+d) around the limb, using across for width and a per-segment depth
     * axis.
     */
    public static Vec3[][] rings(Vec3 shoulder, Vec3 elbow, Vec3 tip, Vec3 across, boolean slim, double shell) {
        Vec3 upper = elbow.subtract(shoulder).normalize();
        Vec3 lower = tip.subtract(elbow).normalize();
        Vec3 first = across.cross(upper).normalize();
        Vec3 last = across.cross(lower).normalize();
        // The elbow ring uses the bisector of the two depth axes so both boxes meet in one shared
        // ring instead of overlapping.
        Vec3 middle = first.add(last).normalize();
        double halfWidth = (slim ? 1.5D : 2D) / 16D + shell;
        double halfDepth = 2D / 16D + shell;
        // This is a miter factor that keeps the elbow as thick as the arm. Example: at a 90° bend
        // the dot is about 0.71, giving about 1.41. The 0.68 floor caps the stretch near 1.47 for
        // sharp bends.
        double miter = 1D / Math.max(0.68D, middle.dot(first));
        Vec3[][] result = new Vec3[3][4];
        Vec3[] centres = {shoulder, elbow, tip};
        Vec3[] depths = {first, middle.scale(miter), last};
        for (int row = 0; row < 3; row++) {
            for (int corner = 0; corner < 4; corner++) {
                double x = corner == 0 || corner == 3 ? -halfWidth : halfWidth;
                double z = corner < 2 ? -halfDepth : halfDepth;
                result[row][corner] = centres[row].add(across.scale(x)).add(depths[row].scale(z));
            }
        }
        return result;
    }

    public static void render(PoseStack pose, SubmitNodeCollector nodes, Identifier skin, Vec3[] points,
            Vec3 across, boolean right, boolean slim, int light, int color) {
        int width = slim ? 3 : 4;
        Vec3[][] base = rings(points[0], points[1], points[2], across, slim, 0D);
        Vec3[][] sleeve = rings(points[0], points[1], points[2], across, slim, 0.005D);
        // Fully opaque colours use cutout rendering; any lower alpha in the top byte switches to
        // translucent so the arm can fade.
        nodes.submitCustomGeometry(pose, (color >>> 24) == 255
                ? RenderTypes.entityCutout(skin)
                : RenderTypes.entityTranslucent(skin), (matrix, buffer) -> {
            // The UV origins follow the 64×64 player skin layout: the right arm base is at (40,16)
            // with its sleeve at (40,32), and the left arm base is at (32,48) with its sleeve at
            // (48,48).
            layer(buffer, matrix, base, right ? 40 : 32, right ? 16 : 48, width, light, color);
            layer(buffer, matrix, sleeve, right ? 40 : 48, right ? 32 : 48, width, light, color);
        });
    }

    private static void layer(VertexConsumer buffer, PoseStack.Pose matrix, Vec3[][] rings,
            int u, int v, int width, int light, int color) {
        // These are the U starts of the four side faces in skin order, matching corner sides 0 to
        // 3. Even sides are width pixels wide and odd sides are 4 deep.
        int[] starts = {
                u + 8 + width, u + 4 + width,
                u + 4, u
        };
        for (int segment = 0; segment < 2; segment++) {
            for (int side = 0; side < 4; side++) {
                int next = (side + 1) % 4;
                int span = side % 2 == 0 ? width : 4;
                // Each segment takes 6 of the arm's 12 V pixels: the upper half uses v+4 to v+10
                // and the lower half v+10 to v+16. The U range runs from right to left, so the
                // texture is mirrored to match the winding.
                face(buffer, matrix, rings[segment][side], rings[segment + 1][side],
                        rings[segment + 1][next], rings[segment][next],
                        starts[side] + span, v + 4 + segment * 6,
                        starts[side], v + 10 + segment * 6, light, color);
            }
        }
        // The shoulder cap uses the top texture square and the tip cap uses the bottom square
        // beside it, with their winding reversed so each faces outward.
        face(buffer, matrix, rings[0][3], rings[0][0], rings[0][1], rings[0][2],
                u + 4, v, u + 4 + width, v + 4, light, color);
        face(buffer, matrix, rings[2][0], rings[2][3], rings[2][2], rings[2][1],
                u + 4 + width, v, u + 4 + width * 2, v + 4, light, color);
    }

    private static void face(VertexConsumer buffer, PoseStack.Pose matrix, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
            float u0, float v0, float u1, float v1, int light, int color) {
        // The normal comes from the winding of a, b and c, so the corner order passed in decides
        // lighting.
        Vec3 normal = b.subtract(a).cross(c.subtract(a)).normalize();
        vertex(buffer, matrix, a, u0, v0, normal, light, color);
        vertex(buffer, matrix, b, u0, v1, normal, light, color);
        vertex(buffer, matrix, c, u1, v1, normal, light, color);
        vertex(buffer, matrix, d, u1, v0, normal, light, color);
    }

    private static void vertex(VertexConsumer buffer, PoseStack.Pose matrix, Vec3 p, float u, float v,
            Vec3 normal, int light, int color) {
        buffer.addVertex(matrix, (float) p.x, (float) p.y, (float) p.z)
                .setColor(color)
                .setUv(u / 64F, v / 64F)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(matrix, (float) normal.x, (float) normal.y, (float) normal.z);
    }
}
