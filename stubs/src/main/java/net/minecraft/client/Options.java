// Stand-in for the game's options (net.minecraft.client.Options): the key mappings, the game's own
// movement, attack and player list keys among them, and whether the HUD is hidden (F1).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

/**
 * These mappings are static here, and all are in the movement category; the game keeps them as
 * instance fields of Options and files attack under gameplay and the player list under
 * multiplayer.
 */
public class Options {
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static final KeyMapping.Category MOVEMENT = KeyMapping.Category.register(net.minecraft.resources.Identifier.withDefaultNamespace("movement"));

    public static final KeyMapping KEY_UP = add("key.forward", GLFW.GLFW_KEY_W);
    public static final KeyMapping KEY_DOWN = add("key.back", GLFW.GLFW_KEY_S);
    public static final KeyMapping KEY_LEFT = add("key.left", GLFW.GLFW_KEY_A);
    public static final KeyMapping KEY_RIGHT = add("key.right", GLFW.GLFW_KEY_D);
    public static final KeyMapping KEY_JUMP = add("key.jump", GLFW.GLFW_KEY_SPACE);
    public static final KeyMapping KEY_PLAYER_LIST = add("key.playerlist", GLFW.GLFW_KEY_TAB);
    public static final KeyMapping KEY_ATTACK = new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, MOVEMENT);

    static { KEY_MAPPINGS.add(KEY_ATTACK); }

    public boolean hideGui;

    private static KeyMapping add(String name, int key) {
        KeyMapping mapping = new KeyMapping(name, InputConstants.Type.KEYBOARD, key, MOVEMENT);
        KEY_MAPPINGS.add(mapping);
        return mapping;
    }
}
