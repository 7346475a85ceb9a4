/*
 * Runs the server side of a lives system in which a player's death is cancelled and turned into a
 * spectator "dead" phase or a cinematic revival, and the resulting state is persisted in a
 * properties file inside the world folder. ALLOW_DEATH hands each player death to SolarRebirth or
 * to death(), which picks a route: an immediate revival through begin(), or waiting as a spectator
 * until useLife() or shop() pays for one. begin() marks the player REVIVING with a tick deadline,
 * and the end-of-tick handler calls finish() when that deadline passes, which returns them to
 * survival with a short damage-protection window. All per-player data lives in static UUID-keyed
 * maps that are cleared on server start and stop, and the ticks counter is the clock for every
 * deadline. Client requests are moved onto the server thread before they touch that state, and
 * each state change is followed by save().
 */
package dev.lanvirio;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.server.players.PlayerList;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point; every member is static, so one server's worth of state is shared by all
 * handlers below.
 */
public final class LanvirioMod implements ModInitializer
{
    public static final String MOD_ID = "lanvirio";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Lives given to a player when state() first creates their entry; MAX_LIVES bounds the command
     * arguments and the point where the shop stops selling lives.
     */
    public static final int DEFAULT_LIVES = 3;
    public static final int MAX_LIVES = 5;

    /**
     * These sounds are registered while the class initializes, so they exist before onInitialize
     * runs.
     */
    public static final SoundEvent RETURN_BY_DEATH = sound("return_by_death");
    public static final SoundEvent FIRST_DEATH = sound("first_death");
    public static final SoundEvent REPEAT_DEATH = sound("repeat_death");

    /**
     * Authoritative per-player record; entries are created lazily by state(), written out by
     * save() and rebuilt by load().
     */
    private static final Map<UUID, State> STATES = new HashMap<>();
    /**
     * Position snapshots taken every second tick while alive and trimmed to about 240 ticks;
     * past() reads them for the rewind route, and they are dropped on death and revival so a
     * rewind path never spans two lives.
     */
    private static final Map<UUID, ArrayDeque<Snapshot>> HISTORY = new HashMap<>();
    /**
     * Tick at which the tick handler calls finish(); a player who is REVIVING without an entry is
     * finished on the next tick, because the lookup defaults to the current tick.
     */
    private static final Map<UUID, Long> REVIVING_UNTIL = new HashMap<>();
    /**
     * Damage to the player is refused until this tick; finish() sets it 100 ticks ahead.
     */
    private static final Map<UUID, Long> PROTECTED_UNTIL = new HashMap<>();
    /**
     * Rewind scenes that the server plays by moving the player itself on every tick, instead of
     * teleporting at once.
     */
    private static final Map<UUID, Replay> REPLAYS = new HashMap<>();
    /**
     * Earliest tick at which another crafting cinematic may be sent to the player.
     */
    private static final Map<UUID, Long> CRAFT_NOTICE = new HashMap<>();
    /**
     * Earliest tick at which another held-relic request is accepted from the player.
     */
    private static final Map<UUID, Long> RELIC_REQUEST_AT = new HashMap<>();
    /**
     * Server ticks since start, reset by clear(); the tick deadlines above do not carry over a
     * restart, whereas the shop cooldown uses wall-clock milliseconds and is saved.
     */
    private static long ticks;
    /**
     * Null whenever no server is running, which makes load() and save() do nothing.
     */
    private static Path stateFile;

