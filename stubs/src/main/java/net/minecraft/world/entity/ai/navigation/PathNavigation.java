// Stand-in for the game's path navigation (PathNavigation): the stand-in mobs do not walk, so a
// path is only a flag.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public void stop() {}
}
