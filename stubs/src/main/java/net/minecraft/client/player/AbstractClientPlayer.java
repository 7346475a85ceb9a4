// Stand-in for the game's client-side player (net.minecraft.client.player.AbstractClientPlayer):
// its game mode as the server last told it.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    private GameType gameMode = GameType.SURVIVAL;

    protected AbstractClientPlayer(ClientLevel level, String name) { super(level, name); }

    public void setGameMode(GameType mode) { gameMode = mode; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode == GameType.CREATIVE; }
}
