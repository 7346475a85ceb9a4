/*
 * Gives the relic presentation first claim on the attack button.
 */
package dev.lanvirio.client.mixin;

import dev.lanvirio.client.RelicPresentation;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class RelicAttackMixin {

    /**
     * When attack() returns true, vanilla startAttack is skipped and reports false, so no normal
     * attack starts.
     */
    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void lanvirio$useRelic(CallbackInfoReturnable<Boolean> ci) {
        if (RelicPresentation.attack()) ci.setReturnValue(false);
    }

    /**
     * While claimsAttack() is true, the held-button path is cancelled, so blocks are not mined.
     */
    @Inject(method = "continueAttack", at = @At("HEAD"), cancellable = true)
    private void lanvirio$noMiningWithRelic(boolean attackKey, CallbackInfo ci) {
        if (RelicPresentation.claimsAttack()) ci.cancel();
    }
}
