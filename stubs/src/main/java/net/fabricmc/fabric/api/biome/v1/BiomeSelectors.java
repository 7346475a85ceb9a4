// Stand-in for the mod loader API's biome selectors (BiomeSelectors).
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;

public final class BiomeSelectors {
    public static Predicate<BiomeSelectionContext> foundInOverworld() { return c -> c.dimension().getPath().equals("overworld"); }
    public static Predicate<BiomeSelectionContext> foundInTheNether() { return c -> c.dimension().getPath().equals("the_nether"); }

    private BiomeSelectors() {}
}
