// Stand-in for the mod loader API's payload registry (PayloadTypeRegistry): the codec for each
// payload id, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>();

    private final Map<Identifier, StreamCodec<? super B, ? extends CustomPacketPayload>> codecs = new LinkedHashMap<>();

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() { return CLIENTBOUND; }
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() { return SERVERBOUND; }

    /**
     * Returns nothing here; the loader's registry returns the payload type paired with its codec.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) throw new IllegalArgumentException("Packet type " + type.id() + " is already registered!");
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> StreamCodec<? super B, T> codec(Identifier id) { return (StreamCodec<? super B, T>) codecs.get(id); }
}
