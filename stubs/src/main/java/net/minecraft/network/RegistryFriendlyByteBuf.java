// Stand-in for the game's registry-aware packet buffer (net.minecraft.network.RegistryFriendlyByteBuf).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf buf) { super(buf); }
}
