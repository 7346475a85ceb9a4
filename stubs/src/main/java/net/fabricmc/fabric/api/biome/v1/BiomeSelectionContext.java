// Stand-in for the mod loader API's biome context (BiomeSelectionContext): a biome and the dimension it generates in.
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.resources.Identifier;

public record BiomeSelectionContext(Identifier biome, Identifier dimension) {}
