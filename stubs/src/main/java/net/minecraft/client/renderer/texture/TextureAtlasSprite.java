// Stand-in for the game's atlas sprite (net.minecraft.client.renderer.texture.TextureAtlasSprite): only
// the type; the mod passes none.
package net.minecraft.client.renderer.texture;

public final class TextureAtlasSprite {}
