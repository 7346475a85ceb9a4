// Stand-in for the game's movement input (net.minecraft.client.player.ClientInput): the keys held
// and the resulting move direction.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

public class ClientInput {
    public Input keyPresses = Input.EMPTY;
    public Vec2 moveVector = Vec2.ZERO;

    public void tick() {}
}
