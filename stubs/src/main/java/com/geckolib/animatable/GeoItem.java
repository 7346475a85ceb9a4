// Stand-in for the animation library's animated item (com.geckolib.animatable.GeoItem): an animatable
// item that hands the game the provider of its item renderer.
package com.geckolib.animatable;

import java.util.function.Consumer;

import com.geckolib.animatable.client.GeoRenderProvider;

public interface GeoItem extends GeoAnimatable {
    void createGeoRenderer(Consumer<GeoRenderProvider> consumer);
}
