// Stand-in for the game's path navigation (PathNavigation): the stand-in mobs do not walk, so there
// is no path to stop.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public void stop() {}
}
