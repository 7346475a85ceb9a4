// Stand-in for the game's text formatting codes (net.minecraft.ChatFormatting).
package net.minecraft;

public enum ChatFormatting {
    BLACK, DARK_RED, GOLD, GRAY, DARK_GRAY, RED, YELLOW, GREEN, AQUA, WHITE, LIGHT_PURPLE, BOLD, ITALIC, UNDERLINE, RESET
}
