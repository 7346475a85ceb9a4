/*
 * Draws the rewind scene's floating clock: a gold rim, a dark dial, a crown, twelve hour marks, a
 * pointer and a hub, each baked once into a static ModelPart when the class loads. render runs
 * only for the rewind kind. It fades the clock with clockAppear, places and sways it with
 * clockPosition, and submits ShadowHands and RewindEffects in the same tilted frame before scaling
 * down to the clock parts. clockFrames counts the frames in which the clock was actually
 * submitted.
 */
package dev.lanvirio.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanvirio.SceneTimeline;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public final class CinematicProps {
    private static final Identifier GOLD = Identifier.withDefaultNamespace("textures/block/gold_block.png");
    private static final Identifier DARK = Identifier.withDefaultNamespace("textures/block/black_concrete.png");
    private static final Identifier WHITE = Identifier.withDefaultNamespace("textures/block/white_concrete.png");
    /**
     * Packed full-bright light (sky and block both 15), so the clock ignores world lighting.
     */
    private static final int LIGHT = 15728880;
    private static final ModelPart RIM = clockPart(true);
    private static final ModelPart DIAL = clockPart(false);
    private static final ModelPart POINTER = box(-0.45f, -1, 1.9f, 0.9f, 6, 0.65f);
    private static final ModelPart HUB = box(-0.85f, -0.85f, 2, 1.7f, 1.7f, 0.8f);
    private static final ModelPart MARK = box(-0.35f, 4.5f, 1.6f, 0.7f, 1.1f, 0.3f);
    private static final ModelPart CROWN = box(-1.4f, 7.4f, -0.25f, 2.8f, 2, 2.5f);
    private static int clockFrames;

    private CinematicProps() {}

    public static int clockFrames() { return clockFrames; }
    public static int handFrames() { return ShadowHands.frames(); }

    /**
     * The first ease's argument runs from 0 to 1 as t goes from 8 to 24, fading the clock in. It
     * is multiplied by one minus a second ease whose argument runs from 0 to 1 over ticks 116 to
     * 138, fading it out.
     */
    public static double clockAppear(double t) {
        return SceneMotion.ease((t - 8) / 16) * (1 - SceneMotion.ease((t - 116) / 22));
    }

    /**
     * The rest spot is 1.08 ahead and 0.23 up. While arriving, the clock sits up to 0.16 higher.
     * retreat, eased over ticks 38 to 73, pushes it back by 0.62 and up by 0.06 times its value.
     * The sine sway in x is scaled by arrive, so it vanishes while the clock is hidden.
     */
    public static Vec3 clockPosition(double t) {
        double retreat = SceneMotion.ease((t - 38) / 35);
        double arrive = clockAppear(t);
        return new Vec3(0.025 * Math.sin(t * 0.035) * arrive, 0.23 + (1 - arrive) * 0.16 + 0.06 * retreat, -1.08 - 0.62 * retreat);
    }

    public static void render(float partial, PoseStack pose, SubmitNodeCollector nodes) {
        if (WorldCinematic.kind() == SceneTimeline.STAIRS) return;
        if (WorldCinematic.kind() != SceneTimeline.REWIND) return;
        double t = WorldCinematic.age() + partial;
        double appear = clockAppear(t);
        // Below 0.002 the alpha byte would truncate to 0 anyway (255 * 0.002 is about 0.51).
        if (appear < 0.002) return;
        clockFrames++;
        pose.pushPose();
        Vec3 center = clockPosition(t);
        pose.translate(center.x, center.y, center.z);
        pose.rotate(new Quaternionf().rotationXYZ((float) Math.toRadians(-9 + Math.sin(t * 0.045) * 3),
                (float) Math.toRadians(8 + Math.sin(t * 0.028) * 4), 0));
        // ShadowHands and RewindEffects get the tilted but unscaled pose; the SIZE scale comes
        // after them, so only the clock parts shrink.
        ShadowHands.render(partial, pose, nodes);
        // The clock's streaks curl out from its rim in the same tilted frame.
        RewindEffects.render(pose, nodes, t);
        float size = (float) Clockwork.SIZE;
        pose.scale(size, size, size);
        // Alpha goes in the top byte and the low 24 bits carry the RGB tint, so appear 0.5 gives
        // an alpha of 127.
        int alpha = (int) (255 * appear) << 24;
        draw(RIM, pose, nodes, GOLD, alpha | 0x00ffffff);
        draw(DIAL, pose, nodes, DARK, alpha | 0x00ffffff);
        draw(CROWN, pose, nodes, GOLD, alpha | 0x00ffffff);
        for (int i = 0; i < 12; i++) {
            pose.pushPose();
            // Each mark is turned 30 degrees (pi/6) further about the dial's Z. The MARK box sits
            // 4.5 to 5.6 pixels up, so it lands inside the rim.
            pose.rotate(new Quaternionf().rotationZ((float) (i * Math.PI / 6)));
            draw(MARK, pose, nodes, GOLD, alpha | 0x00ffebcd);
            // softEffects cuts the trail glow to a quarter strength.
            double trail = CinematicAccents.clockTrail(t, i) * (LanvirioClient.softEffects ? 0.25 : 1);
            if (trail > 0.005) {
                // The glow copy sits 0.021 forward in the clock's scaled space and is widened, so
                // it halos the mark drawn just before it.
                pose.translate(0, 0, 0.021);
                pose.scale(1.35f, 1.08f, 1);
                draw(MARK, pose, nodes, WHITE, (int) (255 * appear * trail * 0.75) << 24 | 0x00d5bff1);
            }
            pose.popPose();
        }
        pose.pushPose();
        // The pointer turns by Clockwork.angle, the same angle that Clockwork.pad follows.
        pose.rotate(new Quaternionf().rotationZ((float) Clockwork.angle(t)));
        draw(POINTER, pose, nodes, WHITE, alpha | 0x00ffd58e);
        pose.popPose();
        draw(HUB, pose, nodes, GOLD, alpha | 0x00ffffff);
        pose.popPose();
    }

    private static void draw(ModelPart model, PoseStack pose, SubmitNodeCollector nodes, Identifier texture, int tint) {
        nodes.submitModelPart(model, pose, RenderTypes.entityTranslucent(texture), LIGHT,
                OverlayTexture.NO_OVERLAY, null, tint);
    }

    /**
     * Fills a 16x16 grid centred on (7.5, 7.5). The rim keeps cells whose centre distance lies
     * between 6.1 and 7.8. The dial adds one strip per row with half-width floor(sqrt(6.15² −
     * dy²)). Row 0 (dy 7.5) gets no strip, while row 7 (dy 0.5) gets half 6, a 12-pixel strip.
     */
    private static ModelPart clockPart(boolean rim) {
        CubeListBuilder cubes = CubeListBuilder.create().texOffs(0, 0);
        for (int y = 0; y < 16; y++) {
            if (rim) {
                for (int x = 0; x < 16; x++) {
                    double radius = Math.hypot(x - 7.5, y - 7.5);
                    if (radius <= 7.8 && radius > 6.1) cubes.addBox(x - 8, y - 8, -1, 1, 1, 2.6f);
                }
            } else {
                int half = (int) Math.floor(Math.sqrt(Math.max(0, 6.15 * 6.15 - Math.pow(y - 7.5, 2))));
                if (half > 0) cubes.addBox(-half, y - 8, -0.9f, half * 2, 1, 2.2f);
            }
        }
        return bake(cubes);
    }

    private static ModelPart box(float x, float y, float z, float w, float h, float d) {
        return bake(CubeListBuilder.create().texOffs(0, 0).addBox(x, y, z, w, h, d));
    }

    private static ModelPart bake(CubeListBuilder cubes) {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("part", cubes, PartPose.ZERO);
        // A 16x16 texture size with UV origin 0,0 makes each box sample the block texture
        // directly.
        return LayerDefinition.create(mesh, 16, 16).bakeRoot().getChild("part");
    }
}
