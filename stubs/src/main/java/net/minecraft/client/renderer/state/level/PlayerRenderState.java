// Stand-in for the game's extracted local player (net.minecraft.client.renderer.state.level.PlayerRenderState).
package net.minecraft.client.renderer.state.level;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerRenderState {
    public AvatarRenderState avatarRenderState;

    public PlayerRenderState() {}
}
