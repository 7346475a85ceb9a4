// Stand-in for the game's extracted camera (net.minecraft.client.renderer.state.level.CameraRenderState):
// plain fields the host fills each frame.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public float yRot, xRot;
    public boolean initialized;

    public CameraRenderState() {}
}
