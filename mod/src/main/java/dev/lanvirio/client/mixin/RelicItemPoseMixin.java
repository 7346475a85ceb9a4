/*
 * Poses and draws the relic in first person. Around each main-hand arm submission, a pose is
 * pushed at HEAD and popped at RETURN. The item is either raised by the presentation's hand offset
 * or moved by its idle animation. After all hands are submitted, the relic itself is rendered.
 * None of this runs while a cinematic is active.
 */
package dev.lanvirio.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanvirio.client.RelicPresentation;
import dev.lanvirio.client.WorldCinematic;

import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FirstPersonHandsAndItemsRenderer.class)
public abstract class RelicItemPoseMixin {

    /**
     * Tells the RETURN handler whether the HEAD handler pushed a pose. It keeps push and pop
     * balanced within each call.
     */
    @Unique
    private boolean lanvirio$itemPose;

    @Inject(method = "submitArmWithItem", at = @At("HEAD"))
    private void lanvirio$present(
            PlayerRenderState playerRenderState,
            FirstPersonHandsAndItemsRenderState renderState,
            float partialTick,
            float pitch,
            InteractionHand hand,
            float swingProgress,
            ItemStack item,
            float equipProgress,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            int lightCoords,
            CallbackInfo ci
    ) {
        // The flag is reset on every call, so a skipped call never leads to a pop.
        this.lanvirio$itemPose = false;
        // Only the main hand is posed. Outside a presentation, the item must count as animated for
        // the pose to apply.
        if (WorldCinematic.active() || hand != InteractionHand.MAIN_HAND
                || (!RelicPresentation.active() && !RelicPresentation.animated(item))) return;
        poseStack.pushPose();
        this.lanvirio$itemPose = true;
        if (RelicPresentation.active()) {
            // During a presentation the hand is moved only vertically, by the offset for this
            // partial tick.
            poseStack.translate(0.0, RelicPresentation.handOffset(partialTick), 0.0);
        } else {
            RelicPresentation.idle(poseStack, item, partialTick);
        }
    }

    @Inject(method = "submitArmWithItem", at = @At("RETURN"))
    private void lanvirio$restore(
            PlayerRenderState playerRenderState,
            FirstPersonHandsAndItemsRenderState renderState,
            float partialTick,
            float pitch,
            InteractionHand hand,
            float swingProgress,
            ItemStack item,
            float equipProgress,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            int lightCoords,
            CallbackInfo ci
    ) {
        if (!this.lanvirio$itemPose) return;
        // This pops the pose pushed at HEAD, so vanilla's later drawing uses its own transform
        // again.
        poseStack.popPose();
        this.lanvirio$itemPose = false;
    }

    /**
     * Runs at TAIL so the relic is submitted after vanilla's hands, using the same pose stack.
     */
    @Inject(method = "submitHandsWithItems", at = @At("TAIL"))
    private void lanvirio$relic(
            float partialTick,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            PlayerRenderState player,
            FirstPersonHandsAndItemsRenderState state,
            CallbackInfo ci
    ) {
        if (WorldCinematic.active()) return;
        // Falls back to full-bright light when no avatar state is available.
        RelicPresentation.render(
                partialTick,
                poseStack,
                collector,
                player.avatarRenderState == null ? 15728880 : player.avatarRenderState.lightCoords
        );
    }
}
