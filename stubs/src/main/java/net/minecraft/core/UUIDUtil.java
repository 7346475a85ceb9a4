// Stand-in for the game's UUID helpers (net.minecraft.core.UUIDUtil).
package net.minecraft.core;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    public static final StreamCodec<FriendlyByteBuf, UUID> STREAM_CODEC = new StreamCodec<>() {
        public UUID decode(FriendlyByteBuf b) { return b.readUUID(); }
        public void encode(FriendlyByteBuf b, UUID v) { b.writeUUID(v); }
    };

    private UUIDUtil() {}
}
