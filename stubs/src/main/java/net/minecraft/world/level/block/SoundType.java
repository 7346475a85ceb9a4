// Stand-in for the game's block sound sets (net.minecraft.world.level.block.SoundType).
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType DEEPSLATE = new SoundType("deepslate");
    public static final SoundType WOOD = new SoundType("wood");
}
