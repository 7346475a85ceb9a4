// Stand-in for the game's basic stream codecs (net.minecraft.network.codec.ByteBufCodecs).
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

/**
 * The game types these codecs over Netty's ByteBuf, but this stub needs the game's
 * FriendlyByteBuf.
 */
public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        public Integer decode(FriendlyByteBuf b) { return b.readVarInt(); }
        public void encode(FriendlyByteBuf b, Integer v) { b.writeVarInt(v); }
    };
    public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL = new StreamCodec<>() {
        public Boolean decode(FriendlyByteBuf b) { return b.readBoolean(); }
        public void encode(FriendlyByteBuf b, Boolean v) { b.writeBoolean(v); }
    };
    public static final StreamCodec<FriendlyByteBuf, Long> LONG = new StreamCodec<>() {
        public Long decode(FriendlyByteBuf b) { return b.readLong(); }
        public void encode(FriendlyByteBuf b, Long v) { b.writeLong(v); }
    };
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        public String decode(FriendlyByteBuf b) { return b.readUtf(); }
        public void encode(FriendlyByteBuf b, String v) { b.writeUtf(v); }
    };

    private ByteBufCodecs() {}
}
