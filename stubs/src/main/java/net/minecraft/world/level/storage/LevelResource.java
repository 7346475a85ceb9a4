// Stand-in for the game's world folder entries (net.minecraft.world.level.storage.LevelResource).
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
