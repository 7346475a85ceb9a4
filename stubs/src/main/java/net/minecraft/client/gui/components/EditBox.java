// Stand-in for the game's text field (net.minecraft.client.gui.components.EditBox): takes typed
// characters up to its length limit; backspace deletes.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }
    public void setValue(String text) { value = text.length() > maxLength ? text.substring(0, maxLength) : text; }
    public void setMaxLength(int length) { maxLength = length; setValue(value); }
    public void setHint(Component value) { hint = value; }
    @Override public void onClick() { setFocused(true); }

    /**
     * Characters are always appended at the end here; the game's field inserts at the cursor,
     * replaces any selection and also rejects the section sign and DEL.
     */
    @Override public boolean charTyped(char c) {
        if (!isFocused() || !active || c < ' ' || value.length() >= maxLength) return false;
        value += c;
        return true;
    }

    @Override public boolean keyPressed(KeyEvent event) {
        if (!isFocused() || event.key() != GLFW.GLFW_KEY_BACKSPACE || value.isEmpty()) return false;
        value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFF000000);
        if (!value.isEmpty()) g.text(font, value, getX() + 4, getY() + (getHeight() - 8) / 2, 0xFFE0E0E0, true);
        else if (hint != null && !isFocused()) g.text(font, hint, getX() + 4, getY() + (getHeight() - 8) / 2, 0xFF707070, true);
    }
}
