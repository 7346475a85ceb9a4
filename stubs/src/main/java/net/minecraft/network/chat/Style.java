// Stand-in for the game's text style (net.minecraft.network.chat.Style): colour, bold, italic.
package net.minecraft.network.chat;

public record Style(Integer color, Boolean bold, Boolean italic) {
    public static final Style EMPTY = new Style(null, null, null);

    public Style withColor(int rgb) { return new Style(rgb & 0xFFFFFF, bold, italic); }
    public Style withBold(Boolean value) { return new Style(color, value, italic); }
    public Style withItalic(Boolean value) { return new Style(color, bold, value); }
}
