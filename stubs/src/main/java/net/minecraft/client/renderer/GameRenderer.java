// Stand-in for the game's renderer (net.minecraft.client.renderer.GameRenderer): only the render state it extracts into.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.state.GameRenderState;

public class GameRenderer {
    private final GameRenderState gameRenderState = new GameRenderState();

    public GameRenderer() {}

    public GameRenderState gameRenderState() { return gameRenderState; }
}
