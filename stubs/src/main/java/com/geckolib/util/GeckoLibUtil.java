// Stand-in for the animation library's helpers (com.geckolib.util.GeckoLibUtil): makes instance caches and
// holds the game clock animations run on when a render pass brings no tick of its own.
package com.geckolib.util;

import java.util.function.DoubleSupplier;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.instance.AnimatableInstanceCache;

public final class GeckoLibUtil {
    private static final long START = System.nanoTime();
    /** Game ticks (20 a second); by default the time since start, until the host sets its own clock. */
    private static DoubleSupplier gameTime = () -> (System.nanoTime() - START) / 50_000_000.0;

    private GeckoLibUtil() {}

    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) { return new AnimatableInstanceCache(animatable); }

    public static void setGameTime(DoubleSupplier clock) { gameTime = clock; }
    public static double getGameTime() { return gameTime.getAsDouble(); }
}
