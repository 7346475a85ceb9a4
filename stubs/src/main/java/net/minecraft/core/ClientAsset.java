// Stand-in for the game's client asset references (net.minecraft.core.ClientAsset): a texture by its path.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {
    record Texture(Identifier texturePath) implements ClientAsset {}
}
