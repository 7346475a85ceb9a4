/*
 * Hooks skeleton render-state extraction so SolarScene can mark a skeleton as a target while it
 * burns or is dead. Marked skeletons lose the vanilla death pose and red tint and shrink instead.
 */
package dev.lanvirio.client.mixin;

import dev.lanvirio.client.SceneMotion;
import dev.lanvirio.client.SolarScene;

import net.minecraft.client.renderer.entity.AbstractSkeletonRenderer;
import net.minecraft.client.renderer.entity.state.SkeletonRenderState;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractSkeletonRenderer.class)
public class SolarSkeletonRendererMixin {

	/**
	 * Injecting at RETURN means vanilla has already filled the state, so the overrides below
	 * replace its values rather than being overwritten.
	 */
	@Inject(
			method = "extractRenderState(Lnet/minecraft/world/entity/monster/skeleton/AbstractSkeleton;Lnet/minecraft/client/renderer/entity/state/SkeletonRenderState;F)V",
			at = @At("RETURN")
	)
	private void lanvirio$target(AbstractSkeleton entity, SkeletonRenderState state, float partial, CallbackInfo ci) {
		// Marking runs before the check below, so the check sees this frame's state.
		SolarScene.markTarget(state, entity.getId(), entity.isOnFire() || !entity.isAlive(), partial);
		if (SolarScene.markedTarget(state)) {
			state.deathTime = 0f;                                  // suppress the default death animation
			// At target age 24 the shrink input is (24 - 16) / 16 = 0.5, so scale is multiplied by
			// 1 - 0.97 * ease(0.5).
			state.hasRedOverlay = false;
			// shrink the target away once it has been marked for more than 16 ticks
			state.scale *= 1f - 0.97f * (float) SceneMotion.ease((SolarScene.targetAge(state) - 16f) / 16f);
		}
	}
}
