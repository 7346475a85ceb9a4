// Stand-in for the command library's parse/run failure (com.mojang.brigadier.exceptions.CommandSyntaxException).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final int cursor;

    public CommandSyntaxException(String message, int cursor) { super(message, null, false, false); this.cursor = cursor; }
    public CommandSyntaxException(String message) { this(message, -1); }

    public int getCursor() { return cursor; }
}
