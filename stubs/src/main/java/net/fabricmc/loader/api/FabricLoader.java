// Stand-in for the mod loader (net.fabricmc.loader.api.FabricLoader): where the game keeps its config.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of("run");

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getGameDir() { return gameDir; }
    public void setGameDir(Path value) { gameDir = value; }
    public Path getConfigDir() { return gameDir.resolve("config"); }
}
