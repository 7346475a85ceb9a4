// Stand-in for the game's input constants (com.mojang.blaze3d.platform.InputConstants): input kinds
// and the readable name of a GLFW key code.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public enum Type { KEYBOARD, MOUSE }

    /** The key's name for display, or null when the code is not a key GLFW reports. */
    public static String keyName(Type type, int code) {
        if (type == Type.MOUSE) return code == GLFW.GLFW_MOUSE_BUTTON_LEFT ? "Left Button" : "Button " + (code + 1);
        if (code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_Z || code >= GLFW.GLFW_KEY_0 && code <= GLFW.GLFW_KEY_9) return String.valueOf((char) code);
        return switch (code) {
            case GLFW.GLFW_KEY_SPACE -> "Space";
            case GLFW.GLFW_KEY_ESCAPE -> "Escape";
            case GLFW.GLFW_KEY_TAB -> "Tab";
            case GLFW.GLFW_KEY_ENTER -> "Enter";
            case GLFW.GLFW_KEY_BACKSPACE -> "Backspace";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "Left Shift";
            default -> null;
        };
    }

    /** The GLFW code of a key name ("R", "escape", "tab", ...), or -1. */
    public static int keyCode(String name) {
        for (int code = 0; code <= GLFW.GLFW_KEY_LAST; code++) {
            String known = keyName(Type.KEYBOARD, code);
            if (known != null && known.equalsIgnoreCase(name)) return code;
        }
        return -1;
    }

    private InputConstants() {}
}
