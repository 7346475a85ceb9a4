// Stand-in for the game's built-in particles (net.minecraft.core.particles.ParticleTypes): the ones the mod uses.
package net.minecraft.core.particles;

/**
 * Only these nine particles exist in this stub, while the game's ParticleTypes declares many more.
 */
public final class ParticleTypes {
    public static final SimpleParticleType ENCHANT = of("enchant");
    public static final SimpleParticleType END_ROD = of("end_rod");
    public static final SimpleParticleType HEART = of("heart");
    public static final SimpleParticleType TOTEM_OF_UNDYING = of("totem_of_undying");
    public static final SimpleParticleType FLAME = of("flame");
    public static final SimpleParticleType SMALL_FLAME = of("small_flame");
    public static final SimpleParticleType ASH = of("ash");
    public static final SimpleParticleType SMOKE = of("smoke");
    public static final SimpleParticleType LAVA = of("lava");

    private static SimpleParticleType of(String path) { return new SimpleParticleType("minecraft:" + path); }

    private ParticleTypes() {}
}
