// Stand-in for the animation library's render provider (com.geckolib.animatable.client.GeoRenderProvider):
// supplies the renderer an animated item is drawn with.
package com.geckolib.animatable.client;

import com.geckolib.renderer.GeoItemRenderer;

public interface GeoRenderProvider {
    /** The renderer for the item, or null when it has none. */
    default GeoItemRenderer<?> getGeoItemRenderer() { return null; }
}
