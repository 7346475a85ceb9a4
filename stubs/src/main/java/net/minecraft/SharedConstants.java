// Stand-in for the game's version constants (net.minecraft.SharedConstants).
package net.minecraft;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackFormat;

public final class SharedConstants {
    public record WorldVersion(String name, PackFormat resources, PackFormat data) {
        public PackFormat packVersion(PackType type) { return type == PackType.CLIENT_RESOURCES ? resources : data; }
    }

    /**
     * The name and both pack formats are fixed here, unlike the game, which takes its current
     * version from its built-in version data.
     */
    private static final WorldVersion CURRENT = new WorldVersion("stand-in", new PackFormat(69, 0), new PackFormat(88, 0));

    public static WorldVersion getCurrentVersion() { return CURRENT; }

    private SharedConstants() {}
}
