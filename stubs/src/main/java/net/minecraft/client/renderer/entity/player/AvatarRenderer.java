// Stand-in for the game's player renderer (net.minecraft.client.renderer.entity.player.AvatarRenderer):
// extracts an avatar's state; the stand-in players carry no skin, so all wear the default wide one.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public class AvatarRenderer extends EntityRenderer<Avatar, AvatarRenderState> {
    private static final PlayerSkin DEFAULT_SKIN = new PlayerSkin(
            new ClientAsset.Texture(Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png")), PlayerModelType.WIDE);

    public AvatarRenderer() {}

    @Override public void extractRenderState(Avatar entity, AvatarRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        extractHumanoid(entity, state, partialTick);
        state.isSpectator = entity.isSpectator();
        state.skin = DEFAULT_SKIN;
    }
}
