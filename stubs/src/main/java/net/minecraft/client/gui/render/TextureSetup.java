// Stand-in for the game's GUI texture binding (net.minecraft.client.gui.render.TextureSetup).
package net.minecraft.client.gui.render;

import net.minecraft.resources.Identifier;

public record TextureSetup(Identifier texture) {
    public static TextureSetup noTexture() { return new TextureSetup(null); }
}