    @Override
    public void onInitialize()
    {
        LanvirioContent.initialize();
        LanvirioChestLoot.initialize();
        PlayerLives.initialize();
        LanvirioCats.initialize();
        // Each payload type is registered for its direction before the receivers below are
        // registered against it.
        PayloadTypeRegistry.clientboundPlay().register(SyncPayload.TYPE, SyncPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(DeathSoundPayload.TYPE, DeathSoundPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(CinematicPayload.TYPE, CinematicPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(UseLifePayload.TYPE, UseLifePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ShopPayload.TYPE, ShopPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(HeldRelicPayload.TYPE, HeldRelicPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RelicUsedPayload.TYPE, RelicUsedPayload.CODEC);
        // Receivers run off the server thread, so each one hands its work to server.execute; the
        // static maps are then only touched on the server thread. A held relic is a self-purchase
        // (empty name) paid for with the main-hand item.
        ServerPlayNetworking.registerGlobalReceiver(HeldRelicPayload.TYPE, (payload, context) -> context.server().execute(() -> shop(context.player(), "", true)));
        ServerPlayNetworking.registerGlobalReceiver(UseLifePayload.TYPE, (payload, context) -> context.server().execute(() -> useLife(context.player())));
        // An empty target name buys a life for the sender; any other name asks to revive that
        // player.
        ServerPlayNetworking.registerGlobalReceiver(ShopPayload.TYPE, (payload, context) -> context.server().execute(() -> shop(context.player(), payload.target())));

        // Clearing first keeps state from an earlier world in the same process out of this one;
        // the file path must be set before load() reads it.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            clear();
            stateFile = server.getWorldPath(LevelResource.ROOT).resolve("lanvirio-lives.properties");
            load();
        });
        // Saves while the player state is still in memory, before SERVER_STOPPED clears it.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> save());
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            clear();
            stateFile = null;
        });

        // A rejoining player who is not alive is put back as a spectator at their stored point,
        // and the history is reset so a rewind cannot use positions from before they left.
        ServerPlayerEvents.JOIN.register(player -> {
            SolarRebirth.cancel(player.getUUID());
            State state = state(player);
            if (state.phase() != Phase.ALIVE) {
                player.setHealth(player.getMaxHealth());
                player.setGameMode(GameType.SPECTATOR);
                WorldSafety.teleport(player, state.point());
                // An interrupted revival restarts with a full rebirth window, matching the REBIRTH
                // scene sent to the player below.
                if (state.phase() == Phase.REVIVING) REVIVING_UNTIL.put(player.getUUID(), ticks + SceneTimeline.REBIRTH_TICKS);
            }
            HISTORY.put(player.getUUID(), new ArrayDeque<>());
            sync(player, state.phase() == Phase.REVIVING);
            PlayerLives.join(player);
            if (state.phase() == Phase.REVIVING) {
                sendScene(player, new CinematicPayload(SceneTimeline.REBIRTH, BedReturn.frames(player, WorldSafety.Point.of(player))));
            }
            save();
        });

        // Whenever a player who is not alive respawns, they are returned to spectator mode at
        // their stored point.
        ServerPlayerEvents.AFTER_RESPAWN.register((old, player, alive) -> {
            if (state(player).phase() != Phase.ALIVE) {
                player.setGameMode(GameType.SPECTATOR);
                WorldSafety.teleport(player, state(player).point());
                sync(player, false);
            }
        });

        // Non-players are unaffected; a player takes damage only while ALIVE and once the tick has
        // reached their protection deadline. For example, finish() at tick 1000 stores 1100, so a
        // hit at 1099 is refused and one at 1100 lands.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> !(entity instanceof ServerPlayer player)
                || (state(player).phase() == Phase.ALIVE && ticks >= PROTECTED_UNTIL.getOrDefault(player.getUUID(), 0L)));

