// Stand-in for the game client (net.minecraft.client.Minecraft): its player, level, GUI, options,
// sounds, resource packs and connection, the client tick and a frame. It runs on the host's thread;
// work handed to execute() runs at the start of the next tick, as on the game's render thread.
package net.minecraft.client;

import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import host.Out;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.multiplayer.ClientLevel;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.monster.skeleton.SkeletonModel;
import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.AbstractSkeletonRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.SkeletonRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Minecraft implements Executor {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;
    public MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final net.minecraft.client.gui.Font font = new net.minecraft.client.gui.Font();
    public final Gui gui;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final Camera camera = new Camera();
    private final EntityRenderer<Entity, EntityRenderState> entityRenderer = new EntityRenderer<>();
    private final AbstractSkeletonRenderer skeletonRenderer = new AbstractSkeletonRenderer();
    private final AvatarRenderer avatarRenderer = new AvatarRenderer();
    private final SkeletonModel<SkeletonRenderState> skeletonModel = new SkeletonModel<>();
    private final FirstPersonHandsAndItemsRenderer handsRenderer = new FirstPersonHandsAndItemsRenderer();
    private final List<String> worldLog = new java.util.ArrayList<>();
    private final ToastManager toastManager = new ToastManager(this);
    private final SoundManager soundManager = new SoundManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final PackRepository resourcePackRepository = new PackRepository(this::getResourcePackDirectory);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();
    private ClientPacketListener connection;

    public Minecraft() {
        instance = this;
        gui = new Gui(this);
    }

    public static Minecraft getInstance() { return instance; }

    /**
     * Every task is queued here, even one from the client's own thread; the game runs such a task
     * at once when it is on its own thread and not already running a task.
     */
    @Override public void execute(Runnable task) { tasks.add(task); }

    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public boolean isPaused() { return gui.screen() != null && gui.screen().isPauseScreen(); }
    public SoundManager getSoundManager() { return soundManager; }
    public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
    public Path getResourcePackDirectory() { return FabricLoader.getInstance().getGameDir().resolve("resourcepacks"); }
    public PackRepository getResourcePackRepository() { return resourcePackRepository; }
    public ClientPacketListener getConnection() { return connection; }

    /** Reloads the resources of the selected packs on the client thread; done once they are in. */
    public CompletableFuture<Void> reloadResourcePacks() {
        CompletableFuture<Void> done = new CompletableFuture<>();
        execute(() -> {
            reloadResources();
            done.complete(null);
        });
        return done;
    }

    /** The language and the sound definitions of every namespace with items or sounds, from the mods and the selected packs. */
    public void reloadResources() {
        Set<String> namespaces = java.util.stream.Stream.concat(BuiltInRegistries.SOUND_EVENT.keySet().stream(), BuiltInRegistries.ITEM.keySet().stream())
                .map(Identifier::getNamespace).collect(Collectors.toCollection(java.util.TreeSet::new));
        net.minecraft.network.chat.MutableComponent.LANGUAGE.clear();
        for (String ns : namespaces) {
            // Only the en_us file is read, from the class path; the game also reads the selected
            // language and takes both from the loaded resource packs.
            try (var in = Minecraft.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
                if (in != null) com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(e -> net.minecraft.network.chat.MutableComponent.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
            } catch (java.io.IOException e) {
                Out.line("cannot read the language of " + ns + ": " + e.getMessage());
            }
        }
        soundManager.reload(namespaces, resourcePackRepository);
        Out.line("resources reloaded with packs " + resourcePackRepository.getSelectedIds());
    }

    /** Joins the server as this player: a level, the local player, the client's command tree. */
    public void connect(ServerPlayer server) {
        connection = new ClientPacketListener(this);
        connection.connect(server);
        level = new ClientLevel(server.level().dimension(), server.level().getMinY(), server.level().getMaxY() - server.level().getMinY() + 1);
        player = new LocalPlayer(level, server.getScoreboardName());
        gameMode = new MultiPlayerGameMode(this);
        clientCommands = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, new net.minecraft.commands.CommandBuildContext() {});
        connection.tick();
        toastManager.addToast(Component.literal("Move with W, A, S and D"));
        Out.line("client joined as " + server.getScoreboardName());
    }

    public void disconnect() {
        if (connection == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        gui.setScreen(null);
        KeyMapping.releaseAll();
        connection = null;
        player = null;
        level = null;
        gameMode = null;
        hitResult = null;
        Out.line("client disconnected");
    }

    /** One client tick: queued work, what the server sent, the screen, keys, movement, the crosshair, the loader's tick event, then the moves sent back. */
    public void tick() {
        runAllTasks();
        if (connection != null) connection.tick();
        gui.tick();
        if (player != null) {
            if (gui.screen() == null) handleKeybinds();
            player.aiStep();
            pick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (connection != null) connection.sendMovement();
    }

    /**
     * Only the attack key is handled here; the game's version also handles use, inventory, hotbar,
     * drop, chat and other keys.
     */
    private void handleKeybinds() {
        while (Options.KEY_ATTACK.consumeClick()) startAttack();
        continueAttack(Options.KEY_ATTACK.isDown());
    }

    /** The attack key: hits the entity under the crosshair; true when an attack was made. */
    public boolean startAttack() {
        // Only an entity target does anything here; the game also starts breaking a targeted block
        // and swings the arm.
        if (hitResult instanceof EntityHitResult hit) {
            Out.line(player.getScoreboardName() + " attacks " + hit.getEntity().getType());
            gameMode.attack(player, hit.getEntity());
            return true;
        }
        return false;
    }

    /** The attack key held over a block: the player goes on mining it (it is not broken here). */
    public void continueAttack(boolean attackKeyDown) {
        if (attackKeyDown && hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK)
            Out.line(player.getScoreboardName() + " mines " + level.getBlockState(hit.getBlockPos()).getBlock() + " at " + hit.getBlockPos());
    }

    /** What is under the crosshair: the nearest entity within 3 blocks, else the first block within 4.5. */
    public void pick() {
        Vec3 eye = player.getEyePosition();
        Vec3 view = player.getViewVector(1.0F);
        // Both reaches are fixed here; the game reads them from the player's block and entity
        // interaction range attributes.
        HitResult block = player.pick(4.5, 1.0F, false);
        double reach = Math.min(9.0, eye.distanceToSqr(block.getLocation()));
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(player, eye, eye.add(view.scale(3.0)), player.getBoundingBox().expandTowards(view.scale(3.0)).inflate(1.0),
                e -> !e.isSpectator() && e.isPickable(), reach);
        hitResult = entity != null ? entity : block;
    }

    /** A chat command: the client's own commands first, as the loader runs them, else it goes to the server. */
    public void runCommand(String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        String root = input.split(" ", 2)[0];
        if (clientCommands.getRoot().getChild(root) != null) {
            try {
                clientCommands.execute(input, new FabricClientCommandSource());
            } catch (CommandSyntaxException e) {
                Out.line("client chat (error): \"" + e.getMessage() + "\"");
            }
        } else if (connection != null) connection.sendCommand(input);
    }

    /** A key press: the open screen takes it; with none, the key mappings on that key count a click. */
    public void pressKey(int keyCode) {
        if (gui.screen() != null) gui.screen().keyPressed(new net.minecraft.client.input.KeyEvent(keyCode, 0, 0));
        else KeyMapping.click(InputConstants.Type.KEYBOARD, keyCode);
    }

    /**
     * One frame at the given part of a tick: the mouse turns the player, the crosshair target is picked again, the camera is set up, the
     * entities in sight are extracted (name tags, poses; the own body only with a detached camera),
     * the first-person hands are submitted, then the HUD, the screen and the toasts are drawn. What
     * the world part submitted is kept in worldLog().
     */
    public GuiGraphicsExtractor renderFrame(float partialTick) {
        mouseHandler.handleAccumulatedMovement();
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(Gui.WIDTH, Gui.HEIGHT);
        worldLog.clear();
        if (player == null) return g;
        pick();
        camera.setup(player, partialTick);
        CameraRenderState cameraState = gameRenderer.gameRenderState().levelRenderState.cameraRenderState;
        cameraState.pos = camera.position();
        cameraState.yRot = camera.yRot();
        cameraState.xRot = camera.xRot();
        cameraState.initialized = true;
        renderLevel(partialTick);
        DeltaTracker delta = new DeltaTracker(partialTick);
        gui.hud.extractRenderState(g, delta);
        if (gui.screen() != null) gui.screen().extractRenderState(g, -1, -1, partialTick);
        toastManager.extractRenderState(g);
        return g;
    }

    private void renderLevel(float partialTick) {
        for (Entity entity : level.entitiesForRendering()) {
            if (entity == player && !camera.isDetached() || entity.distanceToSqr(camera.position()) > 64 * 64) continue;
            String line = entity.getType() + "#" + entity.getId();
            EntityRenderState state;
            if (entity instanceof Avatar avatar) {
                AvatarRenderState s = new AvatarRenderState();
                avatarRenderer.extractRenderState(avatar, s, partialTick);
                line += s.isInvisible ? " body hidden" : " body shown";
                state = s;
            } else if (entity instanceof AbstractSkeleton skeleton) {
                SkeletonRenderState s = new SkeletonRenderState();
                skeletonRenderer.extractRenderState(skeleton, s, partialTick);
                skeletonModel.setupAnim(s);
                line += String.format(java.util.Locale.ROOT, " pose: body y %.2f x %.2f, right arm x %.2f, scale %.2f%s", skeletonModel.body.y, skeletonModel.body.xRot,
                        skeletonModel.rightArm.xRot, s.scale, s.deathTime > 0 ? ", dying" : "");
                state = s;
            } else {
                state = new EntityRenderState();
                entityRenderer.extractRenderState(entity, state, partialTick);
            }
            if (state.nameTag != null) line += " name tag \"" + state.nameTag.getString() + "\"";
            worldLog.add(line);
        }
        if (camera.isDetached()) return;
        SubmitNodeCollector collector = new SubmitNodeCollector();
        PlayerRenderState self = new PlayerRenderState();
        self.avatarRenderState = new AvatarRenderState();
        avatarRenderer.extractRenderState(player, self.avatarRenderState, partialTick);
        worldLog.add(player.getType() + "#" + player.getId() + " own body " + (self.avatarRenderState.isInvisible ? "hidden" : "shown") + " (first person)");
        FirstPersonHandsAndItemsRenderState hands = new FirstPersonHandsAndItemsRenderState();
        hands.mainHandItem = player.getMainHandItem();
        hands.offHandItem = player.getInventory().getItem(40);
        handsRenderer.submitHandsWithItems(partialTick, new PoseStack(), collector, self, hands);
        worldLog.addAll(collector.log());
    }

    public List<String> worldLog() { return worldLog; }
}
