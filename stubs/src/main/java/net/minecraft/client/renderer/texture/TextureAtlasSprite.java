// Stand-in for the game's atlas sprite (net.minecraft.client.renderer.texture.TextureAtlasSprite): only its name.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public final class TextureAtlasSprite {
    private final Identifier name;

    public TextureAtlasSprite(Identifier name) { this.name = name; }

    public Identifier name() { return name; }
    @Override public String toString() { return name.toString(); }
}
