// The stand-in host: plays the mod loader's and the game's part for a run. It reads the mod's
// fabric.mod.json, creates and initializes its entrypoints, starts a server over a world folder
// and then plays the game from typed lines (see HELP), printing what the game would show.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.util.GeckoLibUtil;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.phys.EntityHitResult;
import org.lwjgl.glfw.GLFW;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;

/**
 * Loads only the one mod whose fabric.mod.json is on the class path and advances server and client
 * from typed lines, where Fabric Loader finds every mod and the game runs its own loop.
 */
public final class Host {
    static final String HELP = """
            join <name> | leave <name> | op <name> | cmd <name> <command...> | tick [n] | restart | quit
            status <name> | inv <name> | give <name> <item> [count] | select <name> <hotbar slot>
            tp <name> <x> <y> <z> [dimension] | spawnpoint <name> <x> <y> <z> [dimension] | seed <name|entity id> <seed>
            damage <name|entity id> <amount> [plain | fall | mob <entity id> | arrow <skeleton id>]
            spawn <skeleton|zombie|cat> <x> <y> <z> [dimension] [tamed by name] | entities
            setblock <x> <y> <z> <block> [facing] [dimension]   (a bed puts its foot here, its head toward facing)
            use <name> <entity id> [sneak] | attack <name> <entity id>   (the player turns to the entity first)
            craft <name> <item> | loot <table> | content
            menu <name> [put <slot> <item> <count> | shift <slot> | button <n> | close]
            send <name> <payload> [args...]   (a number goes as a VarInt, true/false as a boolean, "" or anything else as a string)
            client (the first player to join plays on the client): key <key mapping or key name> | screen | click <widget label> | type <text>
              escape | frame [partial tick] | chat <command>   (client commands first, then the server's)
              aim <entity id> | attack (the client's attack key) | hold <key> | release <key> | mouse <dx> <dy>   (input a tick or a frame applies)""";

    private static boolean modLoaded;
    private static Minecraft client;

    private final Path world;
    private MinecraftServer server;
    private String startLog;

    private Host(Path world) { this.world = world; }

