/*
 * Registers the mod's items, ore blocks and a mob effect under the lanvirio namespace, and hooks
 * them into world generation and creative tabs. Registration happens in the static field
 * initializers, in declaration order, when the class is first initialized. initialize() then adds
 * the overworld and nether ore placements and lists the materials and ores in the ingredients and
 * natural blocks tabs. Crafting a heart shard or relic is reported to LanvirioMod through an
 * override on those items.
 */
package dev.lanvirio;

import dev.lanvirio.item.CinematicHeartItem;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.GenerationStep;

public final class LanvirioContent {
    public static final Holder<MobEffect> SOLAR_MIGHT = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, id("solar_might"), new SolarRebirth.SolarMight());
    /**
     * These initializers register entries as a side effect, so the class must be initialized while
     * the registries still accept new entries.
     */
    public static final CinematicHeartItem CINEMATIC_HEART = cinematicHeart();
    // Kaynak ve işlenmiş malzemeler.
    public static final Item RAW_RESONITE = item("soul_ash", 64, Rarity.COMMON), RESONANCE_CRYSTAL = item("resonance_crystal", 64, Rarity.UNCOMMON), CINDER_SHARD = item("cinder_shard", 64, Rarity.UNCOMMON), SOUL_BINDING = item("soul_binding", 16, Rarity.UNCOMMON), HEART_SHARD = item("heart_shard", 16, Rarity.RARE), RELIC = item("lanvirio_relic", 16, Rarity.EPIC);
    public static final Block RESONANT_ORE = ore("resonant_ore", false), DEEPSLATE_RESONANT_ORE = ore("deepslate_resonant_ore", true), CINDER_ORE = ore("cinder_ore", false);

    private static CinematicHeartItem cinematicHeart() {
        // The properties carry the same resource key that the item is registered under, and stacks
        // hold one item.
        Identifier id = id("cinematic_heart");
        return Registry.register(BuiltInRegistries.ITEM, id, new CinematicHeartItem(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)).stacksTo(1).rarity(Rarity.EPIC)));
    }
    private static Item item(String name, int stack, Rarity rarity) {
        Identifier id = id(name);
        // Each material gets its own anonymous Item subclass that captures name, which the
        // crafting hook compares against.
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)).stacksTo(stack).rarity(rarity)) {
            public void onCraftedBy(ItemStack result, Player player) {
                super.onCraftedBy(result, player);
                // Only heart_shard and lanvirio_relic report crafting, only for server players.
                // The flag is true only for the relic.
                if (player instanceof ServerPlayer p && (name.equals("heart_shard") || name.equals("lanvirio_relic"))) LanvirioMod.crafted(p, name.equals("lanvirio_relic"));
            }
        });
    }
    /**
     * Registers the block and a matching BlockItem under one id and returns the block. Deepslate
     * ore takes 4.5 hardness against 3.0, with blast resistance 3.0 either way, and emits no
     * light.
     */
    private static Block ore(String name, boolean deep) {
        Identifier id = id(name);
        Block block = Registry.register(BuiltInRegistries.BLOCK, id, new Block(BlockBehaviour.Properties.of()
                .setId(ResourceKey.create(Registries.BLOCK, id)).strength(deep ? 4.5f : 3.0f, 3.0f)
                .requiresCorrectToolForDrops().sound(deep ? SoundType.DEEPSLATE : SoundType.STONE).lightLevel(state -> 0)));
        // The item takes the block's translation key instead of one of its own.
        Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block, new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)).useBlockDescriptionPrefix()));
        return block;
    }

    /**
     * Every id in the mod is built here, so all entries share the lanvirio namespace.
     */
    public static Identifier id(String path) { return Identifier.fromNamespaceAndPath("lanvirio", path); }

    /**
     * Each call registers another set of biome modifications and tab listeners, so it should run
     * once.
     */
    public static void initialize() {
        // Placed features are looked up by key, so ids "resonant_ore" and "cinder_ore" must exist
        // as placed features in the lanvirio namespace.
        BiomeModifications.addFeature(BiomeSelectors.foundInOverworld(), GenerationStep.Decoration.UNDERGROUND_ORES, ResourceKey.create(Registries.PLACED_FEATURE, id("resonant_ore")));
        BiomeModifications.addFeature(BiomeSelectors.foundInTheNether(), GenerationStep.Decoration.UNDERGROUND_ORES, ResourceKey.create(Registries.PLACED_FEATURE, id("cinder_ore")));
        // Items appear in the tab in the order they are accepted here.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.INGREDIENTS).register(e -> { e.accept(RAW_RESONITE); e.accept(RESONANCE_CRYSTAL); e.accept(SOUL_BINDING); e.accept(CINDER_SHARD); e.accept(HEART_SHARD); e.accept(RELIC); });
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.NATURAL_BLOCKS).register(e -> { e.accept(RESONANT_ORE); e.accept(DEEPSLATE_RESONANT_ORE); e.accept(CINDER_ORE); });
    }

    private LanvirioContent() {}
}
