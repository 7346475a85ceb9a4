// Stand-in for the game's player model widths (net.minecraft.world.entity.player.PlayerModelType).
package net.minecraft.world.entity.player;

public enum PlayerModelType { SLIM, WIDE }
