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

/**
 * During a world cinematic, cinematic limbs are submitted through the first-person hand pass and
 * the vanilla hands are only drawn, shifted down, while they blend back in.
 */
@Mixin(FirstPersonHandsAndItemsRenderer.class)
public abstract class CinematicHandsRendererMixin {
	/**
	 * Records whether HEAD pushed a pose, so RETURN pops exactly once and only after a matching
	 * push.
	 */
	@Unique private boolean lanvirio$returnPose;

	/** Offsets or cancels the vanilla hand pass; a pushed pose is popped again at RETURN. */
	@Inject(method = "submitHandsWithItems", at = @At("HEAD"), cancellable = true)
	private void lanvirio$cinematicHands(float partialTicks, PoseStack poseStack, SubmitNodeCollector collector, PlayerRenderState player, FirstPersonHandsAndItemsRenderState hands, CallbackInfo callback) {
		// Cleared first so a stale value from an earlier call can never cause an unmatched pop.
		this.lanvirio$returnPose = false;
		if (!WorldCinematic.active()) {
			if (WorldCinematic.returningHands()) {
				// After the cinematic, the hands slide back in by this offset until
				// returningHands() ends.
				poseStack.pushPose(); poseStack.translate(0, WorldCinematic.handReturnOffset(partialTicks), 0);
				this.lanvirio$returnPose = true;
			}
			return;
		}
		// With no avatar state, nothing cinematic is drawn and the vanilla hands render unshifted.
		if (player.avatarRenderState == null) return;

		// Cinematic limbs are drawn first; the vanilla hands follow only while blending in.
		CinematicLimbRenderer.render(partialTicks, poseStack, collector, player.avatarRenderState);
		double handReveal = WorldCinematic.handBlend(partialTicks);
		if (handReveal > 0) {
			// At handReveal 1 the shift is 0. At 0.5 the hands sit 0.575 lower.
			poseStack.pushPose(); poseStack.translate(0, -1.15 * (1 - handReveal), 0); this.lanvirio$returnPose = true;
		} else {
			// Cancelling at HEAD also skips the RETURN injector, which is why no pose may be
			// pushed on this path.
			callback.cancel();
		}
	}

	@Inject(method = "submitHandsWithItems", at = @At("RETURN"))
	private void lanvirio$restorePose(float partialTicks, PoseStack poseStack, SubmitNodeCollector collector, PlayerRenderState player, FirstPersonHandsAndItemsRenderState hands, CallbackInfo callback) {
		if (this.lanvirio$returnPose) { poseStack.popPose(); this.lanvirio$returnPose = false; }
	}
}
