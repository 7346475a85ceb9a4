package dev.lanvirio.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanvirio.client.CinematicLimbRenderer;
import dev.lanvirio.client.WorldCinematic;

import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FirstPersonHandsAndItemsRenderer.class)
public abstract class CinematicHandsRendererMixin {

    /**
     * True only between a push in the HEAD hook and its pop in the RETURN hook, so each push is
     * popped exactly once.
     */
    @Unique
    private boolean lanvirio$returnPose;

    @Inject(method = "submitHandsWithItems", at = @At("HEAD"), cancellable = true)
    private void lanvirio$cinematicHands(
            float partialTick,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            PlayerRenderState playerRenderState,
            FirstPersonHandsAndItemsRenderState handsRenderState,
            CallbackInfo ci
    ) {
        // Cleared on every call so a flag left from an earlier frame cannot cause a pop with no
        // matching push.
        this.lanvirio$returnPose = false;
        if (!WorldCinematic.active()) {
            if (!WorldCinematic.returningHands()) {
                return;
            }
            // After a cinematic, vanilla hands still draw, shifted vertically by the return
            // offset. The matching pop is in lanvirio$restorePose.
            poseStack.pushPose();
            poseStack.translate(0.0, WorldCinematic.handReturnOffset(partialTick), 0.0);
            this.lanvirio$returnPose = true;
            return;
        }
        // Without avatar state, vanilla hands render as usual, even during a cinematic.
        if (playerRenderState.avatarRenderState == null) {
            return;
        }
        CinematicLimbRenderer.render(
                partialTick,
                poseStack,
                collector,
                playerRenderState.avatarRenderState
        );
        // Cancelling skips the vanilla hands. The flag is still false here, so the RETURN hook has
        // nothing to pop.
        ci.cancel();
    }

    @Inject(method = "submitHandsWithItems", at = @At("RETURN"))
    private void lanvirio$restorePose(
            float partialTick,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            PlayerRenderState playerRenderState,
            FirstPersonHandsAndItemsRenderState handsRenderState,
            CallbackInfo ci
    ) {
        if (!this.lanvirio$returnPose) {
            return;
        }
        poseStack.popPose();
        this.lanvirio$returnPose = false;
    }
}
