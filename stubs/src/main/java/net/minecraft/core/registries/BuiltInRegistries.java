// Stand-in for the game's built-in registries (net.minecraft.core.registries.BuiltInRegistries).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Only five registries exist in this stub, while the game's BuiltInRegistries holds many more.
 */
public final class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = create("sound_event");
    public static final Registry<MobEffect> MOB_EFFECT = create("mob_effect");
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<MenuType<?>> MENU = create("menu");

    private static <T> Registry<T> create(String path) { return new Registry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace(path))); }

    private BuiltInRegistries() {}
}
