// Stand-in for the game's render type factory (net.minecraft.client.renderer.rendertype.RenderTypes):
// the entity and effect types the client code submits with.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final RenderType LIGHTNING = new RenderType("lightning", null);

    public static RenderType entityCutout(Identifier texture) { return new RenderType("entity_cutout", texture); }
    public static RenderType entityTranslucent(Identifier texture) { return new RenderType("entity_translucent", texture); }
    public static RenderType lightning() { return LIGHTNING; }

    private RenderTypes() {}
}
