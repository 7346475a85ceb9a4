// Stand-in for the game's mouse (net.minecraft.client.MouseHandler): mouse movement piles up, may
// turn the player once a frame, and is cleared each frame whether or not it turned.
package net.minecraft.client;

public class MouseHandler {
    private final Minecraft minecraft;
    private double accumulatedDX, accumulatedDY;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public void onMove(double dx, double dy) { accumulatedDX += dx; accumulatedDY += dy; }

    /** Once a frame: the player turns by what was gathered, which is then dropped. */
    public void handleAccumulatedMovement() {
        turnPlayer(0.0);
        accumulatedDX = accumulatedDY = 0;
    }

    /** Turns the player by the movement gathered since the last frame (0.15 degrees per unit, as at default sensitivity). */
    public void turnPlayer(double movementTime) {
        double dx = accumulatedDX, dy = accumulatedDY;
        if (minecraft.player == null || minecraft.gui.screen() != null) return;
        minecraft.player.setYRot((float) (minecraft.player.getYRot() + dx * 0.15));
        minecraft.player.setXRot((float) Math.clamp(minecraft.player.getXRot() + dy * 0.15, -90.0, 90.0));
    }
}
