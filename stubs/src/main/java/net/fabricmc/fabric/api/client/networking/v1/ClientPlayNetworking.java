// Stand-in for the mod loader API's client networking (ClientPlayNetworking): the client's
// receivers, and payloads sent to the server through their registered codecs.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public interface Context { Minecraft client(); }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** The client takes a payload id when it has a receiver for it. */
    public static boolean hasGlobalReceiver(Identifier id) { return RECEIVERS.containsKey(id); }

    /** True while connected to a server that receives this payload. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Minecraft.getInstance().getConnection() != null && ServerPlayNetworking.hasGlobalReceiver(type.id());
    }

    public static void send(CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        Minecraft.getInstance().getConnection().sendToServer(id, ServerPlayNetworking.encode(PayloadTypeRegistry.serverboundPlay(), id, payload));
    }

    /** Called by the connection for each payload from the server: decoded, then handed to its receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> T receive(Identifier id, ByteBuf bytes) {
        T payload = ServerPlayNetworking.decode(PayloadTypeRegistry.clientboundPlay(), id, bytes);
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(id);
        if (handler != null) handler.receive(payload, Minecraft::getInstance);
        return payload;
    }

    private ClientPlayNetworking() {}
}
