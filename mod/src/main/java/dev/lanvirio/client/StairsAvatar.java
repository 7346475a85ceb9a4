package dev.lanvirio.client;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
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
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** A humanoid GeckoLib avatar that climbs the stairs and collects the heart; its bones are driven from code. */
public final class StairsAvatar implements GeoAnimatable {
    private static final StairsAvatar INSTANCE = new StairsAvatar();
    private static final Renderer RENDERER = new Renderer();

    /** The walk cycle, then the reach that collects the heart. */
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.stairs.walk");
    private static final RawAnimation REACH = RawAnimation.begin().thenPlay("animation.stairs.collect");

    /** Bumped by {@link #begin()}, so a replayed run restarts its animation instead of keeping stale state. */
    private static int generation;
    private static int frames;
    /** Rendered frames in which the heart was fully in the hand. */
    private static int heldHeartFrames;
    /**
     * Starts at -1, which differs from generation's initial 0, so the first controller tick always
     * resets.
     */
    private int appliedGeneration = -1;
    private AnimatableInstanceCache cache;
    private static Identifier texture;
    private static boolean slim;

    public static void begin() {
        generation++;
    }

    public static int frames() { return frames; }

    public static int heldHeartFrames() { return heldHeartFrames; }

    public static void render(float partial, PoseStack pose, SubmitNodeCollector nodes, AvatarRenderState avatar) {
        // Without a skin nothing is drawn and the frame is not counted.
        if (avatar.skin == null) return;
        // Texture and slim are static and read by Model during the pass, so they must be set
        // before performRenderPass.
        texture = avatar.skin.body().texturePath();
        slim = avatar.skin.model() == PlayerModelType.SLIM;
        var camera = Minecraft.getInstance().gameRenderer.gameRenderState().levelRenderState.cameraRenderState;
        // Packed light at full block and sky level, so scene lighting never dims the avatar.
        RENDERER.performRenderPass(INSTANCE, 0, pose, nodes, camera, 0xF000F0, partial);
        frames++;
    }

