/*
 * Tells GeckoLib which model, texture and animation file the cinematic arms use.
 */
package dev.lanvirio.client;

import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import dev.lanvirio.LanvirioContent;
import dev.lanvirio.SceneTimeline;

import net.minecraft.resources.Identifier;

public final class CinematicArmsModel extends GeoModel<CinematicArms> {
	@Override
	public Identifier getModelResource(GeoRenderState state) {
		return LanvirioContent.id("item/cinematic_arms");
	}

	@Override
	public Identifier getTextureResource(GeoRenderState state) {
		Identifier skin = CinematicArms.skinTexture();
		// Falls back to the heart texture until sample records a skin, and again after end clears
		// it.
		return skin != null ? skin : LanvirioContent.id("textures/item/cinematic_heart.png");
	}

	@Override
	public Identifier getAnimationResource(CinematicArms animatable) {
		// Follows the same solar-then-bed precedence as the controller in CinematicArms; the
		// rebirth, rewind and stairs clips all read the cinematic_arms file.
		return LanvirioContent.id(
				WorldCinematic.kind() == SceneTimeline.SOLAR ? "item/solar_arms"
				: BedWake.active() ? "item/bed_arms"
				: "item/cinematic_arms");
	}
}
