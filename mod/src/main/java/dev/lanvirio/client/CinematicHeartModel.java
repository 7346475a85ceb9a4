/*
 * GeckoLib model that always points the cinematic heart's geometry, texture and animation at fixed
 * resources in the mod's namespace, whatever the render state or animatable passed in.
 */
package dev.lanvirio.client;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import dev.lanvirio.LanvirioContent;

import net.minecraft.resources.Identifier;

public final class CinematicHeartModel extends GeoModel<GeoAnimatable> {
	@Override
	public Identifier getModelResource(GeoRenderState state) {
		return LanvirioContent.id("item/cinematic_heart");
	}

	@Override
	public Identifier getTextureResource(GeoRenderState state) {
		return LanvirioContent.id("textures/item/cinematic_heart.png");
	}

	@Override
	public Identifier getAnimationResource(GeoAnimatable item) {
		return LanvirioContent.id("item/cinematic_heart");
	}
}
