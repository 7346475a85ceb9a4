// Stand-in for the mod loader API's server networking (ServerPlayNetworking): payloads are
// written with their registered codec to a byte buffer and read back on the other side.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public interface Context {
        MinecraftServer server();
        ServerPlayer player();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** True when the server has a receiver for the id; a client may send it then. */
    public static boolean hasGlobalReceiver(Identifier id) { return RECEIVERS.containsKey(id); }

    /** True when the player's client takes this payload id. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) { return player.connection.accepts(type.id()); }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        player.connection.deliver(id, encode(PayloadTypeRegistry.clientboundPlay(), id, payload));
    }

    /** Called by the connection when the player's client sends a payload: decoded, then handed to its receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(ServerPlayer player, Identifier id, ByteBuf bytes) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(id);
        if (handler == null) throw new IllegalArgumentException("No receiver for " + id);
        T payload = decode(PayloadTypeRegistry.serverboundPlay(), id, bytes);
        MinecraftServer server = player.level().getServer();
        handler.receive(payload, new Context() {
            public MinecraftServer server() { return server; }
            public ServerPlayer player() { return player; }
        });
    }

    @SuppressWarnings("unchecked")
    public static ByteBuf encode(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, Identifier id, CustomPacketPayload payload) {
        StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec = registry.codec(id);
        if (codec == null) throw new IllegalArgumentException("Unregistered payload " + id);
        ByteBuf buf = Unpooled.buffer();
        codec.encode(new RegistryFriendlyByteBuf(buf), payload);
        return buf;
    }

    public static <T extends CustomPacketPayload> T decode(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, Identifier id, ByteBuf bytes) {
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = registry.codec(id);
        if (codec == null) throw new IllegalArgumentException("Unregistered payload " + id);
        T payload = codec.decode(new RegistryFriendlyByteBuf(bytes));
        if (bytes.isReadable()) throw new IllegalArgumentException("Payload " + id + " was larger than expected, " + bytes.readableBytes() + " bytes left");
        return payload;
    }

    private ServerPlayNetworking() {}
}
