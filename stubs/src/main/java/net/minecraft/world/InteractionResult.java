// Stand-in for the game's interaction outcome (net.minecraft.world.InteractionResult).
package net.minecraft.world;

public enum InteractionResult { SUCCESS, CONSUME, FAIL, PASS }
