// Stand-in for the game's keyboard movement (net.minecraft.client.player.KeyboardInput): reads the
// movement keys each tick.
package net.minecraft.client.player;

import net.minecraft.client.Options;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

public class KeyboardInput extends ClientInput {
    @Override public void tick() {
        // Sneak and sprint are fixed false; the game reads their keys.
        keyPresses = new Input(Options.KEY_UP.isDown(), Options.KEY_DOWN.isDown(), Options.KEY_LEFT.isDown(), Options.KEY_RIGHT.isDown(), Options.KEY_JUMP.isDown(), false, false);
        float forward = (keyPresses.forward() ? 1 : 0) - (keyPresses.backward() ? 1 : 0);
        float strafe = (keyPresses.left() ? 1 : 0) - (keyPresses.right() ? 1 : 0);
        moveVector = new Vec2(strafe, forward);
    }
}
