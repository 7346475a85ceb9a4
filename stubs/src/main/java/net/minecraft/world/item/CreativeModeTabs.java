// Stand-in for the game's creative tab keys (net.minecraft.world.item.CreativeModeTabs).
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Only two of the game's creative tab keys are declared here; the game's class declares one for
 * every tab.
 */
public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = key("ingredients");
    public static final ResourceKey<CreativeModeTab> NATURAL_BLOCKS = key("natural_blocks");

    private static ResourceKey<CreativeModeTab> key(String path) { return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(path)); }

    private CreativeModeTabs() {}
}
