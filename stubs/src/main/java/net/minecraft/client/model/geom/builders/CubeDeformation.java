// Stand-in for the game's cube inflation (net.minecraft.client.model.geom.builders.CubeDeformation): grows a box on every side.
package net.minecraft.client.model.geom.builders;

public record CubeDeformation(float grow) {
    public static final CubeDeformation NONE = new CubeDeformation(0);
}
