// Stand-in for the game's render type (net.minecraft.client.renderer.rendertype.RenderType): a name
// and the texture it samples (null when it samples none).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
    @Override public String toString() { return texture == null ? name : name + "(" + texture + ")"; }
}
