// Stand-in for the game's first-person hands renderer (net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer):
// submits each arm with its held item to the collector. Stand-in players are right-handed.
package net.minecraft.client.renderer;

import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class FirstPersonHandsAndItemsRenderer {
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final ItemStackRenderState itemState = new ItemStackRenderState();

    public FirstPersonHandsAndItemsRenderer() {}

    public void submitHandsWithItems(float partialTicks, PoseStack poseStack, SubmitNodeCollector collector, PlayerRenderState player, FirstPersonHandsAndItemsRenderState state) {
        int light = player.avatarRenderState == null ? 15728880 : player.avatarRenderState.lightCoords;
        Minecraft minecraft = Minecraft.getInstance();
        float pitch = minecraft == null ? 0 : minecraft.gameRenderer.gameRenderState().levelRenderState.cameraRenderState.xRot;
        // Swing and equip progress are fixed at 0 for both hands here, where the game works them
        // out for each hand every frame.
        submitArmWithItem(player, state, partialTicks, pitch, InteractionHand.MAIN_HAND, 0, state.mainHandItem, 0, poseStack, collector, light);
        submitArmWithItem(player, state, partialTicks, pitch, InteractionHand.OFF_HAND, 0, state.offHandItem, 0, poseStack, collector, light);
    }

    /** The arm sits on its side of the view, lowered by the equip progress; the item is submitted in the arm's pose. */
    public void submitArmWithItem(PlayerRenderState playerRenderState, FirstPersonHandsAndItemsRenderState renderState, float partialTick, float pitch,
            InteractionHand hand, float swingProgress, ItemStack item, float equipProgress, PoseStack poseStack, SubmitNodeCollector collector, int lightCoords) {
        boolean right = hand == InteractionHand.MAIN_HAND;
        poseStack.pushPose();
        poseStack.translate(right ? 0.5F : -0.5F, -0.5F - 0.6F * equipProgress, -0.7F);
        Vector3f at = poseStack.last().pose().transformPosition(new Vector3f());
        // The arm is only logged as a text line here, where the game submits the arm model drawn
        // with the player's skin.
        collector.record(String.format(Locale.ROOT, "first-person %s arm (%s), light 0x%X, swing %.2f at (%.2f, %.2f, %.2f)",
                right ? "right" : "left", hand, lightCoords, swingProgress, at.x, at.y, at.z));
        itemModelResolver.updateForLiving(itemState, item, right ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, null);
        itemState.submit(poseStack, collector, lightCoords, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }
}
