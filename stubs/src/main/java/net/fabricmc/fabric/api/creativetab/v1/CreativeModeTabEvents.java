// Stand-in for the mod loader API's creative tab events (CreativeModeTabEvents): one event per tab,
// fired when the tab's contents are built.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;

public final class CreativeModeTabEvents {
    private static final Map<ResourceKey<CreativeModeTab>, Event<ModifyOutput>> EVENTS = new HashMap<>();

    public interface ModifyOutput { void modifyOutput(CreativeModeTab.Output output); }

    public static Event<ModifyOutput> modifyOutputEvent(ResourceKey<CreativeModeTab> tab) {
        return EVENTS.computeIfAbsent(tab, k -> new Event<>(all -> output -> all.forEach(l -> l.modifyOutput(output))));
    }

    private CreativeModeTabEvents() {}
}
