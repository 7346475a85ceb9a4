// Stand-in for the game's random source (net.minecraft.util.RandomSource), over java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * This stub has four methods, while the game's RandomSource also offers nextDouble, nextGaussian
 * and others.
 */
public interface RandomSource {
    int nextInt(int bound);
    boolean nextBoolean();
    float nextFloat();
    void setSeed(long seed);

    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public int nextInt(int bound) { return random.nextInt(bound); }
            public boolean nextBoolean() { return random.nextBoolean(); }
            public float nextFloat() { return random.nextFloat(); }
            public void setSeed(long value) { random.setSeed(value); }
        };
    }
}
