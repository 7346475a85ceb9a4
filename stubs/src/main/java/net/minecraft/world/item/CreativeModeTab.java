// Stand-in for the game's creative inventory tab (net.minecraft.world.item.CreativeModeTab).
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class CreativeModeTab {
    public interface Output { void accept(ItemLike item); }

    private CreativeModeTab() {}
}
