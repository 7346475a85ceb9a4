// Stand-in for the game's pack format version (net.minecraft.server.packs.metadata.pack.PackFormat).
package net.minecraft.server.packs.metadata.pack;

public record PackFormat(int major, int minor) {}
