// Stand-in for the game's per-frame render state (net.minecraft.client.renderer.state.GameRenderState): holds the level state.
package net.minecraft.client.renderer.state;

import net.minecraft.client.renderer.state.level.LevelRenderState;

public class GameRenderState {
    public final LevelRenderState levelRenderState = new LevelRenderState();
}
