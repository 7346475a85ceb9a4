// Stand-in for the game's overlay texture coordinates (net.minecraft.client.renderer.texture.OverlayTexture).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** Packed (u 0, v 10): no hurt flash, no white flash. */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {}
}
