// Stand-in for the game's copy of another player on this client (net.minecraft.client.player.RemotePlayer).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, String name) { super(level, name); }
}
