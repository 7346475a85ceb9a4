/*
 * Renders two translucent GeckoLib hands around the clock, one for each side, as singleton
 * instances. The left (side -1) plays the wind animation and is placed so that its key point lands
 * on Clockwork.pad; the right plays hold at a fixed offset. begin bumps a shared generation, which
 * makes each instance's controller restart its animation the next time it evaluates. Render-pass
 * callbacks write finger curls, and with diagnostics on they also write contact error and grip
 * depth into static fields that the getters read back. The wrist bone is hidden and replaced by
 * stacked forearm boxes that fade out.
 */
package dev.lanvirio.client;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.constant.DataTickets;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.GeoObjectRenderer;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.util.GeckoLibUtil;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanvirio.LanvirioContent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ShadowHands implements GeoAnimatable {
    private static final ShadowHands LEFT = new ShadowHands(-1);
    private static final ShadowHands RIGHT = new ShadowHands(1);

    private static final RawAnimation GRASP = RawAnimation.begin().thenPlay("animation.clock.hold");
    private static final RawAnimation WIND = RawAnimation.begin().thenPlay("animation.clock.wind");
    private static final Renderer RENDERER = new Renderer();
    private static final ModelPart[] FOREARM = forearm();

    private static int generation;
    private static int frames;
    private static final float[] fingerCurl = new float[2];
    private static float windingIndexCurl;
    /**
     * Stays at 1.0 until a diagnostic pass measures it.
     */
    private static float windingContactError = 1.0f;
    private static float gripFrontZ;
    private static boolean diagnostics;

    private final int side;
    private int appliedGeneration = -1;
    private AnimatableInstanceCache cache;

    private ShadowHands(int side) {
        this.side = side;
    }

    public static void begin() {
        generation++;
    }

    public static int frames() {
        return frames;
    }

    public static float sampledFingerCurl(boolean right) {
        return fingerCurl[right ? 1 : 0];
    }

    public static float windingIndexCurl() {
        return windingIndexCurl;
    }

    public static float windingContactError() {
        return windingContactError;
    }

    public static float gripFrontZ() {
        return gripFrontZ;
    }

    public static void enableDiagnostics(boolean value) {
        diagnostics = value;
    }

    public static void render(float partial, PoseStack pose, SubmitNodeCollector nodes) {
        double age = WorldCinematic.age() + partial;
        // Variation 3 shows no hands at all.
        if (WorldCinematic.variation() == 3) return;

        for (ShadowHands hand : new ShadowHands[] {LEFT, RIGHT}) {
            double fade = CinematicProps.clockAppear(age) * (hand.side < 0 ? Clockwork.windingVisibility(age) : 1.0);
            if (fade < 0.002) continue;
            pose.pushPose();
            // Captured before any hand transform, so diagnostic points can be brought back into
            // the clock's local space.
            Matrix4f clockInverse = new Matrix4f(pose.last().pose()).invert();
            Vec3 handleCenter = Clockwork.pad(age);
            Vector3f expectedHandleCenter = new Vector3f((float) handleCenter.x, (float) handleCenter.y, (float) handleCenter.z);
            // expectedHandleCenter is the handle centre in the same space that the index-tip
            // diagnostic transforms into, which makes their distance the contact error.
            pose.last().pose().transformPosition(expectedHandleCenter);
            if (hand.side > 0) {
                // Reset for each right-hand frame, then raised to the largest clock-local z over
                // the finger corners sampled below.
                gripFrontZ = -10.0f;
                pose.translate(0.155, -0.12, -0.145);
                pose.rotate(new Quaternionf().rotationXYZ(-0.2f, 0.0f, 0.45f));
            } else {
                Quaternionf attitude = new Quaternionf().rotationZ((float) (-0.65 + 0.16 * Math.sin(Clockwork.angle(age))));
                Vector3f rotatedKeyPoint = new Vector3f(-0.065625f, 0.175f, 0.0f).rotate(attitude);
                // Translating by pad minus the rotated key point, then rotating, puts that key
                // point exactly on the handle centre; the later x-mirror leaves it there because
                // its x offset is already applied.
                pose.translate(handleCenter.x - rotatedKeyPoint.x, handleCenter.y - rotatedKeyPoint.y, handleCenter.z - rotatedKeyPoint.z);
                pose.rotate(attitude);
                pose.scale(-1.0f, 1.0f, 1.0f);
            }

            CameraRenderState camera = Minecraft.getInstance().gameRenderer.gameRenderState().levelRenderState.cameraRenderState;
            // 15728880 is the full-bright packed light value, so the hands ignore world light.
            RENDERER.performRenderPass(hand, hand.side, pose, nodes, camera, 15728880, partial, (pass, bones) -> {
                bones.ifPresent(hand.side < 0 ? "middle" : "index",
                        bone -> fingerCurl[hand.side < 0 ? 0 : 1] = Math.abs(bone.getRotX()));
                if (hand.side < 0) {
                    bones.ifPresent("index", bone -> windingIndexCurl = Math.abs(bone.getRotX()));
                    if (diagnostics) pass.model().getBone("index_tip").ifPresent(tip -> pass.addPerBoneRender(tip, (render, bone, collector)
                            -> {
                        Vector3f actuallyTouched = new Vector3f(0.0f, 42.5f / 800.0f, 0.0f);
                        render.poseStack().last().pose().transformPosition(actuallyTouched);
                        windingContactError = actuallyTouched.distance(expectedHandleCenter);
                    }));
                } else if (diagnostics) {
                    for (String name : new String[] {"index", "middle", "ring", "little", "thumb", "index_tip", "middle_tip", "ring_tip", "little_tip", "thumb_tip"}) {
                        pass.model().getBone(name).ifPresent(bone -> pass.addPerBoneRender(bone, (render, target, collector) -> {
                            // Samples the eight corners of a 1×2×1.4-pixel box in bone space
                            // (pixels divided by 16) to estimate how far forward the fingers
                            // reach.
                            for (float x : new float[] {-0.5f, 0.5f})
                                for (float y : new float[] {0.0f, 2.0f})
                                    for (float z : new float[] {-0.7f, 0.7f}) {
                                        Vector3f point = new Vector3f(x / 16, y / 16, z / 16);
                                        render.poseStack().last().pose().transformPosition(point);
                                        clockInverse.transformPosition(point);
                                        gripFrontZ = Math.max(gripFrontZ, point.z);
                                    }
                        }));
                    }
                }
            });
            pose.popPose();
            frames++;
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>("grasp", state -> {
            if (!WorldCinematic.active()) return PlayState.STOP;
            RawAnimation animation = side < 0 ? WIND : GRASP;
            // Restarts from the beginning only once per generation, so calling begin replays both
            // hands' animations in sync.
            if (appliedGeneration != generation) {
                state.controller().reset();
                state.setAnimation(animation);
                appliedGeneration = generation;
            }
            return state.setAndContinue(animation);
        }).setTransitionTicks(0));
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() {
        // Created lazily on first request and then reused.
        if (cache == null) cache = GeckoLibUtil.createInstanceCache(this);
        return cache;
    }

    private static final class Renderer extends GeoObjectRenderer<ShadowHands, Integer, GeoRenderState.Impl> {
        Renderer() {
            super(new Model());
            withScale(0.7f);
        }

        @Override public void adjustModelBonesForRender(RenderPassInfo<GeoRenderState.Impl> pass, BoneSnapshots snapshots) {
            snapshots.ifPresent("wrist", bone -> bone.skipRender(true));
        }

        @Override public void adjustRenderPose(RenderPassInfo<GeoRenderState.Impl> pass) {
            pass.model().getBone("wrist").ifPresent(wrist -> pass.addPerBoneRender(wrist, (render, bone, nodes) -> {
                int baseColor = render.renderColor();
                for (int index = 0; index < FOREARM.length; index++) {
                    // Segments 0 and 1 keep full alpha and later ones fade by smootherstep: index
                    // 4 has half alpha, and index 7 reaches zero and is skipped.
                    int alpha = (int) ((baseColor >>> 24) * (1.0 - SceneMotion.ease((index - 1) / 6.0)));
                    if (alpha == 0) continue;
                    nodes.submitModelPart(FOREARM[index], render.poseStack(),
                            RenderTypes.entityTranslucent(Identifier.withDefaultNamespace("textures/block/white_concrete.png")),
                            15728880, OverlayTexture.NO_OVERLAY, null,
                            (alpha << 24) | (baseColor & 0x00FFFFFF));
                }
            }));
        }

        @Override public long getInstanceId(ShadowHands animatable, Integer side) {
            // Distinct ids keep the two sides' animation state apart.
            return side < 0 ? 1L : 2L;
        }

        @Override public RenderType getRenderType(GeoRenderState.Impl state, Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }

        @Override public int getRenderColor(ShadowHands animatable, Integer side, float partial) {
            double age = WorldCinematic.age() + partial;
            double fade = CinematicProps.clockAppear(age)
                    * (animatable.side < 0 ? Clockwork.windingVisibility(age) : 1.0);
            int variation = WorldCinematic.variation();
            // Alpha is 255 × fade × 0.45 (soft) or 0.88, times 0.67 under variation 2. For
            // example, full fade without softEffects gives 224.
            int alpha = (int) (255 * fade * (LanvirioClient.softEffects ? 0.45 : 0.88)
                    * (variation == 2 ? 0.67 : 1.0));
            int color = variation == 1 ? 0x4B627E : variation == 2 ? 0x615872 : 0x41244E;
            return (alpha << 24) | color;
        }

        @Override public void addRenderData(ShadowHands animatable, Integer side, GeoRenderState.Impl state, float partial) {
            // The animation clock is driven by the cinematic age, without partial ticks, rather
            // than game time.
            state.addGeckolibData(DataTickets.TICK, (double) WorldCinematic.age());
        }
    }

    private static final class Model extends GeoModel<ShadowHands> {
        @Override public Identifier getModelResource(GeoRenderState state) {
            return LanvirioContent.id("item/shadow_hand");
        }

        @Override public Identifier getTextureResource(GeoRenderState state) {
            return Identifier.withDefaultNamespace("textures/block/white_concrete.png");
        }

        @Override public Identifier getAnimationResource(ShadowHands animatable) {
            return LanvirioContent.id("item/clock_hands");
        }
    }

    private static ModelPart[] forearm() {
        // Part i is a 3×3×4 box spanning y from -4(i+1) to -4i, so the eight parts stack into one
        // 32-unit forearm below the wrist.
        ModelPart[] parts = new ModelPart[8];
        for (int i = 0; i < parts.length; i++) {
            MeshDefinition mesh = new MeshDefinition();
            mesh.getRoot().addOrReplaceChild("part", CubeListBuilder.create()
                    .texOffs(0, 0).addBox(-1.5f, -(i + 1) * 4, -1.5f, 3, 4, 3), PartPose.ZERO);
            parts[i] = LayerDefinition.create(mesh, 16, 16).bakeRoot().getChild("part");
        }
        return parts;
    }
}
