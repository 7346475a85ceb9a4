// Stand-in for the game's extracted player avatar (net.minecraft.client.renderer.entity.state.AvatarRenderState): adds spectator and skin.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.player.PlayerSkin;

public class AvatarRenderState extends HumanoidRenderState {
    public boolean isSpectator;
    public PlayerSkin skin;
}
