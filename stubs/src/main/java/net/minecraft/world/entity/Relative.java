// Stand-in for the game's relative teleport flags (net.minecraft.world.entity.Relative).
package net.minecraft.world.entity;

public enum Relative {}
