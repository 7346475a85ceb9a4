// Stand-in for the game's plain particle type (net.minecraft.core.particles.SimpleParticleType).
package net.minecraft.core.particles;

public record SimpleParticleType(String id) implements ParticleOptions {
    @Override public String toString() { return id; }
}
