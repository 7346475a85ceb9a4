// Stand-in for the game's extracted entity (net.minecraft.client.renderer.entity.state.EntityRenderState):
// plain fields filled by EntityRenderer.extractRenderState.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class EntityRenderState {
    public double x, y, z;
    public int lightCoords = 15728880;
    public Component nameTag;
    public Vec3 nameTagAttachment;
}
