// Stand-in for the game's player skin (net.minecraft.world.entity.player.PlayerSkin): the body texture and the arm model.
package net.minecraft.world.entity.player;

import net.minecraft.core.ClientAsset;

public record PlayerSkin(ClientAsset.Texture body, PlayerModelType model) {}
