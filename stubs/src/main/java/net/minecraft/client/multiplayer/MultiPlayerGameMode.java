// Stand-in for the game's client-side game mode handler (MultiPlayerGameMode): clicks and attacks
// the client sends to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    public void handleInventoryButtonClick(int containerId, int buttonId) { minecraft.getConnection().sendButtonClick(containerId, buttonId); }
    public void attack(Player player, Entity target) { minecraft.getConnection().sendAttack(target.getId()); }
}
