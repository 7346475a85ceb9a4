// Stand-in for the game's command build context (net.minecraft.commands.CommandBuildContext).
package net.minecraft.commands;

public interface CommandBuildContext {}
