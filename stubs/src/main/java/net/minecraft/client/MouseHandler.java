// Stand-in for the game's mouse (net.minecraft.client.MouseHandler): mouse movement piles up and
// turns the player once a frame.
package net.minecraft.client;

public class MouseHandler {
    private final Minecraft minecraft;
    private double accumulatedDX, accumulatedDY;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public void onMove(double dx, double dy) { accumulatedDX += dx; accumulatedDY += dy; }

    /** Turns the player by the movement gathered since the last frame (0.15 degrees per unit, as at default sensitivity). */
    public void turnPlayer(double movementTime) {
        double dx = accumulatedDX, dy = accumulatedDY;
        accumulatedDX = accumulatedDY = 0;
        if (minecraft.player == null || minecraft.gui.screen() != null) return;
        minecraft.player.setYRot((float) (minecraft.player.getYRot() + dx * 0.15));
        minecraft.player.setXRot((float) Math.clamp(minecraft.player.getXRot() + dy * 0.15, -90.0, 90.0));
    }
}
