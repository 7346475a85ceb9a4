// Stand-in for the game's server (net.minecraft.server.MinecraftServer): an overworld, a nether and
// an end over a world folder, the player list, the command tree, loot tables, and the lifecycle
// the loader's events hang on. Runs on the caller's thread; execute() runs the task at once.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import host.Out;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.commands.Commands;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

public class MinecraftServer {
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final Map<ResourceKey<LootTable>, LootTable> lootTables = new LinkedHashMap<>();
    private Commands commands;
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, -64, 384));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, 0, 256));
        levels.put(Level.END, new ServerLevel(this, Level.END, 0, 256));
    }

    /** Builds the command tree, loads the loot tables and worldgen, then fires STARTING and STARTED. */
    public void start() {
        commands = new Commands(Commands.CommandSelection.DEDICATED, new net.minecraft.commands.CommandBuildContext() {});
        for (ResourceKey<LootTable> key : BuiltInLootTables.all()) {
            // Each table starts with no pools and so holds only what MODIFY handlers add, whereas
            // the game hands those handlers a builder already filled with the vanilla table.
            LootTable.Builder builder = LootTable.lootTable();
            // Only MODIFY fires here; Fabric's REPLACE and ALL_LOADED loot table events, which the
            // game fires while loading tables, never fire in this stub.
            LootTableEvents.MODIFY.invoker().modifyLootTable(key, builder, LootTableSource.VANILLA, new net.minecraft.core.HolderLookup.Provider() {});
            lootTables.put(key, builder.build());
        }
        applyBiomeModifications();
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** Each world's one biome takes the features the loader's biome modifications select for it; a feature must have its data file. */
    private void applyBiomeModifications() {
        Map<ResourceKey<Level>, String> biomes = Map.of(Level.OVERWORLD, "plains", Level.NETHER, "nether_wastes", Level.END, "the_end");
        for (BiomeModifications.Addition addition : BiomeModifications.additions()) {
            Identifier feature = addition.feature().identifier();
            String file = "data/" + feature.getNamespace() + "/worldgen/placed_feature/" + feature.getPath() + ".json";
            if (MinecraftServer.class.getClassLoader().getResource(file) == null) throw new IllegalStateException("Unknown placed feature " + feature + " (no " + file + ")");
            for (ResourceKey<Level> dimension : levels.keySet()) {
                Identifier biome = Identifier.withDefaultNamespace(biomes.get(dimension));
                if (addition.selector().test(new BiomeSelectionContext(biome, dimension.identifier())))
                    Out.line("worldgen: " + feature + " (" + addition.step().name().toLowerCase(java.util.Locale.ROOT) + ") in " + biome);
            }
        }
    }

    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
        // Only END_SERVER_TICK fires, unlike the game with Fabric, which also fires
        // START_SERVER_TICK before the worlds tick and fires world tick events for each level.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (var player : java.util.List.copyOf(playerList.getPlayers())) playerList.remove(player);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public void execute(Runnable task) { task.run(); }
    public int getTickCount() { return tickCount; }
    public Path getWorldPath(LevelResource resource) { return worldFolder.resolve(resource.id()).normalize(); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Collection<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public GameRules getGameRules() { return gameRules; }
    public LootTable getLootTable(ResourceKey<LootTable> key) { return lootTables.get(key); }
}
