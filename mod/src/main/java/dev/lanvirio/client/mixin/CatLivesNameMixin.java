/*
 * After vanilla name-tag extraction returns for any entity, this hook replaces the tag of the cat
 * under the crosshair with a light-purple lives label. A gold infinity marker is added for
 * protected cats, and the cat's custom name is kept in front when it has one. Nothing changes
 * while the HUD is hidden or a world cinematic runs.
 */
package dev.lanvirio.client.mixin;

import dev.lanvirio.LanvirioCats;
import dev.lanvirio.client.WorldCinematic;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityAttachment;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Shows a cat's remaining lives on its name tag while the crosshair is on it, with a marker for protected cats. */
@Mixin(EntityRenderer.class)
abstract class CatLivesNameMixin {
	@Inject(method = "extractNameTags(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/client/renderer/entity/state/EntityRenderState;FDD)V", at = @At("RETURN"))
	private void lanvirio$catLives(Entity entity, EntityRenderState state, float tickProgress, double distance, double cameraAngle, CallbackInfo callback) {
		var minecraft = Minecraft.getInstance();
		// The hit entity must be this very cat by identity, so only the targeted cat is labelled.
		if (!(entity instanceof Cat cat) || minecraft.gui.hud.isHidden() || WorldCinematic.active() || !(minecraft.hitResult instanceof EntityHitResult hit) || hit.getEntity() != cat) return;
		MutableComponent label = Component.translatable("lanvirio.cat.label", LanvirioCats.lives(cat)).withStyle(ChatFormatting.LIGHT_PURPLE);
		if (LanvirioCats.protectedCat(cat)) label.append(Component.literal(" · ∞").withStyle(ChatFormatting.GOLD));
		// A named cat yields its name, then " · ", then the label; appending goes to a copy, not
		// the returned display name.
		state.nameTag = cat.hasCustomName() ? cat.getDisplayName().copy().append(" · ").append(label) : label;
		// The tag is anchored at the cat's name-tag attachment for its current yaw.
		state.nameTagAttachment = cat.getAttachments().getNullable(EntityAttachment.NAME_TAG, 0, cat.getYRot());
	}
}
