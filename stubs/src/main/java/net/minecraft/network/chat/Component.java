// Stand-in for the game's chat text (net.minecraft.network.chat.Component): literal text or a
// translation key with arguments, resolved through the loaded language when shown.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** The text as a reader sees it: translated, arguments filled in, siblings appended. */
    String getString();
    String key();
    List<Object> args();
    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
}
