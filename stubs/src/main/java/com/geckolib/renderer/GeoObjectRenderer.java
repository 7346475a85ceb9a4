// Stand-in for the animation library's renderer (com.geckolib.renderer.GeoObjectRenderer): renders an
// animatable with a related object (which also picks its instance id) in render passes that animate its
// controllers, pose the model's bones and record each drawn bone into the node collector.
package com.geckolib.renderer;

import java.util.ArrayList;
import java.util.Locale;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationProcessor;
import com.geckolib.animation.state.BoneSnapshot;
import com.geckolib.animation.state.ControllerState;
import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.cache.model.GeoBone;
import com.geckolib.constant.DataTickets;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.util.GeckoLibUtil;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public abstract class GeoObjectRenderer<T extends GeoAnimatable, O, R extends GeoRenderState> {
    /** Called after the renderer's own adjustments, before the bones are drawn. */
    @FunctionalInterface
    public interface RenderPassCallback<R extends GeoRenderState> { void onRenderPass(RenderPassInfo<R> pass, BoneSnapshots bones); }

    private final GeoModel<T> model;
    private float scale = 1;

    public GeoObjectRenderer(GeoModel<T> model) { this.model = model; }

    public GeoObjectRenderer<T, O, R> withScale(float value) { scale = value; return this; }
    public GeoModel<T> getGeoModel() { return model; }

    /** Which animation state (controllers) of the animatable this object uses. */
    public abstract long getInstanceId(T animatable, O relatedObject);
    public abstract void addRenderData(T animatable, O relatedObject, R renderState, float partialTick);
    /** Before the bones are adjusted; the place to add per-bone renders. */
    public abstract void adjustRenderPose(RenderPassInfo<R> pass);
    public void adjustModelBonesForRender(RenderPassInfo<R> pass, BoneSnapshots bones) {}
    public RenderType getRenderType(R renderState, Identifier texture) { return RenderTypes.entityCutout(texture); }
    public int getRenderColor(T animatable, O relatedObject, float partialTick) { return 0xFFFFFFFF; }

    @SuppressWarnings("unchecked")
    public R createRenderState(T animatable, O relatedObject) { return (R) new GeoRenderState.Impl(); }

    /**
     * Puts PARTIAL_TICK, calls addRenderData, puts TICK if it added none (the game time plus the partial tick),
     * then animates the instance's controllers at that tick and puts their states as ANIMATION_CONTROLLER_STATES.
     */
    public void fillRenderState(T animatable, O relatedObject, R renderState, float partialTick) {
        renderState.addGeckolibData(DataTickets.PARTIAL_TICK, partialTick);
        addRenderData(animatable, relatedObject, renderState, partialTick);
        if (renderState.getGeckolibData(DataTickets.TICK) == null)
            renderState.addGeckolibData(DataTickets.TICK, GeckoLibUtil.getGameTime() + partialTick);
        ControllerState[] states = animatable.getAnimatableInstanceCache().getManagerForId(getInstanceId(animatable, relatedObject))
                .animate(renderState.getGeckolibData(DataTickets.TICK), () -> model.getBakedAnimations(model.getAnimationResource(animatable)));
        renderState.addGeckolibData(DataTickets.ANIMATION_CONTROLLER_STATES, states);
    }

    public void performRenderPass(T animatable, O relatedObject, PoseStack poseStack, SubmitNodeCollector collector,
            CameraRenderState camera, int light, float partialTick) {
        performRenderPass(animatable, relatedObject, poseStack, collector, camera, light, partialTick, null);
    }

    /**
     * Fills a render state (animating the controllers), poses the model's bones from their clips, then calls
     * adjustRenderPose, adjustModelBonesForRender and the callback (may be null) and draws the bones.
     */
    public void performRenderPass(T animatable, O relatedObject, PoseStack poseStack, SubmitNodeCollector collector,
            CameraRenderState camera, int light, float partialTick, RenderPassCallback<R> callback) {
        R state = createRenderState(animatable, relatedObject);
        fillRenderState(animatable, relatedObject, state, partialTick);
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(state));
        BoneSnapshots bones = BoneSnapshots.createForModel(baked, new ArrayList<>());
        AnimationProcessor.createBoneSnapshots(state.getGeckolibData(DataTickets.ANIMATION_CONTROLLER_STATES), bones);
        RenderType type = getRenderType(state, model.getTextureResource(state));
        poseStack.pushPose();
        poseStack.scale(scale, scale, scale);
        RenderPassInfo<R> pass = new RenderPassInfo<>(baked, state, poseStack, bones, getRenderColor(animatable, relatedObject, partialTick));
        adjustRenderPose(pass);
        adjustModelBonesForRender(pass, bones);
        if (callback != null) callback.onRenderPass(pass, bones);
        for (GeoBone bone : baked.topLevelBones()) renderBone(pass, bone, type, light, collector);
        poseStack.popPose();
    }

    /**
     * Moves the pose by the bone's animated offset (pixels / 16) and rotates it about the pivot by rest plus
     * animated rotation (Z, Y, X); records the bone (with where its pivot ends up) unless skipped, runs its per-bone renders, then its children.
     */
    private void renderBone(RenderPassInfo<R> pass, GeoBone bone, RenderType type, int light, SubmitNodeCollector collector) {
        PoseStack poseStack = pass.poseStack();
        BoneSnapshot snapshot = pass.bones().get(bone.getName()).orElseThrow();
        Vector3fc pivot = bone.getPivot(), rest = bone.getRotation();
        poseStack.pushPose();
        poseStack.translate(snapshot.getTranslateX() / 16.0, snapshot.getTranslateY() / 16.0, snapshot.getTranslateZ() / 16.0);
        poseStack.translate(pivot.x() / 16.0, pivot.y() / 16.0, pivot.z() / 16.0);
        poseStack.rotate(new Quaternionf().rotationZYX(rest.z() + snapshot.getRotZ(), rest.y() + snapshot.getRotY(), rest.x() + snapshot.getRotX()));
        poseStack.translate(-pivot.x() / 16.0, -pivot.y() / 16.0, -pivot.z() / 16.0);
        if (!bone.isSkipRender() && !snapshot.isRenderSkipped()) {
            Vector3f at = poseStack.last().pose().transformPosition(new Vector3f(pivot).div(16));
            collector.record(String.format(Locale.ROOT, "geo bone %s/%s %s, light 0x%X, color 0x%08X at (%.2f, %.2f, %.2f)",
                    pass.model().id(), bone.getName(), type, light, pass.renderColor(), at.x, at.y, at.z));
        }
        for (RenderPassInfo.PerBoneRender<R> render : pass.getPerBoneRenders(bone)) {
            poseStack.pushPose();
            render.render(pass, bone, collector);
            poseStack.popPose();
        }
        for (GeoBone child : bone.getChildren()) renderBone(pass, child, type, light, collector);
        poseStack.popPose();
    }
}
