package dev.lanvirio.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.IdentityHashMap;
import java.util.Map;

import dev.lanvirio.client.TabLives;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lives in the tab list: a hardcore-heart counter after each player's name. */
@Mixin(PlayerTabOverlay.class)
abstract class PlayerTabLivesMixin {
	/**
	 * Holds the lives of the row whose name was built or drawn last; -1 means nothing to show. The
	 * overlay builds every name before it draws any text, so the icon wrap looks its row up again.
	 */
	@Unique private int lanvirio$rowLives = -1;
	/** The lives of each row, keyed by the very name component built for it; other text is no key. */
	@Unique private static final Map<Component, Integer> lanvirio$namedLives = new IdentityHashMap<>();
	@Unique private static final Identifier lanvirio$heart = Identifier.withDefaultNamespace("hud/heart/hardcore_full");
	@Unique private static final Identifier lanvirio$container = Identifier.withDefaultNamespace("hud/heart/container_hardcore");

	/** Each pass over the list builds its names anew. */
	@Inject(method = "extractRenderState", at = @At("HEAD"))
	private void lanvirio$forget(CallbackInfo callback) {
		lanvirio$namedLives.clear();
	}

	/** Remembers the row's lives and appends the count to the displayed name. */
	@Inject(method = "getNameForDisplay", at = @At("RETURN"), cancellable = true)
	private void lanvirio$name(PlayerInfo info, CallbackInfoReturnable<Component> callback) {
		this.lanvirio$rowLives = TabLives.get(info.getProfile().id());
		// A negative value from TabLives leaves the name unchanged and suppresses the icon.
		if (this.lanvirio$rowLives < 0) return;

		// The leading spaces leave room for the heart sprite drawn before the digits. Zero lives
		// is shown greyed.
		MutableComponent count = Component.literal("   " + this.lanvirio$rowLives).withStyle(style -> style.withColor(this.lanvirio$rowLives == 0 ? 0xB9A0A6 : 0xFFEEEE).withItalic(false).withBold(false));
		callback.setReturnValue(callback.getReturnValue().copy().append(count));
		lanvirio$namedLives.put(callback.getReturnValue(), this.lanvirio$rowLives);
	}

	/** Draws a hardcore heart sprite just before the appended count; only the empty container when no lives remain. */
	@WrapOperation(method = "extractRenderState", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;text(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;III)V"))
	private void lanvirio$icon(GuiGraphicsExtractor graphics, Font font, Component text, int x, int y, int color, Operation<Void> original) {
		original.call(graphics, font, text, x, y, color);
		this.lanvirio$rowLives = lanvirio$namedLives.getOrDefault(text, -1);
		if (this.lanvirio$rowLives < 0) return;
		// The 9-wide sprite ends 2 pixels before the count. Example: text 80 wide and "3" 5 wide
		// give heartX = x + 64, so the heart spans to x + 73 and the digit starts at x + 75.
		int heartX = x + font.width(text) - font.width(Integer.toString(this.lanvirio$rowLives)) - 11;
		// The container is always drawn. The full heart covers it only while lives remain.
		graphics.blitSprite(RenderPipelines.GUI_TEXTURED, lanvirio$container, heartX, y, 9, 9);
		if (this.lanvirio$rowLives > 0) graphics.blitSprite(RenderPipelines.GUI_TEXTURED, lanvirio$heart, heartX, y, 9, 9);
	}
}