        // Returning false cancels the vanilla death for every player except an ALIVE spectator, so
        // the mod announces the death itself and decides the outcome. The roll passed to
        // SolarRebirth.tryStart is 0–7, and death() runs only when that call reports it did not
        // start.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            if (!(entity instanceof ServerPlayer player)) return true;
            if (state(player).phase() != Phase.ALIVE) return false;
            // An ALIVE player already in spectator mode is left to the vanilla death.
            if (player.isSpectator()) return true;
            announceDeath(player);
            closeCatTrade(player);
            if (!SolarRebirth.tryStart(player, source, player.getRandom().nextInt(8))) death(player);
            return false;
        });

        // The tick counter advances before any deadline is compared, so a deadline stored as ticks
        // + n is reached exactly n ticks later.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            ticks++;
            SolarRebirth.tick(server);
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                State state = state(player);
                if (state.phase() == Phase.REVIVING) {
                    // A missing deadline counts as reached; until the deadline, a rewind revival
                    // is moved along its replay, and any other revival holds the player near the
                    // target with a tether value of 0.2.
                    if (ticks >= REVIVING_UNTIL.getOrDefault(player.getUUID(), ticks)) finish(player);
                    else if (REPLAYS.containsKey(player.getUUID())) replay(player, REPLAYS.get(player.getUUID()));
                    else WorldSafety.tether(player, state.point(), 0.2D);
                } else if (state.phase() == Phase.DEAD) {
                    // Dead players get a tether value of 0.05 while lives remain and 24.0 once
                    // none are left; they are never snapshotted, so their history stays empty
                    // until revival.
                    WorldSafety.tether(player, state.point(), state.lives() > 0 ? 0.05D : 24.0D);
                } else if (ticks % 2L == 0) {
                    // Only ALIVE players reach this branch, and they are snapshotted on even
                    // ticks.
                    snapshot(player);
                }
            }
        });

        // "set" replaces the count (0 to MAX_LIVES) and "give" adds to it (1 to MAX_LIVES per
        // call). Brigadier rejects out-of-range amounts before update() runs, and only
        // gamemaster-level sources may use the command.
        CommandRegistrationCallback.EVENT.register((dispatcher, access, environment) -> dispatcher.register(Commands.literal("hardcorelife").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(Commands.literal("set").then(Commands.argument("player", EntityArgument.player()).then(Commands.argument("amount", IntegerArgumentType.integer(0, MAX_LIVES))
                        .executes(context -> update(context.getSource(), EntityArgument.getPlayer(context, "player"), IntegerArgumentType.getInteger(context, "amount"), false)))))
                .then(Commands.literal("give").then(Commands.argument("player", EntityArgument.player()).then(Commands.argument("amount", IntegerArgumentType.integer(1, MAX_LIVES))
                        .executes(context -> update(context.getSource(), EntityArgument.getPlayer(context, "player"), IntegerArgumentType.getInteger(context, "amount"), true)))))
                .then(Commands.literal("get").then(Commands.argument("player", EntityArgument.player()).executes(context -> {
                    ServerPlayer player = EntityArgument.getPlayer(context, "player");
                    context.getSource().sendSuccess(() -> Component.literal(player.getName().getString() + ": " + state(player).lives() + "/" + MAX_LIVES), false);
                    return 1;
                })))));

        LOGGER.info("Lanvirio: staged crafting and server-authoritative resurrection initialized");
    }

    /**
     * Resets this class and the other modules' state, and zeroes ticks, so any stored tick
     * deadline becomes meaningless afterwards.
     */
    private static void clear()
    {
        SolarRebirth.clear();
        PlayerLives.clear();
        LanvirioCats.clear();
        STATES.clear();
        HISTORY.clear();
        REVIVING_UNTIL.clear();
        PROTECTED_UNTIL.clear();
        REPLAYS.clear();
        CRAFT_NOTICE.clear();
        RELIC_REQUEST_AT.clear();
        ticks = 0L;
    }

    /**
     * Package-level accessors for other classes; both create a default state on first use, as
     * state() does.
     */
    static int lives(ServerPlayer player) { return state(player).lives(); }
    static boolean canTrade(ServerPlayer player) { return state(player).phase() == Phase.ALIVE && !player.isSpectator(); }

    /**
     * Called on every path that takes a player out of play, so a CatTradeMenu is not left open;
     * the player is healed before the menu closes.
     */
    private static void closeCatTrade(ServerPlayer player)
    {
        if (player.containerMenu instanceof CatTradeMenu) {
            player.setHealth(player.getMaxHealth());
            player.closeContainer();
        }
    }

    /**
     * The vanilla death is always cancelled, so this reproduces its broadcast, including team
     * death-message visibility. A player with no team is treated as ALWAYS, and the remaining
     * visibility (the default branch) broadcasts nothing.
     */
    private static void announceDeath(ServerPlayer player)
    {
        if (!player.level().getGameRules().get(GameRules.SHOW_DEATH_MESSAGES)) return;
        Component message = player.getCombatTracker().getDeathMessage();
        PlayerList players = player.level().getServer().getPlayerList();
        PlayerTeam team = player.getTeam();
        Team.Visibility visibility = team == null ? Team.Visibility.ALWAYS : team.getDeathMessageVisibility();
        switch (visibility) {
            case ALWAYS -> players.broadcastSystemMessage(message, false);
            case HIDE_FOR_OTHER_TEAMS -> players.broadcastSystemToTeam(player, message);
            case HIDE_FOR_OWN_TEAM -> players.broadcastSystemToAllExceptTeam(player, message);
            default -> {
            }
        }
    }

    /**
     * DEAD means waiting as a spectator at the stored point; REVIVING lasts from begin() until
     * finish() succeeds.
     */
    private enum Phase { ALIVE, DEAD, REVIVING }
    /**
     * Immutable; every change makes a copy, and the compact constructor passes lives through
     * LifeRules.clampLives, so values from commands, purchases and load() are all clamped. point
     * is the death spot while DEAD and the revival target while REVIVING; cooldown is a wall-clock
     * millisecond time before which shop purchases are refused.
     */
    private record State(int lives, Phase phase, int deaths, WorldSafety.Point point, long cooldown) {
        private State { lives = LifeRules.clampLives(lives); }
        State lives(int value) { return new State(value, phase, deaths, point, cooldown); }
        State at(Phase value, WorldSafety.Point location) { return new State(lives, value, deaths, location, cooldown); }
        State cooldown(long value) { return new State(lives, phase, deaths, point, value); }
    }
    /**
     * One history sample: the tick it was taken, the position, and the camera angles used to build
     * rewind frames.
     */
    private record Snapshot(long tick, WorldSafety.Point point, float yaw, float pitch) {}
    /**
     * started is the tick at which replay() measures elapsed time from.
     */
    private record Replay(long started, String dimension, CinematicPayload scene) {}
    /**
     * The composite codec writes the fields in the order listed, so the client must decode them in
     * that order.
     */
    public record SyncPayload(int lives, boolean dead, boolean cinematic, long purchaseCooldownUntil) implements CustomPacketPayload {
        public static final Type<SyncPayload> TYPE = new Type<>(LanvirioContent.id("sync"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncPayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, SyncPayload::lives, ByteBufCodecs.BOOL, SyncPayload::dead, ByteBufCodecs.BOOL, SyncPayload::cinematic,
                ByteBufCodecs.LONG, SyncPayload::purchaseCooldownUntil, SyncPayload::new);
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
    /**
     * Carries no data; receiving it is the whole request.
     */
    public record UseLifePayload() implements CustomPacketPayload {
        public static final Type<UseLifePayload> TYPE = new Type<>(LanvirioContent.id("use_life"));
        public static final StreamCodec<RegistryFriendlyByteBuf, UseLifePayload> CODEC = StreamCodec.unit(new UseLifePayload());
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
    /**
     * first is true when the player had no recorded deaths before this one.
     */
    public record DeathSoundPayload(boolean first) implements CustomPacketPayload {
        public static final Type<DeathSoundPayload> TYPE = new Type<>(LanvirioContent.id("death_sound"));
        public static final StreamCodec<RegistryFriendlyByteBuf, DeathSoundPayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.BOOL, DeathSoundPayload::first, DeathSoundPayload::new);
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
    /**
     * target is a player name, or empty for a self-purchase; shop() validates it, since the codec
     * accepts any string.
     */
    public record ShopPayload(String target) implements CustomPacketPayload {
        public static final Type<ShopPayload> TYPE = new Type<>(LanvirioContent.id("shop"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ShopPayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, ShopPayload::target, ShopPayload::new);
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
    /**
     * Carries no data; it asks shop() to spend the relic held in the main hand.
     */
    public record HeldRelicPayload() implements CustomPacketPayload {
        public static final Type<HeldRelicPayload> TYPE = new Type<>(LanvirioContent.id("held_relic"));
        public static final StreamCodec<RegistryFriendlyByteBuf, HeldRelicPayload> CODEC = StreamCodec.unit(new HeldRelicPayload());
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
    /**
     * Sent back to the client after a life is bought for oneself.
     */
    public record RelicUsedPayload() implements CustomPacketPayload {
        public static final Type<RelicUsedPayload> TYPE = new Type<>(LanvirioContent.id("relic_used"));
        public static final StreamCodec<RegistryFriendlyByteBuf, RelicUsedPayload> CODEC = StreamCodec.unit(new RelicUsedPayload());
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Any read creates an entry at the player's current position with default lives, so save()
     * persists every player ever looked up.
     */
    private static State state(ServerPlayer player)
    {
        return STATES.computeIfAbsent(player.getUUID(), ignored -> new State(DEFAULT_LIVES, Phase.ALIVE, 0, WorldSafety.Point.of(player), 0L));
    }

    /**
     * Neither "set" nor "give" changes the phase, so a DEAD player given lives stays dead until
     * they call useLife(). The sum for "give" is not checked against MAX_LIVES here and is only
     * bounded by the State constructor.
     */
    private static int update(CommandSourceStack source, ServerPlayer player, int amount, boolean add)
    {
        State state = state(player).lives(add ? state(player).lives() + amount : amount);
        STATES.put(player.getUUID(), state);
        sync(player, false);
        save();
        source.sendSuccess(() -> Component.literal(player.getName().getString() + ": " + state.lives() + "/" + MAX_LIVES), true);
        return 1;
    }

    /**
     * Randomly chooses whether the rewind route is allowed for this death.
     */
    private static void death(ServerPlayer player) { death(player, player.getRandom().nextBoolean()); }

    /**
     * Returns false and changes nothing unless the player is ALIVE, not a spectator, and
     * LifeRules.solarRoll accepts. On success a life is charged at once and the revival happens on
     * the spot, with a two-frame scene from the player to the skeleton that also carries the
     * skeleton's entity id.
     */
    static boolean startSolar(ServerPlayer player, AbstractSkeleton skeleton, int roll)
    {
        State old = state(player);
        WorldSafety.Point here = WorldSafety.Point.of(player);
        if (old.phase() != Phase.ALIVE || player.isSpectator() || !LifeRules.solarRoll(old.lives(), true, WorldSafety.standable(player, here), roll)) return false;
        State counted = new State(old.lives() - 1, Phase.DEAD, old.deaths() + 1, here, old.cooldown());
        if (ServerPlayNetworking.canSend(player, DeathSoundPayload.TYPE)) ServerPlayNetworking.send(player, new DeathSoundPayload(old.deaths() == 0));
        begin(player, counted, here, new CinematicPayload(SceneTimeline.SOLAR, 0, List.of(frame(player), new CinematicPayload.Frame(skeleton.getX(), skeleton.getY(), skeleton.getZ(), skeleton.getYRot(), 0.0F)), skeleton.getId()));
        message(player, "lanvirio.solar.return");
        return true;
    }

    /**
     * Records the death as DEAD with the lives still unspent; the rewind and safe-spawn routes
     * then charge one life and revive immediately through begin(). Otherwise the player stays dead
     * as a spectator until useLife() or the shop pays for a revival.
     */
    static void death(ServerPlayer player, boolean rewindRoll)
    {
        State old = state(player);
        if (old.phase() != Phase.ALIVE) return;
        closeCatTrade(player);
        WorldSafety.Point here = WorldSafety.Point.of(player);
        Snapshot past = past(player);
        boolean rewindSafe = past != null && WorldSafety.safe(player, past.point());
        boolean threatened = WorldSafety.hostiles(player, here);
        boolean safeHere = WorldSafety.safe(player, here);
        State counted = new State(old.lives(), Phase.DEAD, old.deaths() + 1, here, old.cooldown());
        // Stored before routing, so the DEAD phase and the increased death count are in place even
        // on the early-return paths.
        STATES.put(player.getUUID(), counted);
        if (ServerPlayNetworking.canSend(player, DeathSoundPayload.TYPE)) ServerPlayNetworking.send(player, new DeathSoundPayload(old.deaths() == 0));

        LifeRules.DeathRoute route = LifeRules.route(old.lives(), rewindSafe, rewindRoll, threatened);
        if (route == LifeRules.DeathRoute.REWIND) {
            // The frames run from the current pose back through newer-to-older snapshots until the
            // one chosen by past(). For example, a death at tick 1000 with past() returning the
            // sample from tick 800 gives the current frame plus about 100 samples, played as a
            // rewind.
            List<CinematicPayload.Frame> path = new ArrayList<>();
            path.add(frame(player));
            var it = HISTORY.get(player.getUUID()).descendingIterator();
            while (it.hasNext()) {
                Snapshot snap = it.next();
                if (snap.tick() < past.tick()) break;
                WorldSafety.Point q = snap.point();
                path.add(new CinematicPayload.Frame(q.x(), q.y(), q.z(), snap.yaw(), snap.pitch()));
            }
            begin(player, counted.lives(old.lives() - 1), past.point(), new CinematicPayload(SceneTimeline.REWIND, List.copyOf(path)));
            message(player, "lanvirio.rewound");
            return;
        }

        // A spawn fallback is looked up only when the death spot is not safe, and it replaces the
        // point the dead player is parked at.
        WorldSafety.Point fallback = !safeHere ? WorldSafety.spawn(player) : null;
        if (fallback != null) counted = counted.at(Phase.DEAD, fallback);
        // SAFE_SPAWN revives only when a fallback exists; if the death spot was safe, the player
        // falls through to the normal dead path instead.
        if (route == LifeRules.DeathRoute.SAFE_SPAWN && fallback != null) {
            begin(player, counted.lives(old.lives() - 1), fallback);
            message(player, "lanvirio.threatened_safe_spawn");
            return;
        }
        // Items are dropped only at a safe spot. A player with zero lives keeps one relic, which
        // is taken out of its stack before dropAll and put back in slot 0, so they can still pay
        // for their own revival through shop().
        if (safeHere) {
            ItemStack reserve = ItemStack.EMPTY;
            if (old.lives() == 0) for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                ItemStack stack = player.getInventory().getItem(slot);
                if (stack.is(LanvirioContent.RELIC)) { reserve = stack.copyWithCount(1); stack.shrink(1); break; }
            }
            player.getInventory().dropAll();
            if (!reserve.isEmpty()) player.getInventory().setItem(0, reserve);
            player.getInventory().setChanged();
        } else message(player, "lanvirio.unsafe_death_spot");
        // Stored again because counted may have been moved to the spawn fallback above.
        STATES.put(player.getUUID(), counted);
        player.setHealth(player.getMaxHealth());
        player.clearFire();
        player.resetFallDistance();
        player.setDeltaMovement(Vec3.ZERO);
        player.setGameMode(GameType.SPECTATOR);
        WorldSafety.teleport(player, counted.point());
        HISTORY.remove(player.getUUID());
        message(player, old.lives() > 0 ? "lanvirio.death" : "lanvirio.shop.no_lives");
        sync(player, false);
        save();
    }

    /**
     * Does nothing unless the player is DEAD with a life to spend; if no destination is found, no
     * life is charged.
     */
    private static void useLife(ServerPlayer player)
    {
        State state = state(player);
        if (state.phase() != Phase.DEAD || state.lives() <= 0) return;
        WorldSafety.Point target = WorldSafety.destination(player, state.point());
        if (target == null) {
            message(player, "lanvirio.no_safe_spawn");
            return;
        }
        begin(player, state.lives(state.lives() - 1), target);
    }

    /**
     * Revival with the default REBIRTH scene, built by BedReturn from the target point.
     */
    private static void begin(ServerPlayer player, State paid, WorldSafety.Point target) { begin(player, paid, target, new CinematicPayload(SceneTimeline.REBIRTH, BedReturn.frames(player, target))); }

    /**
     * Expects paid to already have the life deducted; this method only switches the phase to
     * REVIVING and starts the scene.
     */
    private static void begin(ServerPlayer player, State paid, WorldSafety.Point target, CinematicPayload scene)
    {
        // Variants cycle with the death count: 3 for rewinds and 4 otherwise. For example, deaths
        // = 4 on a rebirth gives variant 3, which is replaced by the STAIRS scene; deaths = 5
        // gives 0 again.
        int variant = Math.floorMod(paid.deaths() - 1, scene.kind() == SceneTimeline.REWIND ? 3 : 4);
        scene = scene.kind() == SceneTimeline.REBIRTH && variant == 3 ? new CinematicPayload(SceneTimeline.STAIRS, 3, scene.frames()) : scene.withVariation(variant);
        STATES.put(player.getUUID(), paid.at(Phase.REVIVING, target));
        // The deadline follows the final scene kind, so a STAIRS replacement uses its own
        // duration.
        REVIVING_UNTIL.put(player.getUUID(), ticks + SceneTimeline.duration(scene.kind()));
        HISTORY.remove(player.getUUID());
        player.setHealth(player.getMaxHealth());
        player.clearFire();
        player.resetFallDistance();
        player.setDeltaMovement(Vec3.ZERO);
        closeCatTrade(player);
        player.stopRiding();
        player.setCamera(player);
        player.setGameMode(GameType.SPECTATOR);
        // A rewind does not teleport; replay() moves the player along the frames on each tick, and
        // finish() places them at the target once the deadline passes.
        if (scene.kind() == SceneTimeline.REWIND) REPLAYS.put(player.getUUID(), new Replay(ticks, target.dimension(), scene));
        else WorldSafety.teleport(player, target);
        // The client is told about the cinematic before the scene itself is sent.
        sync(player, true);
        sendScene(player, scene);
        save();
    }

    private static CinematicPayload.Frame frame(ServerPlayer player) { return new CinematicPayload.Frame(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot()); }
    /**
     * Elapsed ticks since the replay started are mapped through SceneTimeline.travel to a frame.
     * Motion and fall distance are cleared each tick so the forced movement carries nothing into
     * finish().
     */
    private static void replay(ServerPlayer player, Replay replay)
    {
        CinematicPayload.Frame f = replay.scene().at(SceneTimeline.travel(ticks - replay.started()));
        player.setPos(f.x(), f.y(), f.z());
        player.setYRot(f.yaw());
        player.setXRot(f.pitch());
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
    }
    /**
     * Clients that cannot receive the payload are skipped without notice.
     */
    private static void sendScene(ServerPlayer player, CinematicPayload scene) { if (ServerPlayNetworking.canSend(player, CinematicPayload.TYPE)) ServerPlayNetworking.send(player, scene); }
    /**
     * Called from outside this class after a craft; only ALIVE players get the effect, at most
     * once per 60 ticks (a craft at tick 500 blocks another notice until tick 560).
     */
    public static void crafted(ServerPlayer player, boolean relic)
    {
        if (state(player).phase() != Phase.ALIVE || ticks < CRAFT_NOTICE.getOrDefault(player.getUUID(), 0L)) return;
        CRAFT_NOTICE.put(player.getUUID(), ticks + 60L);
        sendScene(player, new CinematicPayload(relic ? SceneTimeline.FORGE_RELIC : SceneTimeline.FORGE_HEART, List.of(frame(player))));
        player.level().sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY() + 1.0D, player.getZ(), 12, 0.35D, 0.4D, 0.35D, 0.1D);
    }

    /**
     * The destination is recomputed at the end of the revival; if none is found, the player stays
     * REVIVING and is retried 20 ticks later.
     */
    private static void finish(ServerPlayer player)
    {
        State state = state(player);
        WorldSafety.Point target = WorldSafety.destination(player, state.point());
        if (target == null) {
            REVIVING_UNTIL.put(player.getUUID(), ticks + 20L);
            return;
        }
        WorldSafety.teleport(player, target);
        STATES.put(player.getUUID(), state.at(Phase.ALIVE, target));
        REVIVING_UNTIL.remove(player.getUUID());
        REPLAYS.remove(player.getUUID());
        // Gives 100 ticks without damage, enforced by the ALLOW_DAMAGE handler.
        PROTECTED_UNTIL.put(player.getUUID(), ticks + 100L);
        player.setGameMode(GameType.SURVIVAL);
        player.setHealth(player.getMaxHealth());
        player.clearFire();
        player.resetFallDistance();
        player.setDeltaMovement(Vec3.ZERO);
        player.getFoodData().setFoodLevel(20);
        player.getFoodData().setSaturation(5.0F);
        player.removeAllEffects();
        // Clears all earlier effects, then adds 120 ticks of Regeneration II, and 200 ticks each
        // of Fire Resistance and Absorption II.
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 120, 1, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 200, 0, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 200, 1, false, false, true));
        SolarRebirth.finish(player);
        player.level().sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 0.12D, player.getZ(), 6, 0.65D, 0.05D, 0.65D, 0.008D);
        player.level().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.7F, 0.8F);
        message(player, "lanvirio.revived");
        sync(player, false);
        save();
        // Seeds a fresh history right away, since death() and begin() removed the old one.
        snapshot(player);
    }

    private static void shop(ServerPlayer buyer, String name) { shop(buyer, name, false); }

    /**
     * The name is checked before any state is read: at most 16 characters of letters, digits or
     * underscore, with empty allowed. REVIVING buyers are ignored, and a held-relic request needs
     * an ALIVE non-spectator holding a relic and is accepted at most once per 10 ticks.
     */
    private static void shop(ServerPlayer buyer, String name, boolean held)
    {
        if (name == null || name.length() > 16 || !name.matches("[A-Za-z0-9_]*")) return;
        State buyerState = state(buyer);
        if (buyerState.phase() == Phase.REVIVING) return;
        if (held && (buyerState.phase() != Phase.ALIVE || buyer.isSpectator() || !buyer.getMainHandItem().is(LanvirioContent.RELIC))) return;
        if (held) {
            if (ticks < RELIC_REQUEST_AT.getOrDefault(buyer.getUUID(), 0L)) return;
            RELIC_REQUEST_AT.put(buyer.getUUID(), ticks + 10L);
        }
        long now = System.currentTimeMillis();
        // The cooldown is wall-clock based, so it runs across restarts; the reply shows the
        // remaining time through cooldown().
        if (buyerState.cooldown() > now) {
            buyer.sendSystemMessage(Component.translatable("lanvirio.shop.cooldown", cooldown(buyerState.cooldown() - now)));
            return;
        }

        // Self-purchase is refused at MAX_LIVES, and for a dead player who still has a life to
        // spend through useLife(). A dead player with zero lives needs a destination before
        // anything is charged.
        if (name.isEmpty()) {
            if (buyerState.lives() >= MAX_LIVES) message(buyer, "lanvirio.shop.max_lives");
            else if (buyerState.phase() == Phase.DEAD && buyerState.lives() > 0) message(buyer, "lanvirio.shop.use_existing_life");
            else {
                WorldSafety.Point at = buyerState.phase() == Phase.DEAD ? WorldSafety.destination(buyer, buyerState.point()) : null;
                if (buyerState.phase() == Phase.DEAD && at == null) message(buyer, "lanvirio.no_safe_spawn");
                else {
                    // A held relic is taken from the main hand; otherwise one relic must be found
                    // anywhere in the inventory.
                    if (held) {
                        buyer.getMainHandItem().shrink(1);
                        buyer.getInventory().setChanged();
                        buyer.containerMenu.broadcastChanges();
                    } else if (!consume(buyer, 1)) {
                        buyer.sendSystemMessage(Component.translatable("lanvirio.shop.need_relics", 1));
                        return;
                    }
                    // Both branches set the cooldown. A dead buyer's new life is spent at once by
                    // begin(), so they come back with zero lives; an alive buyer keeps it.
                    State bought = buyerState.lives(buyerState.lives() + 1).cooldown(now + LifeRules.PURCHASE_COOLDOWN_MS);
                    if (buyerState.phase() == Phase.DEAD) begin(buyer, bought.lives(bought.lives() - 1), at);
                    else {
                        STATES.put(buyer.getUUID(), bought);
                        sync(buyer, false);
                        save();
                        message(buyer, "lanvirio.shop.life_bought");
                        if (ServerPlayNetworking.canSend(buyer, RelicUsedPayload.TYPE)) ServerPlayNetworking.send(buyer, new RelicUsedPayload());
                    }
                }
            }
            return;
        }

        // Reviving someone else needs an online player other than the buyer, and the buyer must be
        // ALIVE.
        ServerPlayer target = buyer.level().getServer().getPlayerList().getPlayerByName(name);
        if (target == null || target == buyer || buyerState.phase() != Phase.ALIVE) {
            message(buyer, "lanvirio.shop.target_missing");
            return;
        }
        State targetState = state(target);
        // Only players who are DEAD with no lives left can be revived by others.
        if (targetState.phase() != Phase.DEAD || targetState.lives() != 0) {
            message(buyer, "lanvirio.shop.target_not_eligible");
            return;
        }
        // The destination is checked before relics are taken, so a failed lookup costs nothing.
        WorldSafety.Point at = WorldSafety.destination(target, targetState.point());
        if (at == null) {
            message(buyer, "lanvirio.no_safe_spawn");
            return;
        }
        // Costs two relics, and only the buyer's cooldown is set.
        if (!consume(buyer, 2)) {
            buyer.sendSystemMessage(Component.translatable("lanvirio.shop.need_relics", 2));
            return;
        }
        STATES.put(buyer.getUUID(), buyerState.cooldown(now + LifeRules.PURCHASE_COOLDOWN_MS));
        // targetState is passed unchanged, so the target comes back with zero lives.
        begin(target, targetState, at);
        buyer.sendSystemMessage(Component.translatable("lanvirio.shop.other_revive", target.getName().getString()));
        target.sendSystemMessage(Component.translatable("lanvirio.shop.revived_by", buyer.getName().getString()));
        sync(buyer, false);
        save();
    }

    /**
     * The first pass counts all relics, so nothing is removed unless the full amount is present.
     * The second pass takes from slots in order: with slots holding 1 and 3 relics and amount 2,
     * the first slot becomes empty and the second drops to 2.
     */
    private static boolean consume(ServerPlayer player, int amount)
    {
        int count = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.is(LanvirioContent.RELIC)) count += s.getCount();
        }
        if (count < amount) return false;
        for (int i = 0; i < player.getInventory().getContainerSize() && amount > 0; i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (!s.is(LanvirioContent.RELIC)) continue;
            int n = Math.min(amount, s.getCount());
            s.shrink(n);
            amount -= n;
        }
        player.getInventory().setChanged();
        player.containerMenu.broadcastChanges();
        return true;
    }

    /**
     * Rounds up to whole minutes and clamps negative values to zero. For example, 90_001 ms gives
     * (90_001 + 59_999) / 60_000 = 2, shown as "0h 2m".
     */
    private static String cooldown(long millis)
    {
        long mins = (Math.max(0L, millis) + 59_999L) / 60_000L;
        return mins / 60L + "h " + (mins % 60L) + "m";
    }

    private static void message(ServerPlayer player, String key) { player.sendSystemMessage(Component.translatable(key)); }

    /**
     * PlayerLives gets the count even when the client cannot receive the payload. dead is true
     * only in the DEAD phase, so a revival reports false and is signalled through cinematic
     * instead.
     */
    public static void sync(ServerPlayer player, boolean cinematic)
    {
        State state = state(player);
        PlayerLives.publish(player, state.lives());
        if (ServerPlayNetworking.canSend(player, SyncPayload.TYPE)) {
            ServerPlayNetworking.send(player, new SyncPayload(state.lives(), state.phase() == Phase.DEAD, cinematic, state.cooldown()));
        }
    }

    /**
     * Spectators and dying players are not recorded. A dimension change empties the history, so
     * rewind paths stay in one dimension. Entries older than 240 ticks are trimmed, which keeps
     * the 200–202 tick window that past() needs: at tick 1000, samples before tick 760 are
     * removed.
     */
    private static void snapshot(ServerPlayer player)
    {
        if (player.isSpectator() || player.isDeadOrDying()) return;
        ArrayDeque<Snapshot> history = HISTORY.computeIfAbsent(player.getUUID(), ignored -> new ArrayDeque<>());
        if (!history.isEmpty() && !history.peekLast().point().dimension().equals(WorldSafety.Point.of(player).dimension())) history.clear();
        history.addLast(new Snapshot(ticks, WorldSafety.Point.of(player), player.getYRot(), player.getXRot()));
        while (!history.isEmpty() && history.peekFirst().tick() < ticks - 240L) history.removeFirst();
    }

    /**
     * Returns the latest sample taken 200 to 202 ticks ago; because samples come every second
     * tick, there are at most two candidates. Returns null when the history is missing or shorter
     * than that, for example within 200 ticks of a revival or a dimension change.
     */
    private static Snapshot past(ServerPlayer player)
    {
        ArrayDeque<Snapshot> history = HISTORY.get(player.getUUID());
        if (history == null) return null;
        Snapshot result = null;
        for (Snapshot s : history) if (s.tick() <= ticks - 200L && s.tick() >= ticks - 202L) result = s;
        return result;
    }

    /**
     * Each line has the form uuid=lives,phase,deaths,dimension,x,y,z with an optional eighth field
     * for the cooldown. Lines are parsed one at a time, and a RuntimeException skips only the
     * damaged line.
     */
    private static void load()
    {
        if (stateFile == null || !Files.exists(stateFile)) return;
        try {
            for (String line : Files.readAllLines(stateFile)) {
                if (line.isBlank() || line.startsWith("#")) continue;
                try {
                    String[] halves = line.split("=", 2);
                    String[] v = halves[1].split(",");
                    // Older files stored the phase as a plain dead flag.
                    Phase phase = v[1].equals("true") ? Phase.DEAD : v[1].equals("false") ? Phase.ALIVE : Phase.valueOf(v[1]);
                    WorldSafety.Point point = new WorldSafety.Point(v[3], Double.parseDouble(v[4]), Double.parseDouble(v[5]), Double.parseDouble(v[6]));
                    // Called only for its check: a malformed dimension id throws, and the line is
                    // skipped.
                    Identifier.parse(point.dimension());
                    if (!Double.isFinite(point.x()) || !Double.isFinite(point.y()) || !Double.isFinite(point.z())) throw new IllegalArgumentException("Invalid location");
                    STATES.put(UUID.fromString(halves[0]), new State(Integer.parseInt(v[0]), phase, Integer.parseInt(v[2]), point, v.length > 7 ? Long.parseLong(v[7]) : 0L));
                } catch (RuntimeException exception) { LOGGER.warn("Skipping damaged Lanvirio state line", exception); }
            }
        } catch (IOException exception) { LOGGER.error("Cannot read Lanvirio world state", exception); }
    }

    /**
     * Rewrites the whole file from STATES in the format load() reads, with the phase stored as its
     * enum name. The text goes to a temporary sibling first and is then moved over the real file,
     * atomically where the file system supports it.
     */
    private static void save()
    {
        if (stateFile == null) return;
        try {
            Files.createDirectories(stateFile.getParent());
            StringBuilder out = new StringBuilder("# Lanvirio world state v2\n");
            STATES.forEach((id, s) -> out.append(id).append('=').append(s.lives()).append(',').append(s.phase()).append(',').append(s.deaths()).append(',').append(s.point().dimension()).append(',').append(s.point().x()).append(',').append(s.point().y()).append(',').append(s.point().z()).append(',').append(s.cooldown()).append('\n'));
            Path temp = stateFile.resolveSibling("lanvirio-lives.properties.tmp");
            Files.writeString(temp, out);
            try {
                Files.move(temp, stateFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException exception) {
                Files.move(temp, stateFile, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) { LOGGER.error("Cannot save Lanvirio world state", exception); }
    }

    /**
     * Registers a variable-range sound event under the mod's namespace and returns it for the
     * static fields above.
     */
    private static SoundEvent sound(String path)
    {
        Identifier id = Identifier.fromNamespaceAndPath(MOD_ID, path);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
