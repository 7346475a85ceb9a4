/*
 * Draws a stair-climbing cinematic on the client: a wall of shards that cracks apart, a tinted
 * portrait built from the player's skin, a staircase the avatar climbs, and falling rain, plus a
 * screen overlay with radiating cracks and a closing dark fill. All timing comes from
 * StairMotion.time applied to the cinematic age, and every fade is an ease window over that time.
 * tick plays footstep sounds and two one-shot cues, tracked through lastStep and cue, which begin
 * resets. Model parts are baked once into static fields and all go through draw at full brightness
 * with a translucent render type; softEffects lowers intensities and skips the rain.
 */
package dev.lanvirio.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public final class StairsVision {
    private static final Identifier STONE = Identifier.withDefaultNamespace("textures/block/deepslate_tiles.png");
    private static final Identifier WALL = Identifier.withDefaultNamespace("textures/block/deepslate_bricks.png");
    private static final Identifier WHITE = Identifier.withDefaultNamespace("textures/block/white_concrete.png");
    /**
     * The step spans x -13..13 with its top face at y 0 and its front face at z 0, which the
     * side-edge strips in sideEdge line up with.
     */
    private static final ModelPart STEP = box(-13f, -2.88f, -5.36f, 26f, 2.88f, 5.36f);
    private static final ModelPart EDGE = box(-13f, -.18f, -.5f, 26f, .18f, .5f);
    /**
     * ModelPart coordinates are divided by 16 when rendered, so this 128-unit tile is 8 blocks
     * wide and matches the 8-block grid spacing in render, leaving the uncracked shards edge to
     * edge.
     */
    private static final ModelPart SHARD = box(-64f, -64f, -.2f, 128f, 128f, .4f);
    private static final ModelPart SHARD_EDGE = shardEdge();
    private static final ModelPart SPARK = box(-.4f, -.4f, -.4f, .8f, .8f, .8f);
    private static final ModelPart SIDE_EDGE = sideEdge(.18f);
    private static final ModelPart SIDE_GLOW = sideEdge(.8f);
    private static final ModelPart SIDE_HALO = sideEdge(1.6f);
    private static final ModelPart RAIN = box(-.08f, -24f, 0f, .16f, 48f, .16f);
    private static final ModelPart HEART = heart();
    private static final ModelPart HEAD = head(false);
    private static final ModelPart HAT = head(true);
    private static final ModelPart CHEST = skinPart(16, 16, -4f, 0f, -2f, 8f, 12f, 4f);
    private static final ModelPart COAT = skinPart(16, 32, -4f, 0f, -2f, 8f, 12f, 4f);
    private static final ModelPart RIGHT = skinPart(40, 16, -8f, 0f, -2f, 4f, 12f, 4f);
    private static final ModelPart LEFT = skinPart(32, 48, 4f, 0f, -2f, 4f, 12f, 4f);
    /**
     * Counts frames that actually drew anything; frames below the fade cutoff in render are not
     * counted.
     */
    private static int frames;
    /**
     * Starts at -1 so the first whole step reached plays a sound even when it is step 0.
     */
    private static int lastStep = -1;
    /**
     * Cue stage: 0 before the chime, 1 after it, 2 after the glass break, so each cue plays once
     * and the break never precedes the chime.
     */
    private static int cue;

    private StairsVision() {}

    public static int frames() { return frames; }
    public static void begin() { lastStep = -1; cue = 0; StairsAvatar.begin(); }
    public static double climb(double t) { return StairMotion.climb(t); }

    /**
     * Uses the integer part of climb as the step index; a sound plays only when that index changes
     * and t lies strictly between 16 and 88, with pitch alternating 0.86 on even steps and 0.78 on
     * odd ones.
     */
    public static void tick(int age) {
        double t = StairMotion.time(age);
        int step = (int)climb(t);
        if (step != lastStep && t > 16 && t < 88) {
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.DEEPSLATE_STEP, step % 2 == 0 ? 0.86f : 0.78f, 0.26f));
            lastStep = step;
        }
        float volume = LanvirioClient.softEffects ? 0.09f : 0.17f;
        if (cue == 0 && t >= 100) { Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.AMETHYST_BLOCK_CHIME, 0.78f, volume)); cue = 1; }
        if (cue == 1 && t >= 108) { Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.GLASS_BREAK, 0.55f, volume)); cue = 2; }
    }

    /**
     * fade is the product of an ease in over t 0..10 and an ease out over t 112..120; below 0.002
     * the whole scene is skipped before the pose stack is touched.
     */
    public static void render(float partial, PoseStack pose, SubmitNodeCollector nodes, AvatarRenderState avatar) {
        double t = StairMotion.time(WorldCinematic.age() + partial);
        double fade = SceneMotion.ease(t / 10.0) * (1.0 - SceneMotion.ease((t - 112.0) / 8.0));
        if (fade < 0.002) return;
        frames++;
        StairMotion.Pose movement = StairMotion.at(t);
        pose.pushPose();
        double burst = SceneMotion.ease((t - 108.0) / 12.0) * (LanvirioClient.softEffects ? 0.25 : 1.0);
        // A 9 by 7 grid of shards 24 units back; cracking both spreads the grid and pushes outer
        // cells further along z.
        for (int y = -3; y <= 3; y++) for (int x = -4; x <= 4; x++) {
            pose.pushPose();
            double crack = CinematicAccents.fracture(t, x, y);
            double split = crack * (LanvirioClient.softEffects ? 0.25 : 1.0);
            // Example with x 2, y 1, split 1: translation is 16 times 1.23 = 19.68, 8 times 1.23 =
            // 9.84, and z -24 + (2 + 3) times 0.55 = -21.25.
            pose.translate(x * 8 * (1 + split * 0.23), y * 8 * (1 + split * 0.23), -24 + split * (2 + Math.abs(x) + Math.abs(y)) * 0.55);
            pose.rotate(new Quaternionf().rotationXYZ((float)(y * split * 0.16), (float)(x * split * 0.14), (float)((x - y) * split * 0.025)));
            draw(SHARD, pose, nodes, WALL, color(fade, 0x294741));
            if (crack > 0) draw(SHARD_EDGE, pose, nodes, WHITE, color(fade * crack * (LanvirioClient.softEffects ? 0.15 : 0.50), 0xAFDFC1));
            pose.popPose();
        }
        // The portrait needs a skin and starts after t 18, fading in over the next 20 units.
        if (avatar.skin != null && t > 18) {
            double breath = Math.sin(t * 0.075);
            // Maps climb progress to -0.5 at step 0 and 0.5 at StairMotion.STEPS, so the head turn
            // follows the climb.
            double gaze = climb(t) / StairMotion.STEPS - 0.5;
            double reveal = SceneMotion.ease((t - 18) / 20.0);
            double lean = SceneMotion.ease((t - 27) / 49.0);
            pose.pushPose();
            pose.translate(0.34, -0.53 + breath * .045, -8.30);
            // Negative y and z scale flips the model's y-down, back-facing layout so the skin
            // parts render upright and facing the camera.
            pose.scale(8.5f, -8.5f, -8.5f);
            pose.rotate(new Quaternionf().rotationXYZ(.24f + (float)breath * .018f, -.32f, -.27f - (float)lean * .06f));
            // Fades out over t 108..116, ahead of the scene-wide fade that ends at 120.
            double portraitFade = fade * .83 * reveal * (1.0 - SceneMotion.ease((t - 108.0) / 8.0));
            Identifier skin = avatar.skin.body().texturePath();
            int portrait = color(portraitFade, 0xA8DFA3);
            draw(CHEST, pose, nodes, skin, portrait); draw(COAT, pose, nodes, skin, portrait);
            // The arms swing in opposite directions with breathing, and lean adds to each swing.
            portraitArm(RIGHT, -5.0, breath * .040 - .24 - lean * .080, pose, nodes, skin, portrait);
            portraitArm(LEFT, 5.0, -breath * .035 + .13 + lean * .050, pose, nodes, skin, portrait);
            pose.pushPose();
            pose.rotate(new Quaternionf().rotationXYZ((float)(.28 - gaze * .11), (float)(.08 - gaze * .32), -.045f));
            draw(HEAD, pose, nodes, skin, portrait); draw(HAT, pose, nodes, skin, portrait);
            MemoryFace.render(pose, nodes, portraitFade, .65 + .35 * lean);
            pose.popPose();
            pose.popPose();
        }
        // Places the staircase and turns it about Y so the steps are seen from the side;
        // subtracting the camera track makes the stairs slide past as the climb proceeds.
        pose.translate(-1.78, -1.78, -3.6);
        pose.rotate(new Quaternionf().rotationY(-1.5f));
        Vec3 tracking = StairMotion.cameraTrack(t);
        pose.translate(0, -tracking.y, -tracking.z);
        for (int i = -3; i < 14; i++) {
            // Steps more than about four ahead of the current climb dim toward a floor of 0.22, so
            // the near steps read brightest.
            double visibility = .22 + .78 * (1 - SceneMotion.ease((i - climb(t) - 4) / 7.0));
            double stepFade = fade * visibility;
            pose.pushPose();
            // Height stops rising at StairMotion.STEPS, so later indices form a flat landing while
            // still moving back by RUN each.
            pose.translate(0, Math.min(i, StairMotion.STEPS) * StairMotion.RISE, -i * StairMotion.RUN);
            // burst scatters steps during the break; for negative i Java's % yields values from -3
            // to 0, so the lowest steps scatter with flipped signs.
            pose.translate((i % 2 == 0 ? 1 : -1) * burst * (i % 4) * 0.26, -burst * i * 0.045, burst * (i % 3) * 0.35);
            pose.rotate(new Quaternionf().rotationZ((float)(burst * (i % 3 - 1) * 0.10)));
            // Darkens by 1.8% per step up to an 18% cap reached at i 10; negative i gives a factor
            // above 1 (1.054 at i -3), still too small to push any channel of 0x324842 past 255.
            double distant = 1 - Math.min(0.18, i * 0.018);
            draw(STEP, pose, nodes, STONE, color(stepFade, shade(0x324842, distant)));
            // Layers a faint top edge and a halo, glow and sharp line along the right side, each
            // brighter and thinner than the last.
            draw(EDGE, pose, nodes, WHITE, color(stepFade * .07, 0xB9E7A5));
            draw(SIDE_HALO, pose, nodes, WHITE, color(stepFade * .07, 0x7BAC68));
            draw(SIDE_GLOW, pose, nodes, WHITE, color(stepFade * .22, 0x7BAE69));
            draw(SIDE_EDGE, pose, nodes, WHITE, color(stepFade * .95, 0xB9EBA6));
            // Extra highlight from a wave that travels along the stairs; skipped when it is
            // negligible.
            double resonance = CinematicAccents.stairWave(t, i) * (LanvirioClient.softEffects ? 0.30 : 1.0);
            if (resonance > 0.001) {
                draw(SIDE_HALO, pose, nodes, WHITE, color(stepFade * resonance * .38, 0xA6EDCA));
                draw(EDGE, pose, nodes, WHITE, color(stepFade * resonance * .52, 0xD0F5D5));
            }
            pose.popPose();
        }
        pose.pushPose();
        // The avatar is placed at the motion root in the same stair-aligned space as the steps.
        pose.translate(movement.root().x, movement.root().y, movement.root().z);
        StairsAvatar.render(partial, pose, nodes, avatar);
        pose.popPose();
        // 36 rain streaks alternate sides of the stairs at x offsets 1.85..3.25 and spread over
        // eight depths.
        if (!LanvirioClient.softEffects) for (int i = 0; i < 36; i++) {
            pose.pushPose();
            // wraps the falling height into [0, 5)
            pose.translate((i % 2 == 0 ? -1 : 1) * (1.85 + i % 5 * .35), ((i * .73 - t * .04) % 5 + 5) % 5, -(i % 8));
            draw(RAIN, pose, nodes, WHITE, color(fade * .20, 0x8BBEAB));
            pose.popPose();
        }
        pose.popPose();
    }

    /**
     * Darkens the screen up to 0.41 over t 0..10, draws the crack rays from t 107, then fills to
     * near black over t 114..120.
     */
    public static void overlay(GuiGraphicsExtractor graphics, double t) {
        int w = graphics.guiWidth(), h = graphics.guiHeight();
        FullscreenVeil.draw(graphics, .41 * SceneMotion.ease(t / 10), 0x06141B);
        double breakage = SceneMotion.ease((t - 107) / 10);
        if (breakage > 0) for (int ray = 0; ray < 7; ray++) {
            // Seven rays evenly spaced around a centre at 47% width and 45% height, reaching up to
            // 65% of the shorter screen side.
            double angle = ray * Math.PI * 2 / 7 + .31, r = Math.min(w, h) * .65 * breakage;
            double x = w * .47, y = h * .45;
            // Each ray is three segments of a third of the radius; sin(ray + part) bends each by
            // up to 0.14 radians, and each starts where the previous one ended.
            for (int part = 0; part < 3; part++) {
                double angleAt = angle + Math.sin(ray + part) * .14;
                double nx = x + Math.cos(angleAt) * r / 3;
                double ny = y + Math.sin(angleAt) * r / 3;
                graphics.pose().pushMatrix();
                graphics.pose().translate((float)x, (float)y);
                // Rotating the matrix lets a 1-pixel-high fill along the local x axis cover the
                // segment at any angle.
                graphics.pose().rotate((float)Math.atan2(ny - y, nx - x));
                graphics.fill(0, 0, (int)Math.ceil(Math.hypot(nx - x, ny - y)), 1, color(breakage * .55, 0xB1D8C0));
                graphics.pose().popMatrix();
                x = nx; y = ny;
            }
        }
        graphics.fill(0, 0, w, h, color(SceneMotion.ease((t - 114) / 6) * .96, 0x09070F));
        WorldCinematic.collectedSoul(graphics, SceneMotion.ease((t - 112) / 8));
    }
    /**
     * Rotates the arm about a shoulder pivot: the pivot is given in model pixels, so dividing by
     * 16 converts it to the translated units, and 0.125 is 2 pixels down.
     */
    private static void portraitArm(ModelPart arm, double pivot, double rotation, PoseStack pose, SubmitNodeCollector nodes, Identifier skin, int tint) {
        pose.pushPose(); pose.translate(pivot / 16.0, .125, 0); pose.rotate(new Quaternionf().rotationX((float)rotation)); pose.translate(-pivot / 16.0, -.125, 0);
        draw(arm, pose, nodes, skin, tint); pose.popPose();
    }
    // packs the clamped opacity into the alpha byte
    private static int color(double a, int rgb) { return (int)(255 * Math.clamp(a, 0, 1)) << 24 | rgb; }
    // scales each RGB channel by the given factor
    private static int shade(int rgb, double a) { return (int)(((rgb >> 16) & 255) * a) << 16 | (int)(((rgb >> 8) & 255) * a) << 8 | (int)((rgb & 255) * a); }
    // 0xF000F0 is full block and sky light
    private static void draw(ModelPart part, PoseStack pose, SubmitNodeCollector nodes, Identifier texture, int tint) { nodes.submitModelPart(part, pose, RenderTypes.entityTranslucent(texture), 0xF000F0, OverlayTexture.NO_OVERLAY, null, tint); }
    /**
     * Each call builds and bakes its own one-cube mesh and returns that child, so shapes are built
     * once, when the static fields initialise.
     */
    private static ModelPart box(float x, float y, float z, float w, float h, float d) { MeshDefinition mesh = new MeshDefinition(); mesh.getRoot().addOrReplaceChild("part", CubeListBuilder.create().texOffs(0, 0).addBox(x, y, z, w, h, d), PartPose.ZERO); return LayerDefinition.create(mesh, 16, 16).bakeRoot().getChild("part"); }
    /**
     * Four thin strips frame the shard's border at z 0.21, just in front of the shard's front face
     * at 0.2, so the outline is not hidden by it.
     */
    private static ModelPart shardEdge() {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("edge", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-64f, -64f, 0.21f, 128f, .16f, .025f).addBox(-64f, 63.84f, .21f, 128f, .16f, .025f)
                .addBox(-64f, -64f, .21f, .16f, 128f, .025f).addBox(63.84f, -64f, .21f, .16f, 128f, .025f), PartPose.ZERO);
        return LayerDefinition.create(mesh, 16, 16).bakeRoot().getChild("edge");
    }
    /**
     * Rows 0..5 widen as 2, 4, 6, 8, 10, 10 units; rows 6 and 7 split into two 3-wide lobes at
     * -4..-1 and 1..4, giving the heart's notch.
     */
    private static ModelPart heart() { CubeListBuilder cubes = CubeListBuilder.create().texOffs(0, 0); for (int y = 0; y < 8; y++) { int half = Math.min(5, y + 1); if (y < 6) cubes.addBox(-half, y - 4, -.8f, half * 2, 1, 1.6f); else { cubes.addBox(-4, y - 4, -.8f, 3, 1, 1.6f); cubes.addBox(1, y - 4, -.8f, 3, 1, 1.6f); } } MeshDefinition mesh = new MeshDefinition(); mesh.getRoot().addOrReplaceChild("part", cubes, PartPose.ZERO); return LayerDefinition.create(mesh, 16, 16).bakeRoot().getChild("part"); }

    private static ModelPart sideEdge(float thickness) {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("part", CubeListBuilder.create().texOffs(0, 0)
                .addBox(13.05f, -thickness * .5f, -5.36f, .1f, thickness, 5.36f)
                .addBox(13.05f, -2.88f, -thickness * .5f, .1f, 2.88f, thickness), PartPose.ZERO);
        return LayerDefinition.create(mesh, 16, 16).bakeRoot().getChild("part");
    }

    /**
     * Draws nothing until t 72, fades in over 72..84 and out over 112..120; sparks stay only while
     * energy, which fades over 104..110, exceeds 0.001.
     */
    static void renderHeart(double t, PoseStack pose, SubmitNodeCollector nodes) {
        if (t <= 72) return;
        double fade = SceneMotion.ease((t - 72) / 12.0) * (1.0 - SceneMotion.ease((t - 112) / 8.0));
        pose.rotate(new Quaternionf().rotationY(1.5f)); float pulse = (float)(.68 + .035 * Math.sin(t * .30)); pose.scale(pulse, pulse, pulse);
        double gather = SceneMotion.ease((t - 92) / 13.0), energy = fade * (1 - SceneMotion.ease((t - 104) / 6.0));
        int count = LanvirioClient.softEffects ? 6 : 14;
        for (int i = 0; i < count && energy > 0.001; i++) {
            // Steps of 2.399 radians spread the sparks around the heart; gather, rising over t
            // 92..105, shrinks the radius from 0.51..0.69 to 0.13.
            double angle = i * 2.399 + t * .018, radius = (0.38 + i % 3 * .09) * (1 - gather) + .13;
            pose.pushPose(); pose.translate(Math.cos(angle) * radius, Math.sin(angle) * radius * .8, Math.sin(angle * 1.7) * .12);
            float size = (float)(.36 + .28 * CinematicAccents.pulse(t, 96 + i * .35, 7)); pose.scale(size, size, size);
            draw(SPARK, pose, nodes, WHITE, color(energy * (LanvirioClient.softEffects ? .22 : .60), i % 3 == 0 ? 0xF3D7B0 : 0xB6E2C8)); pose.popPose();
        }
        draw(HEART, pose, nodes, WHITE, color(fade, 0xEF6574));
    }

    /**
     * Uses the 64 by 64 skin layout; only the part at (16, 32), the jacket layer, is inflated by
     * 0.1 so it sits just outside the chest.
     */
    private static ModelPart skinPart(int u, int v, float x, float y, float z, float w, float h, float d) { MeshDefinition mesh = new MeshDefinition(); mesh.getRoot().addOrReplaceChild("part", CubeListBuilder.create().texOffs(u, v).addBox(x, y, z, w, h, d, new CubeDeformation(u == 16 && v == 32 ? .1f : 0)), PartPose.ZERO); return LayerDefinition.create(mesh, 64, 64).bakeRoot().getChild("part"); }
    /**
     * The hat layer is read from u 32 and inflated by 0.1 so it wraps the head cube.
     */
    private static ModelPart head(boolean hat) { MeshDefinition mesh = new MeshDefinition(); mesh.getRoot().addOrReplaceChild("part", CubeListBuilder.create().texOffs(hat ? 32 : 0, 0).addBox(-4, -8, -4, 8, 8, 8, new CubeDeformation(hat ? .1f : 0)), PartPose.ZERO); return LayerDefinition.create(mesh, 64, 64).bakeRoot().getChild("part"); }
}
