// Stand-in for the animation library's item renderer (com.geckolib.renderer.GeoItemRenderer): renders an
// animated item for a stack; each stack object keeps its own animation state.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.GeoItem;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.item.ItemStack;

public class GeoItemRenderer<T extends GeoAnimatable> extends GeoObjectRenderer<T, ItemStack, GeoRenderState.Impl> {
    public GeoItemRenderer(GeoModel<T> model) { super(model); }

    @Override public long getInstanceId(T animatable, ItemStack stack) { return System.identityHashCode(stack); }
    @Override public void addRenderData(T animatable, ItemStack stack, GeoRenderState.Impl renderState, float partialTick) {}
    @Override public void adjustRenderPose(RenderPassInfo<GeoRenderState.Impl> pass) {}

    /** The library's hook into the game's item drawing: an item that is a GeoItem is drawn by its own renderer. */
    @SuppressWarnings("unchecked")
    public static boolean submitGeoItem(ItemStackRenderState state, PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        if (!(state.stack().getItem() instanceof GeoItem item)) return false;
        GeoItemRenderer<?>[] renderer = new GeoItemRenderer<?>[1];
        item.createGeoRenderer(provider -> renderer[0] = provider.getGeoItemRenderer());
        if (renderer[0] == null) return false;
        ((GeoItemRenderer<GeoAnimatable>) renderer[0]).renderItem(item, state.stack(), poseStack, collector, light, 0F);
        return true;
    }

    /** One render pass for the stack (animation time: the game clock, see GeckoLibUtil.setGameTime). */
    public void renderItem(T animatable, ItemStack stack, PoseStack poseStack, SubmitNodeCollector collector, int light, float partialTick) {
        performRenderPass(animatable, stack, poseStack, collector, null, light, partialTick);
    }
}
