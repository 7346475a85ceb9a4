/*
 * After the vanilla skeleton pose is set, a skeleton the solar scene marks is re-posed from its
 * scene age: a recoil pulse drives an early flinch, and an eased collapse factor slumps it forward
 * and lowers it.
 */
package dev.lanvirio.client.mixin;

import dev.lanvirio.client.CinematicAccents;
import dev.lanvirio.client.SceneMotion;
import dev.lanvirio.client.SolarScene;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.monster.skeleton.SkeletonModel;
import net.minecraft.client.renderer.entity.state.SkeletonRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Poses a skeleton marked by the solar scene: a recoil pulse, then a slumping collapse. */
@Mixin(SkeletonModel.class)
public class SolarSkeletonMixin {
	@Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/SkeletonRenderState;)V", at = @At("RETURN"))
	private void lanvirio$burn(SkeletonRenderState state, CallbackInfo callback) {
		if (!SolarScene.markedTarget(state)) return;
		// Cast through Object because the mixin class is not statically a HumanoidModel.
		HumanoidModel<?> model = (HumanoidModel<?>) (Object) this;
		double age = SolarScene.targetAge(state);
		float recoil = (float) CinematicAccents.pulse(age, 4, 5);
		// The ease input is 0 at age 7 and 1 at age 22; age 14.5 gives 0.5 before easing.
		float collapse = (float) SceneMotion.ease((age - 7) / 15);
		// Tremor swings up to 0.025 radians and fades out as collapse nears 1.
		float tremor = (float) Math.sin(age * 2.3) * 0.025F * (1 - collapse);
		// Rotations are assigned, replacing the vanilla pose, while the y offsets below are added.
		model.body.xRot = -0.58F * recoil + 0.74F * collapse;
		model.body.zRot = 0.09F * recoil - 0.12F * collapse;
		model.head.xRot = -0.68F * recoil + 0.42F * collapse;
		model.head.yRot = 0.14F * recoil + tremor;
		// With recoil at 0, the right arm goes from -1.3 to -0.6 as collapse reaches 1.
		model.rightArm.xRot = -1.3F + 0.7F * collapse - 0.4F * recoil;
		model.leftArm.xRot = -1.05F + 0.9F * collapse - 0.3F * recoil;
		model.rightArm.zRot = -0.46F * recoil - 0.16F + tremor;
		model.leftArm.zRot = 0.39F * recoil + 0.19F - tremor;
		model.rightLeg.xRot = 0.25F * recoil + 0.28F * collapse; model.leftLeg.xRot = -0.23F * recoil - 0.13F * collapse;
		model.body.y += 3 * collapse; model.head.y += 3 * collapse; model.rightArm.y += 3 * collapse; model.leftArm.y += 3 * collapse;
	}
}
