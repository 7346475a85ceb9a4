// Stand-in for the game's entity argument (net.minecraft.commands.arguments.EntityArgument): one player.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<EntitySelector> {
    public static EntityArgument player() { return new EntityArgument(); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    @Override public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String name = reader.readUnquotedString();
        // Only @s or a name of 1 to 16 letters, digits or underscores parses here; the game also
        // accepts other selectors and UUIDs.
        if (!name.equals("@s") && !name.matches("[A-Za-z0-9_]{1,16}")) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid name or UUID");
        }
        return new EntitySelector(name);
    }
}
