// Stand-in for the mod loader API's key mapping registration (KeyMappingHelper): adds the mapping to the options.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;

public final class KeyMappingHelper {
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        if (Options.KEY_MAPPINGS.stream().anyMatch(m -> m.getName().equals(mapping.getName())))
            throw new IllegalArgumentException("Duplicate key mapping " + mapping.getName());
        Options.KEY_MAPPINGS.add(mapping);
        return mapping;
    }

    private KeyMappingHelper() {}
}
