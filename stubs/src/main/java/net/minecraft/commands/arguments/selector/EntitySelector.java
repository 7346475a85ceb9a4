// Stand-in for the game's entity selector (net.minecraft.commands.arguments.selector.EntitySelector):
// a player name, or @s for the source itself.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public record EntitySelector(String name) {
    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = name.equals("@s") ? source.getPlayer() : source.getServer().getPlayerList().getPlayerByName(name);
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }
}
