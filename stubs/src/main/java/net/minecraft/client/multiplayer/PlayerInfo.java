// Stand-in for the game's player list entry (net.minecraft.client.multiplayer.PlayerInfo).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

public record PlayerInfo(GameProfile getProfile) {}
