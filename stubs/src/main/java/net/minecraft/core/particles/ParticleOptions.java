// Stand-in for the game's particle options (net.minecraft.core.particles.ParticleOptions).
package net.minecraft.core.particles;

public interface ParticleOptions {
    String id();
}
