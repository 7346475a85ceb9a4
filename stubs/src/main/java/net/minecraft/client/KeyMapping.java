// Stand-in for the game's key binding (net.minecraft.client.KeyMapping): a named key with its
// pending clicks and held state.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }
    }

    private final String name;
    private final InputConstants.Type type;
    private final int keyCode;
    private int clickCount;
    private boolean down;

    /**
     * The category is not kept here, unlike the game's key mapping, which stores it and gives it
     * back through getCategory().
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name; this.type = type; this.keyCode = keyCode;
    }

    /** A press of the key: every mapping bound to it counts a click. */
    public static void click(InputConstants.Type type, int keyCode) {
        for (KeyMapping m : Options.KEY_MAPPINGS) if (m.type == type && m.keyCode == keyCode) m.clickCount++;
    }

    /** Forgets every pending click and held key. */
    public static void releaseAll() {
        for (KeyMapping m : Options.KEY_MAPPINGS) { m.clickCount = 0; m.down = false; }
    }

    public static void set(InputConstants.Type type, int keyCode, boolean held) {
        for (KeyMapping m : Options.KEY_MAPPINGS) if (m.type == type && m.keyCode == keyCode) m.down = held;
    }

    public String getName() { return name; }
    public int keyCode() { return keyCode; }
    public InputConstants.Type type() { return type; }
    public boolean isDown() { return down; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) { return type == InputConstants.Type.KEYBOARD && event.key() == keyCode; }

    public Component getTranslatedKeyMessage() {
        String key = InputConstants.keyName(type, keyCode);
        return key == null ? Component.translatable("key.keyboard.unknown") : Component.literal(key);
    }
}
