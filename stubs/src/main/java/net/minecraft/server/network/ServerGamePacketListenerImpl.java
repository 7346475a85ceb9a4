// Stand-in for the game's server side of a player connection (ServerGamePacketListenerImpl):
// hands encoded payloads to the client end that the host attached.
package net.minecraft.server.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerGamePacketListenerImpl {
    /** The receiving end of a connection: which payload ids it takes, and delivery of their bytes. */
    public interface ClientEnd {
        boolean accepts(Identifier id);
        void receive(ServerPlayer player, Identifier id, ByteBuf bytes);
        /** The server opened a menu for the player; the client builds its copy and shows its screen. */
        default void menuOpened(AbstractContainerMenu menu, Component title) {}
        /** The server closed the player's menu. */
        default void menuClosed(int containerId) {}
        /** A chat line for the player. */
        default void systemMessage(Component message) {}
        /** The player left or the server stopped. */
        default void disconnected() {}
    }

    public final ServerPlayer player;
    private final ClientEnd client;

    public ServerGamePacketListenerImpl(ServerPlayer player, ClientEnd client) { this.player = player; this.client = client; }

    public boolean accepts(Identifier id) { return client.accepts(id); }
    public void deliver(Identifier id, ByteBuf bytes) { client.receive(player, id, bytes); }
    public ClientEnd client() { return client; }
}
