// Stand-in for the game's toast pop-ups (net.minecraft.client.gui.components.toasts.ToastManager):
// each toast shows for five seconds in the top right corner.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class ToastManager {
    private record Toast(Component title, long until) {}

    private final Minecraft minecraft;
    private final List<Toast> toasts = new ArrayList<>();

    public ToastManager(Minecraft minecraft) { this.minecraft = minecraft; }

    /**
     * A fixed five seconds for every toast; in the game each Toast object sets its own visibility.
     */
    public void addToast(Component title) { toasts.add(new Toast(title, System.currentTimeMillis() + 5000)); }

    public void extractRenderState(GuiGraphicsExtractor g) {
        toasts.removeIf(t -> t.until() < System.currentTimeMillis());
        int y = 0;
        for (Toast toast : toasts) {
            g.record("toast");
            g.text(minecraft.font, toast.title(), g.guiWidth() - 154, y + 7, 0xFF500050);
            y += 32;
        }
    }
}
