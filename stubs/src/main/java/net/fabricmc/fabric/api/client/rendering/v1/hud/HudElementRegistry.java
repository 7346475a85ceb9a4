// Stand-in for the mod loader API's HUD element registry (HudElementRegistry): elements drawn after the game's own HUD layers.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    @FunctionalInterface
    public interface HudElement { void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker delta); }

    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    public static void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.putIfAbsent(id, element) != null) throw new IllegalArgumentException("Duplicate HUD element " + id);
    }

    public static Map<Identifier, HudElement> elements() { return ELEMENTS; }

    private HudElementRegistry() {}
}