    private StairsAvatar() {}

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<StairsAvatar>("stairs", state -> {
            // walk until t = 87, then the reach
            var animation = StairMotion.time(WorldCinematic.age()) < 87.0 ? WALK : REACH;
            // Resets whenever begin() has run since the last reset, or the wanted animation
            // changed, so a replay starts from its first frame.
            if (appliedGeneration != generation || !state.isCurrentAnimation(animation)) {
                state.controller().reset();
                state.setAnimation(animation);
                appliedGeneration = generation;
            }
            return state.setAndContinue(animation);
        }).setTransitionTicks(3));
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        if (cache == null) cache = GeckoLibUtil.createInstanceCache(this);
        return cache;
    }

    private static final class Model extends GeoModel<StairsAvatar> {
        @Override
        public Identifier getModelResource(GeoRenderState state) {
            return LanvirioContent.id(slim ? "item/stairs_avatar_slim" : "item/stairs_avatar");
        }

        public Identifier getTextureResource(GeoRenderState state) {
            return texture;
        }

        @Override
        public Identifier getAnimationResource(StairsAvatar animatable) {
            // Both model variants share this one animation file, so their bone names must match.
            return LanvirioContent.id("item/stairs_avatar");
        }
    }

    private static final class Renderer extends GeoObjectRenderer<StairsAvatar, Integer, GeoRenderState.Impl> {
        Renderer() {
            super(new Model());
            withScale((float) StairMotion.SCALE);
        }

        /** Drives the leg, body, head and arm bones from the StairMotion timeline. */
        public void adjustModelBonesForRender(RenderPassInfo<GeoRenderState.Impl> pass, BoneSnapshots bones) {
            double t = StairMotion.time(WorldCinematic.age()
                    + pass.getOrDefaultGeckolibData(DataTickets.PARTIAL_TICK, 0.0F));
            var motion = StairMotion.at(t);

            for (boolean right : new boolean[]{true, false}) {
                var leg = StairMotion.leg(motion, right);
                String side = right ? "right" : "left";
                bones.ifPresent(side + "_leg", b -> b.setRotX((float) leg.upper()));
                bones.ifPresent(side + "_knee", b -> b.setRotX((float) leg.knee()));
                // keep the foot level by cancelling the leg and knee rotation
                bones.ifPresent(side + "_foot", b -> b.setRotX((float) (-leg.upper() - leg.knee())));
            }

            // Each ease argument runs from 0 to 1, over t = 8..17 and over t = 82..88; the product
            // weights every walking pose against the bone's own pose.
            double walking = SceneMotion.ease((t - 8.0) / 9.0)
                    * (1.0 - SceneMotion.ease((t - 82.0) / 6.0));
            double cycle = Math.PI * StairMotion.stride(t);
            double swing = Math.cos(cycle - 0.2);
            bones.ifPresent("body", b -> {
                // With walking at 0 the animated rotation is kept unchanged.
                b.setRotX((float) (b.getRotX() * (1.0 - walking) - (0.40 + 0.045 * Math.sin(2 * cycle)) * walking));
                b.setRotY((float) (Math.sin(cycle) * 0.10 * walking));
                b.setRotZ((float) (Math.sin(cycle) * 0.036 * walking));
            });
            bones.ifPresent("head", b -> {
                b.setRotX((float) (b.getRotX() * (1.0 - walking) + 0.18 * walking));
                b.setRotY((float) (-0.06 * walking));
            });
            // the arms swing opposite each other while walking, elbows slightly bent
            bones.ifPresent("right_arm", b -> {
                b.setRotX((float) (b.getRotX() * (1.0 - walking) + (0.14 + 0.67 * swing) * walking));
                b.setRotZ((float) (-0.10 * walking));
            });
            bones.ifPresent("left_arm", b -> {
                b.setRotX((float) (b.getRotX() * (1.0 - walking) + (0.14 - 0.67 * swing) * walking));
                b.setRotZ((float) (0.10 * walking));
            });
            // Elbows blend toward a fixed rest bend, not the animated value, so the animation
            // never controls them.
            bones.ifPresent("right_elbow", b -> b.setRotX((float) ((1.0 + 0.12 * swing) * walking + 0.15 * (1.0 - walking))));
            bones.ifPresent("left_elbow", b -> b.setRotX((float) ((1.0 - 0.12 * swing) * walking + 0.15 * (1.0 - walking))));
        }

        /** Attaches the face to the head bone and, after t = 72, the heart to the right hand. */
        public void adjustRenderPose(RenderPassInfo<GeoRenderState.Impl> pass) {
            double t = StairMotion.time(WorldCinematic.age()
                    + pass.getOrDefaultGeckolibData(DataTickets.PARTIAL_TICK, 0.0F));

            pass.model().getBone("head").ifPresent(head -> pass.addPerBoneRender(head, (p, bone, nodes) -> {
                p.poseStack().pushPose();
                p.poseStack().scale(1.0F, -1.0F, 1.0F); // the bone frame is flipped about Y
                MemoryFace.render(p.poseStack(), nodes,
                        SceneMotion.ease(t / 10.0) * (1.0 - SceneMotion.ease((t - 114.0) / 6.0)), 0.7);
                p.poseStack().popPose();
            }));

            if (t <= 72.0) return; // no heart before t = 72

            pass.model().getBone("right_elbow").ifPresent(forearm -> pass.addPerBoneRender(forearm, (p, bone, nodes) -> {
                // the hand is the lower end of the forearm, taken into the model frame and lifted above the wrist
                var hand = new Vector3f(0.0F, -6.0F / 16.0F, 0.0F); // forearm lower end, model units
                p.poseStack().last().pose().transformPosition(hand);
                // Copy before inverting: JOML's invert() works in place and would otherwise change
                // the renderer's model matrix.
                var toModel = new Matrix4f(p.getModelRenderMatrixState()).invert();
                toModel.transformPosition(hand); // into the avatar's model frame (the heart is drawn here)
                hand.add(0.0F, 2.4F / 16.0F, 0.0F); // just above the wrist

                // the heart moves from its fixed spot into the hand between t = 100 and 105
                var toward = StairMotion.heartPosition().subtract(StairMotion.at(t).root()).scale(1.0 / StairMotion.SCALE);
                float lock = (float) SceneMotion.ease((t - 100.0) / 5.0);
                var at = new Vector3f((float) toward.x, (float) toward.y, (float) toward.z).lerp(hand, lock);
                // then toward a point just in front of the camera, taken into the model frame like the hand
                var eyeModel = toModel.transformPosition(new Vector3f(0.0F, 0.07F, -1.65F));
                float gaze = (float) SceneMotion.ease((t - 105.0) / 10.0);
                at.lerp(eyeModel, gaze);
                // Reset to the model matrix so the translation below is in the avatar's model
                // frame; the forearm transform is dropped here, so the hand must be computed
                // before this line.
                p.poseStack().last().set(p.getModelRenderMatrixPose());
                p.poseStack().translate(at.x, at.y, at.z);
                StairsVision.renderHeart(t, p.poseStack(), nodes);
                // Counts only once the blend into the hand is complete, and keeps counting while
                // the heart moves toward the camera.
                if (lock == 1.0F) heldHeartFrames++;
            }));
        }

        @Override
        public long getInstanceId(StairsAvatar animatable, Integer renderTick) {
            return 1L; // one fixed id, so the shared animatable keeps its animation state
        }

        @Override
        public RenderType getRenderType(GeoRenderState.Impl state, Identifier texture) {
            // A translucent type is needed for the alpha from getRenderColor to take effect.
            return RenderTypes.entityTranslucent(texture);
        }

        @Override
        public int getRenderColor(StairsAvatar animatable, Integer renderTick, float partialTick) {
            double t = StairMotion.time(WorldCinematic.age() + partialTick);
            int alpha = (int) (255.0 * SceneMotion.ease(t / 10.0)
                    * (1.0 - SceneMotion.ease((t - 114.0) / 6.0)));
            return (alpha << 24) | 0x00E7F2DE; // pale tint; the alpha fades in and out
        }

        @Override
        public void addRenderData(StairsAvatar animatable, Integer renderTick, GeoRenderState.Impl state, float partialTick) {
            // The timeline time is fed as the tick, so keyframes follow the scene rather than game
            // time.
            state.addGeckolibData(DataTickets.TICK, StairMotion.time(WorldCinematic.age()));
        }
    }
}
