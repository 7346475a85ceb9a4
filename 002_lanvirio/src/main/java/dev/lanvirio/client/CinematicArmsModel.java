package dev.lanvirio.client;

import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import dev.lanvirio.LanvirioContent;

import net.minecraft.resources.Identifier;

public final class CinematicArmsModel extends GeoModel<CinematicArms> {
	@Override
	public Identifier getModelResource(GeoRenderState state) {
		return LanvirioContent.id("item/cinematic_arms");
	}

	@Override
	public Identifier getTextureResource(GeoRenderState state) {
		// Uses the skin set by the last sample. Falls back to the default texture before any
		// sample and after end().
		Identifier skin = CinematicArms.skinTexture();
		return skin != null ? skin
				: LanvirioContent.id("textures/item/cinematic_heart.png");
	}

	@Override
	public Identifier getAnimationResource(CinematicArms animatable) {
		// Kind 5 must load the solar animation file, so that the SOLAR clip chosen in
		// CinematicArms exists.
		return LanvirioContent.id(WorldCinematic.kind() == 5
				? "item/solar_arms" : "item/cinematic_arms");
	}
}
