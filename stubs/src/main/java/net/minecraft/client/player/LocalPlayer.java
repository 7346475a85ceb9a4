// Stand-in for the game's own player on this client (net.minecraft.client.player.LocalPlayer):
// its movement input, and menus closed through the connection.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    public ClientInput input = new KeyboardInput();

    public LocalPlayer(ClientLevel level, String name) { super(level, name); }

    @Override public ClientLevel level() { return (ClientLevel) super.level(); }

    /** Closes the open menu here and tells the server. */
    @Override public void closeContainer() {
        if (Minecraft.getInstance().getConnection() != null) Minecraft.getInstance().getConnection().sendContainerClose(containerMenu.containerId);
        clientSideCloseContainer();
    }

    /** Closes the open menu here only (the server closed it). */
    public void clientSideCloseContainer() {
        containerMenu.removed(this);
        super.closeContainer();
        if (Minecraft.getInstance().gui.screen() != null && Minecraft.getInstance().gui.screen() instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen)
            Minecraft.getInstance().gui.setScreen(null);
    }

    /** Movement from the input: 0.2 blocks a tick along the facing, where there is room. */
    public void aiStep() {
        input.tick();
        if (input.moveVector.x() == 0 && input.moveVector.y() == 0) return;
        double yaw = Math.toRadians(getYRot());
        double dx = input.moveVector.x() * Math.cos(yaw) - input.moveVector.y() * Math.sin(yaw);
        double dz = input.moveVector.y() * Math.cos(yaw) + input.moveVector.x() * Math.sin(yaw);
        Vec3 step = new Vec3(dx, 0, dz).normalize().scale(0.2);
        if (level().noCollision(this, getBoundingBox().move(step))) setPos(position().add(step));
    }
}
