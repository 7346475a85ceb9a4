// Stand-in for the animation library's render pass (com.geckolib.renderer.base.RenderPassInfo): the model,
// render state, pose stack, bone snapshots and colour of one pass, and the per-bone renders added to it.
package com.geckolib.renderer.base;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.cache.model.GeoBone;
import com.geckolib.constant.dataticket.DataTicket;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import org.joml.Matrix4f;

public final class RenderPassInfo<R extends GeoRenderState> {
    /** Drawn with the pose stack at the bone's transform, whether or not the bone itself is drawn. */
    @FunctionalInterface
    public interface PerBoneRender<R extends GeoRenderState> { void render(RenderPassInfo<R> pass, GeoBone bone, SubmitNodeCollector collector); }

    private final BakedGeoModel model;
    private final R renderState;
    private final PoseStack poseStack;
    private final BoneSnapshots bones;
    private final int renderColor;
    private final PoseStack.Pose modelPose;
    private final Map<GeoBone, List<PerBoneRender<R>>> perBoneRenders = new IdentityHashMap<>();

    /** The model matrix is the pose stack's pose now. */
    public RenderPassInfo(BakedGeoModel model, R renderState, PoseStack poseStack, BoneSnapshots bones, int renderColor) {
        this.model = model;
        this.renderState = renderState;
        this.poseStack = poseStack;
        this.bones = bones;
        this.renderColor = renderColor;
        this.modelPose = poseStack.last().copy();
    }

    public BakedGeoModel model() { return model; }
    public PoseStack poseStack() { return poseStack; }
    public BoneSnapshots bones() { return bones; }
    public int renderColor() { return renderColor; }
    public <D> D getOrDefaultGeckolibData(DataTicket<D> ticket, D fallback) { return renderState.getOrDefaultGeckolibData(ticket, fallback); }
    /** The model's root transform (not a copy). */
    public Matrix4f getModelRenderMatrixState() { return modelPose.pose(); }
    public PoseStack.Pose getModelRenderMatrixPose() { return modelPose; }

    public void addPerBoneRender(GeoBone bone, PerBoneRender<R> render) { perBoneRenders.computeIfAbsent(bone, b -> new ArrayList<>()).add(render); }
    public List<PerBoneRender<R>> getPerBoneRenders(GeoBone bone) { return perBoneRenders.getOrDefault(bone, List.of()); }
}
