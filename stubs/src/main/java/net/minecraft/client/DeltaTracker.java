// Stand-in for the game's frame timing (net.minecraft.client.DeltaTracker): the part of a tick a frame is drawn at.
package net.minecraft.client;

public record DeltaTracker(float partialTick) {
    public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
}
