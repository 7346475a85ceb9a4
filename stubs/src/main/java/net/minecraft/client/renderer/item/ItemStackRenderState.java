// Stand-in for the game's resolved item (net.minecraft.client.renderer.item.ItemStackRenderState):
// keeps the stack and display context; submit() logs the item to the collector.
package net.minecraft.client.renderer.item;

import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class ItemStackRenderState {
    /**
     * HOOK for items drawn by their own renderer (e.g. an item implementing the animation library's
     * GeoItem): a later step sets this. It returns true when it submitted the item itself; null or
     * false means the plain item submission below.
     */
    public static SpecialRenderer specialRenderer;

    ItemStack stack = ItemStack.EMPTY;
    ItemDisplayContext displayContext = ItemDisplayContext.NONE;

    public ItemStackRenderState() {}

    public void clear() { stack = ItemStack.EMPTY; displayContext = ItemDisplayContext.NONE; }
    public boolean isEmpty() { return stack.isEmpty(); }
    public ItemStack stack() { return stack; }

    /** An empty state submits nothing. */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        if (isEmpty()) return;
        if (specialRenderer != null && specialRenderer.submit(this, poseStack, collector, light, overlay, outlineColor)) return;
        Vector3f at = poseStack.last().pose().transformPosition(new Vector3f());
        collector.record(String.format(Locale.ROOT, "item %s (%s), light 0x%X, overlay 0x%X, outline 0x%X at (%.2f, %.2f, %.2f)",
                stack, displayContext, light, overlay, outlineColor, at.x, at.y, at.z));
    }

    @FunctionalInterface
    public interface SpecialRenderer {
        boolean submit(ItemStackRenderState state, PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor);
    }
}
