// Stand-in for the game's extracted level state (net.minecraft.client.renderer.state.level.LevelRenderState): holds the camera.
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
