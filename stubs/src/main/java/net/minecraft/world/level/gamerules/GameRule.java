// Stand-in for the game's game rule key (net.minecraft.world.level.gamerules.GameRule).
package net.minecraft.world.level.gamerules;

public record GameRule<T>(String id, T defaultValue) {}