    /**
     * Loads the mod once per process (its main entrypoint, then, when it has one, the client: the
     * game client is created, the client entrypoint initialized, resources loaded and CLIENT_STARTED
     * fired), then starts a server over the game folder's world.
     */
    public static Host start(Path gameFolder) {
        FabricLoader.getInstance().setGameDir(gameFolder);
        Host host = new Host(gameFolder.resolve("world"));
        host.startLog = host.run(() -> {
            if (!modLoaded) {
                loadMod("main", ModInitializer.class, ModInitializer::onInitialize);
                if (hasEntrypoint("client")) {
                    client = new Minecraft();
                    GeckoLibUtil.setGameTime(() -> client.level == null ? 0 : client.level.getGameTime());
                    ItemStackRenderState.specialRenderer = GeoItemRenderer::submitGeoItem;
                    loadMod("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
                    client.reloadResources();
                    ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
                }
                modLoaded = true;
            } else if (client != null) {
                client.getResourcePackRepository().reload();
                client.reloadResources();
            }
            host.startServer();
        });
        return host;
    }

    public static void main(String[] args) throws IOException {
        Host host = start(Path.of(args.length > 0 ? args[0] : "run"));
        System.out.print(host.startLog);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.trim().equals("quit")) break;
            System.out.print(host.run(line));
        }
        host.run(host.server::stop);
    }

    public MinecraftServer server() { return server; }
    public void stop() { run(server::stop); }
    public ServerPlayer player(String name) { return server.getPlayerList().getPlayerByName(name); }

    /** Runs one typed line; returns everything the game printed meanwhile. */
    /** One typed line, run once the work already handed to the background (the common fork-join pool) is done. */
    public String run(String line) {
        ForkJoinPool.commonPool().awaitQuiescence(1, TimeUnit.MINUTES);
        return run(() -> act(line.trim().split("\\s+")));
    }

    private String run(Runnable action) {
        StringBuilder out = new StringBuilder();
        Out.to(text -> out.append(text).append('\n'));
        try {
            action.run();
        } catch (RuntimeException e) {
            Out.line("error: " + e.getMessage());
        } finally {
            Out.flush();
            Out.to(System.out::println);
        }
        return out.toString();
    }

    private static JsonObject modJson() {
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read fabric.mod.json", e);
        }
    }

    private static boolean hasEntrypoint(String kind) { return modJson().getAsJsonObject("entrypoints").has(kind); }

    /** Reads fabric.mod.json from the class path, creates each entrypoint of the kind and hands it on. */
    static <T> void loadMod(String kind, Class<T> type, Consumer<T> initialize) {
        touch(Items.class, Blocks.class, SoundEvents.class, MobEffects.class);
        JsonObject mod = modJson();
        Out.line("loading " + mod.get("id").getAsString() + " " + mod.get("version").getAsString() + " (" + kind + ")");
        if (!mod.getAsJsonObject("entrypoints").has(kind)) return;
        try {
            for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                // Each entry must name a class with an accessible no-argument constructor, and an
                // entry's adapter key is ignored; Fabric's default adapter also accepts
                // Class::field and Class::method forms.
                initialize.accept(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the mod's " + kind + " entrypoint", e);
        }
    }

    private static void touch(Class<?>... classes) {
        for (Class<?> c : classes) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void startServer() {
        server = new MinecraftServer(world);
        server.start();
        Out.line("server started on " + world.toAbsolutePath());
    }

    /** The client end for a joined player: takes every registered clientbound payload and prints it decoded. */
    private static ServerGamePacketListenerImpl.ClientEnd printingClient() {
        return new ServerGamePacketListenerImpl.ClientEnd() {
            public boolean accepts(Identifier id) { return PayloadTypeRegistry.clientboundPlay().codec(id) != null; }

            public void receive(ServerPlayer player, Identifier id, ByteBuf bytes) {
                String text = ServerPlayNetworking.decode(PayloadTypeRegistry.clientboundPlay(), id, bytes).toString();
                Out.line(player.getScoreboardName() + " <- payload " + id + " " + (text.length() > 300 ? text.substring(0, 300) + "... (" + text.length() + " chars)" : text));
            }
        };
    }

    private void act(String[] a) {
        switch (a[0]) {
            case "help" -> Out.line(HELP);
            case "join" -> {
                ServerPlayer player = new ServerPlayer(server, server.overworld(), a[1]);
                BlockPos spawn = server.overworld().getRespawnData().pos();
                // The player lands on the middle of the spawn block, where the game, outside
                // adventure mode, picks a spot within the spawnRadius gamerule.
                player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
                boolean local = client != null && client.getConnection() == null;
                if (local) client.connect(player);
                player.connection = new ServerGamePacketListenerImpl(player, local ? client.getConnection() : printingClient());
                server.getPlayerList().placeNewPlayer(player);
                if (local) client.getConnection().tick();
            }
            case "leave" -> server.getPlayerList().remove(need(a[1]));
            case "op" -> { server.getPlayerList().op(need(a[1]).getUUID()); Out.line(a[1] + " is an operator"); }
            case "cmd" -> { ServerPlayer p = need(a[1]); server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), rest(a, 2)); }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    server.tickServer();
                    // The client ticks once after each server tick, in lockstep, where the game's
                    // integrated server runs on its own thread.
                    if (client != null) client.tick();
                }
                Out.line("ticked " + n + " (server tick " + server.getTickCount() + ")");
            }
            case "key" -> {
                int code = keyCode(a[1]);
                Out.line("key " + InputConstants.keyName(InputConstants.Type.KEYBOARD, code));
                needClient().pressKey(code);
            }
            case "escape" -> needClient().pressKey(GLFW.GLFW_KEY_ESCAPE);
            case "screen" -> showScreen();
            case "click" -> {
                Screen screen = needScreen();
                String label = rest(a, 1);
                AbstractWidget widget = screen.children().stream().filter(w -> w.visible && w.getMessage().getString().equals(label)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no widget labelled \"" + label + "\""));
                Out.line("click \"" + label + "\"" + (widget.active ? "" : " (inactive, nothing happens)"));
                screen.click(widget);
            }
            case "type" -> { Screen screen = needScreen(); for (char c : rest(a, 1).toCharArray()) screen.charTyped(c); }
            case "frame" -> frame(a.length > 1 ? Float.parseFloat(a[1]) : 0F);
            case "chat" -> needClient().runCommand(rest(a, 1));
            case "aim" -> {
                Minecraft mc = needClient();
                Entity target = mc.level.getEntity(Integer.parseInt(a[1]));
                if (target == null) throw new IllegalArgumentException("the client sees no entity " + a[1]);
                face(mc.player, target);
                mc.pick();
                Out.line("crosshair on " + describeHit(mc));
            }
            case "hold", "release" -> { needClient(); KeyMapping.set(keyType(a[1]), keyCode(a[1]), a[0].equals("hold")); Out.line(a[0] + " " + a[1]); }
            case "mouse" -> needClient().mouseHandler.onMove(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "restart" -> { server.stop(); startServer(); }
            case "status" -> status(need(a[1]));
            case "inv" -> inventory(need(a[1]));
            case "give" -> {
                ServerPlayer p = need(a[1]);
                ItemStack stack = new ItemStack(item(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1);
                Out.line("gave " + stack);
                p.getInventory().placeItemBackInInventory(stack);
            }
            case "select" -> { need(a[1]).getInventory().setSelectedSlot(Integer.parseInt(a[2])); Out.line("main hand: " + need(a[1]).getMainHandItem()); }
            case "tp" -> {
                ServerPlayer p = need(a[1]);
                p.teleportTo(level(a, 5), d(a[2]), d(a[3]), d(a[4]), java.util.Set.of(), p.getYRot(), p.getXRot(), true);
                Out.line(a[1] + " at " + p.position() + " in " + p.level().dimension().identifier());
            }
            case "spawnpoint" -> {
                ServerPlayer p = need(a[1]);
                BlockPos pos = new BlockPos(i(a[2]), i(a[3]), i(a[4]));
                p.setRespawnPosition(new ServerPlayer.RespawnConfig(new LevelData.RespawnData(GlobalPos.of(level(a, 5).dimension(), pos), 0, 0), false), false);
                Out.line(a[1] + " respawn point " + pos + " in " + level(a, 5).dimension().identifier());
            }
            case "seed" -> { entity(a[1]).getRandom().setSeed(Long.parseLong(a[2])); Out.line("seeded " + a[1]); }
            case "damage" -> damage(a);
            case "spawn" -> spawn(a);
            case "entities" -> server.getAllLevels().forEach(l -> l.entitiesForRendering().forEach(e -> Out.line(l.dimension().identifier() + " " + describe(e))));
            case "setblock" -> setBlock(a);
            case "use", "attack" -> {
                if (a.length > 1) interact(a);
                else {
                    needClient();
                    KeyMapping.click(InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT);
                    Out.line("attack key pressed");
                }
            }
            case "craft" -> Crafting.craft(need(a[1]), item(a[2]));
            case "loot" -> loot(a[1]);
            case "content" -> content();
            case "menu" -> menu(need(a[1]), Arrays.copyOfRange(a, 2, a.length));
            case "send" -> send(need(a[1]), a[2], Arrays.copyOfRange(a, 3, a.length));
            default -> Out.line("unknown action " + a[0] + "; try help");
        }
    }

    private static Minecraft needClient() {
        if (client == null || client.player == null) throw new IllegalArgumentException("no client is connected");
        return client;
    }

    private static Screen needScreen() {
        Screen screen = needClient().gui.screen();
        if (screen == null) throw new IllegalArgumentException("no screen is open");
        return screen;
    }

    /** A key mapping's name (its bound key) or a key's own name (R, J, Escape, Tab...). */
    /** A key mapping's own input type (the mouse for key.attack), else the keyboard. */
    private static InputConstants.Type keyType(String name) {
        for (KeyMapping mapping : Options.KEY_MAPPINGS) if (mapping.getName().equals(name)) return mapping.type();
        return InputConstants.Type.KEYBOARD;
    }

    private static int keyCode(String name) {
        for (KeyMapping mapping : Options.KEY_MAPPINGS) if (mapping.getName().equals(name)) return mapping.keyCode();
        int code = InputConstants.keyCode(name);
        if (code < 0) throw new IllegalArgumentException("no key or key mapping " + name);
        return code;
    }

    private void showScreen() {
        Screen screen = needScreen();
        Out.line("screen " + screen.getClass().getSimpleName() + ": " + Out.describe(screen.getTitle()));
        for (AbstractWidget w : screen.children())
            Out.line("  [" + w.getClass().getSimpleName() + "] \"" + w.getMessage().getString() + "\"" + (w.active ? "" : " inactive") + (w.visible ? "" : " hidden")
                    + (w instanceof EditBox box ? " value \"" + box.getValue() + "\"" : ""));
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(Gui.WIDTH, Gui.HEIGHT);
        screen.extractRenderState(g, -1, -1, 0F);
        g.log().forEach(line -> Out.line("  " + line));
    }

    /** Draws one frame and prints the camera, what the HUD and the screen drew, and the GUI elements. */
    private void frame(float partial) {
        Minecraft mc = needClient();
        GuiGraphicsExtractor g = mc.renderFrame(partial);
        Out.line("frame: camera at " + mc.camera.position() + String.format(Locale.ROOT, " yaw %.1f pitch %.1f", mc.camera.yRot(), mc.camera.xRot()) + (mc.camera.isDetached() ? " detached" : "")
                + ", crosshair on " + describeHit(mc));
        mc.worldLog().forEach(line -> Out.line("  world: " + line));
        g.log().forEach(line -> Out.line("  " + line));
        g.guiRenderState.elements().forEach(e -> Out.line("  element " + e));
        Out.line("  fills: " + g.fills());
    }

    private static String describeHit(Minecraft mc) {
        return mc.hitResult instanceof EntityHitResult hit ? hit.getEntity().getType() + "#" + hit.getEntity().getId() : mc.hitResult == null ? "nothing" : "a block or nothing";
    }

    /** Turns the entity to look at the middle of the target's box. */
    private static void face(Entity looker, Entity target) {
        Vec3 to = target.getBoundingBox().getCenter().subtract(looker.getEyePosition());
        looker.setYRot((float) Math.toDegrees(Math.atan2(-to.x, to.z)));
        looker.setXRot((float) Math.toDegrees(-Math.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z))));
    }

    private ServerPlayer need(String name) {
        ServerPlayer player = player(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " is online");
        return player;
    }

    private Entity entity(String nameOrId) {
        if (!nameOrId.matches("\\d+")) return need(nameOrId);
        for (ServerLevel level : server.getAllLevels()) {
            Entity e = level.getEntity(Integer.parseInt(nameOrId));
            if (e != null) return e;
        }
        throw new IllegalArgumentException("no entity " + nameOrId);
    }

    private ServerLevel level(String[] a, int index) {
        if (a.length <= index) return server.overworld();
        ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(a[index])));
        if (level == null) throw new IllegalArgumentException("no dimension " + a[index]);
        return level;
    }

    static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) throw new IllegalArgumentException("no item " + id);
        return item;
    }

    private static String rest(String[] a, int from) { return String.join(" ", Arrays.copyOfRange(a, from, a.length)); }
    private static double d(String s) { return Double.parseDouble(s); }
    private static int i(String s) { return Integer.parseInt(s); }

    private static String describe(Entity e) {
        String text = e.toString();
        if (e instanceof LivingEntity l) text += String.format(Locale.ROOT, " health %.1f", l.getHealth());
        if (e instanceof Cat cat && cat.isTame()) text += " tamed";
        return text;
    }

    private void status(ServerPlayer p) {
        Out.line(String.format(Locale.ROOT, "%s: %s, health %.1f/%.1f, food %d, at %s yaw %.1f pitch %.1f in %s, hand %s", p.getScoreboardName(), p.gameMode().getName(),
                p.getHealth(), p.getMaxHealth(), p.getFoodData().getFoodLevel(), p.position(), p.getYRot(), p.getXRot(), p.level().dimension().identifier(), p.getMainHandItem()));
        Out.line("  effects: " + p.getActiveEffects());
    }

    private void inventory(ServerPlayer p) {
        List<String> items = new ArrayList<>();
        for (int slot = 0; slot < p.getInventory().getContainerSize(); slot++)
            if (!p.getInventory().getItem(slot).isEmpty()) items.add(slot + ": " + p.getInventory().getItem(slot));
        Out.line(p.getScoreboardName() + " inventory: " + (items.isEmpty() ? "empty" : String.join(", ", items)));
    }

    private void damage(String[] a) {
        Entity target = entity(a[1]);
        if (!(target instanceof LivingEntity living)) throw new IllegalArgumentException(a[1] + " cannot take damage");
        String kind = a.length > 3 ? a[3] : "plain";
        DamageSource source = switch (kind) {
            case "plain" -> target.damageSources().generic();
            case "fall" -> target.damageSources().fall();
            case "mob" -> target.damageSources().mobAttack((LivingEntity) entity(a[4]));
            case "arrow" -> {
                Entity shooter = entity(a[4]);
                Arrow arrow = new Arrow(EntityType.ARROW, target.level());
                arrow.setPos(target.getEyePosition());
                target.level().addFreshEntity(arrow);
                yield target.damageSources().arrow(arrow, shooter);
            }
            default -> throw new IllegalArgumentException("unknown damage kind " + kind);
        };
        boolean hurt = living.hurtServer((ServerLevel) target.level(), source, Float.parseFloat(a[2]));
        if (!hurt) Out.line("damage refused");
        if (source.getDirectEntity() instanceof Arrow arrow && !arrow.isRemoved()) {
            arrow.discard();
            if (hurt) living.setArrowCount(living.getArrowCount() + 1);
        }
    }

    private void spawn(String[] a) {
        ServerLevel level = level(a, 5);
        Entity entity = switch (a[1]) {
            case "skeleton" -> new Skeleton(EntityType.SKELETON, level);
            case "zombie" -> new Zombie(EntityType.ZOMBIE, level);
            case "cat" -> new Cat(EntityType.CAT, level);
            default -> throw new IllegalArgumentException("cannot spawn " + a[1]);
        };
        entity.setPos(d(a[2]), d(a[3]), d(a[4]));
        if (entity instanceof Cat cat && a.length > 6) cat.tame(need(a[6]));
        level.addFreshEntity(entity);
        Out.line("spawned " + describe(entity));
    }

    private void setBlock(String[] a) {
        BlockPos pos = new BlockPos(i(a[1]), i(a[2]), i(a[3]));
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(a[4]));
        if (block == null) throw new IllegalArgumentException("no block " + a[4]);
        ServerLevel level = level(a, 6);
        if (block instanceof BedBlock) {
            Direction facing = Direction.valueOf((a.length > 5 ? a[5] : "north").toUpperCase(Locale.ROOT));
            BlockState foot = block.defaultBlockState().setValue(BedBlock.FACING, facing).setValue(BedBlock.PART, BedPart.FOOT);
            level.setBlockAndUpdate(pos, foot);
            level.setBlockAndUpdate(pos.relative(facing), foot.setValue(BedBlock.PART, BedPart.HEAD));
            Out.line("placed " + foot + " at " + pos + " and its head at " + pos.relative(facing));
        } else {
            level.setBlockAndUpdate(pos, block.defaultBlockState());
            Out.line("placed " + block + " at " + pos);
        }
    }

    /** The player turns to face the entity's middle, then uses or attacks it as the game does. */
    private void interact(String[] a) {
        ServerPlayer player = need(a[1]);
        Entity target = entity(a[2]);
        face(player, target);
        boolean sneak = a.length > 3 && a[3].equals("sneak");
        player.setShiftKeyDown(sneak);
        try {
            if (a[0].equals("use")) {
                // Only the Fabric callback runs; on PASS the game would go on to the entity's own
                // interaction, such as a cat's, which is skipped here.
                InteractionResult result = UseEntityCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, target, null);
                Out.line("use " + describe(target) + ": " + result);
            } else {
                InteractionResult result = AttackEntityCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, target, null);
                Out.line("attack " + describe(target) + ": " + result);
                // On PASS the game runs the player's full attack, with weapon damage, crits and
                // knockback; here the target just takes 1.0 of player-attack damage.
                if (result == InteractionResult.PASS && target instanceof LivingEntity living)
                    living.hurtServer(player.level(), player.damageSources().playerAttack(player), 1.0F);
            }
        } finally {
            player.setShiftKeyDown(false);
        }
    }

    private void loot(String table) {
        ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(table.contains(":") || table.startsWith("chests/") ? table : "chests/" + table));
        LootTable loot = server.getLootTable(key);
        if (loot == null) throw new IllegalArgumentException("no built-in loot table " + key.identifier());
        Out.line("loot " + key.identifier() + ": " + loot.pools().size() + " pool(s)");
        for (LootPool pool : loot.pools()) Out.line("  pool " + pool);
        Out.line("  rolled: " + loot.getRandomItems(server.overworld().getRandom()));
    }

    /** The mod's registered content and the creative tab entries. */
    private void content() {
        listMod("item", BuiltInRegistries.ITEM);
        listMod("block", BuiltInRegistries.BLOCK);
        listMod("mob_effect", BuiltInRegistries.MOB_EFFECT);
        listMod("sound_event", BuiltInRegistries.SOUND_EVENT);
        listMod("menu", BuiltInRegistries.MENU);
        for (var tab : List.of(CreativeModeTabs.INGREDIENTS, CreativeModeTabs.NATURAL_BLOCKS)) {
            List<String> entries = new ArrayList<>();
            CreativeModeTabEvents.modifyOutputEvent(tab).invoker().modifyOutput(item -> entries.add(item.asItem().toString()));
            Out.line("tab " + tab.identifier() + ": " + entries);
        }
    }

    private static void listMod(String kind, Registry<?> registry) {
        List<String> ids = registry.keySet().stream().filter(id -> !id.getNamespace().equals("minecraft")).map(Identifier::toString).toList();
        Out.line(kind + ": " + ids);
    }

    private void menu(ServerPlayer player, String[] a) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == player.inventoryMenu) throw new IllegalArgumentException(player.getScoreboardName() + " has no menu open");
        if (a.length == 0) {
            List<String> slots = new ArrayList<>();
            for (int s = 0; s < menu.slots.size(); s++) if (menu.slots.get(s).hasItem()) slots.add(s + ": " + menu.slots.get(s).getItem());
            Out.line("menu " + menu.containerId + " (" + menu.getClass().getSimpleName() + ") slots " + slots);
            return;
        }
        switch (a[0]) {
            case "put" -> {
                Item item = item(a[2]);
                int want = Integer.parseInt(a[3]);
                ItemStack carried = ItemStack.EMPTY;
                for (int s = 0; s < player.getInventory().getContainerSize() && want > 0; s++) {
                    ItemStack stack = player.getInventory().getItem(s);
                    if (!stack.is(item)) continue;
                    ItemStack taken = player.getInventory().removeItem(s, want);
                    want -= taken.getCount();
                    if (carried.isEmpty()) carried = taken; else carried.grow(taken.getCount());
                }
                menu.setCarried(carried);
                // One left click puts the whole gathered stack into the slot, where in the game
                // the items would first be picked up by clicking inventory slots in the menu.
                menu.clicked(Integer.parseInt(a[1]), 0, ClickType.PICKUP, player);
                if (!menu.getCarried().isEmpty()) player.getInventory().placeItemBackInInventory(menu.getCarried());
                menu.setCarried(ItemStack.EMPTY);
                Out.line("slot " + a[1] + ": " + menu.getSlot(Integer.parseInt(a[1])).getItem());
            }
            case "shift" -> { menu.clicked(Integer.parseInt(a[1]), 0, ClickType.QUICK_MOVE, player); menu(player, new String[0]); }
            case "button" -> Out.line("button " + a[1] + ": " + (menu.clickMenuButton(player, Integer.parseInt(a[1])) ? "accepted" : "refused"));
            case "close" -> player.closeContainer();
            default -> throw new IllegalArgumentException("unknown menu action " + a[0]);
        }
        player.containerMenu.broadcastChanges();
    }

    /** Writes the arguments in their wire forms and hands the bytes to the server as the player's client would. */
    private void send(ServerPlayer player, String payload, String[] args) {
        Identifier id = Identifier.parse(payload.contains(":") ? payload : "lanvirio:" + payload);
        if (PayloadTypeRegistry.serverboundPlay().codec(id) == null) throw new IllegalArgumentException("no serverbound payload " + id);
        ByteBuf bytes = Unpooled.buffer();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(bytes);
        for (String arg : args) {
            if (arg.matches("-?\\d+")) buf.writeVarInt(Integer.parseInt(arg));
            else if (arg.equals("true") || arg.equals("false")) buf.writeBoolean(Boolean.parseBoolean(arg));
            else buf.writeUtf(arg.equals("\"\"") ? "" : arg);
        }
        Out.line(player.getScoreboardName() + " -> payload " + id + " " + Arrays.toString(args));
        ServerPlayNetworking.receive(player, id, bytes);
    }

}
