// Stand-in for the game's position in a dimension (net.minecraft.core.GlobalPos).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
    private static final Codec<ResourceKey<Level>> DIMENSION = Codec.STRING.xmap(s -> ResourceKey.create(Registries.DIMENSION, Identifier.parse(s)), k -> k.identifier().toString());
    /**
     * The position is read from the "x y z" string that BlockPos.toString writes; the game's codec
     * uses an array of three ints.
     */
    private static final Codec<BlockPos> POS = Codec.STRING.xmap(s -> {
        String[] v = s.split(" ");
        return new BlockPos(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]));
    }, BlockPos::toString);
    public static final Codec<GlobalPos> CODEC = RecordCodecBuilder.create(i -> i.group(
            DIMENSION.fieldOf("dimension").forGetter(GlobalPos::dimension), POS.fieldOf("pos").forGetter(GlobalPos::pos)).apply(i, GlobalPos::of));

    public static GlobalPos of(ResourceKey<Level> dimension, BlockPos pos) { return new GlobalPos(dimension, pos); }
}
