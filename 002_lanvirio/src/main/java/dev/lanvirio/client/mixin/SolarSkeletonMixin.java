package dev.lanvirio.client.mixin;

import dev.lanvirio.client.SolarScene;
import dev.lanvirio.client.WorldCinematic;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.monster.skeleton.SkeletonModel;
import net.minecraft.client.renderer.entity.state.SkeletonRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SkeletonModel.class)
public class SolarSkeletonMixin {

    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/SkeletonRenderState;)V", at = @At("RETURN"))
    private void lanvirio$burn(SkeletonRenderState state, CallbackInfo ci) {
        // Only the marked skeleton is reposed; other skeletons keep their vanilla animation.
        if (!SolarScene.markedTarget(state)) return;
        HumanoidModel<?> model = (HumanoidModel<?>) (Object) this;
        // Unclamped progress: age 126 gives 0, age 138 gives 0.5, and age 150 gives 1. It keeps
        // growing after 150.
        float disintegration = (WorldCinematic.age() - 126) / 24.0F;
        // Peaks at 1 when progress is 1/6 (age 130), returns to 0 at 1/3 (age 134), then stays at
        // 0.
        float strike = (float) Math.sin(Math.min(1.0F, disintegration * 3.0F) * Math.PI);
        model.body.xRot = -0.28F * strike + 0.55F * disintegration;
        model.head.xRot = -0.40F * strike + 0.30F * disintegration;
        // Arm angles are fixed and do not depend on progress.
        model.rightArm.xRot = -1.20F;
        model.leftArm.xRot = -1.05F;
        model.rightArm.zRot = -0.24F;
        model.leftArm.zRot = 0.24F;
        model.rightLeg.xRot = 0.16F * disintegration;
        model.leftLeg.xRot = -0.16F * disintegration;
    }
}
