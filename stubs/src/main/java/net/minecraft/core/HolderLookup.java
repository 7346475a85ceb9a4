// Stand-in for the game's registry lookup (net.minecraft.core.HolderLookup); handed to loot events.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
