// Stand-in for the game's client end of the connection (ClientPacketListener): the network between
// the in-process server and this client. Each client tick it copies what the server would send
// (the level's blocks and entities, the local player's state, the open menu's slots and numbers);
// attachments that sync travel through their stream codecs. Payloads, menus and chat arrive as they
// are sent; what the client sends goes to the server player's side.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import host.Out;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class ClientPacketListener implements ServerGamePacketListenerImpl.ClientEnd {
    private final Minecraft minecraft;
    private ServerPlayer server;
    private net.minecraft.world.phys.Vec3 sentPosition;
    private float sentYRot, sentXRot;

    public ClientPacketListener(Minecraft minecraft) { this.minecraft = minecraft; }

    public void connect(ServerPlayer player) { server = player; }

    @Override public boolean accepts(Identifier id) { return ClientPlayNetworking.hasGlobalReceiver(id); }

    @Override public void receive(ServerPlayer player, Identifier id, ByteBuf bytes) {
        Object payload = ClientPlayNetworking.receive(id, bytes);
        String text = payload.toString();
        Out.line(player.getScoreboardName() + " <- payload " + id + " " + (text.length() > 300 ? text.substring(0, 300) + "... (" + text.length() + " chars)" : text));
    }

    @Override public void systemMessage(Component message) { minecraft.gui.addChat(message); }

    @Override public void menuOpened(AbstractContainerMenu menu, Component title) {
        AbstractContainerMenu copy = MenuScreens.create(menu.getType(), minecraft, menu.containerId, title);
        menu.onDataChanged(copy::setData);
        syncMenu();
    }

    @Override public void menuClosed(int containerId) {
        if (minecraft.player != null && minecraft.player.containerMenu.containerId == containerId) minecraft.player.clientSideCloseContainer();
    }

    @Override public void disconnected() { minecraft.disconnect(); }

    public void sendToServer(Identifier id, ByteBuf bytes) {
        Out.line(server.getScoreboardName() + " -> payload " + id);
        ServerPlayNetworking.receive(server, id, bytes);
    }

    public void sendContainerClose(int containerId) { if (server.containerMenu.containerId == containerId) server.closeContainer(); }

    public void sendButtonClick(int containerId, int buttonId) {
        Out.line(server.getScoreboardName() + " -> menu button " + buttonId);
        // Unlike the game's server, no spectator or stillValid check runs before the button click
        // is applied.
        if (server.containerMenu.containerId == containerId && server.containerMenu.clickMenuButton(server, buttonId)) server.containerMenu.broadcastChanges();
    }

    /** The server's side of an attack: the loader's callback first, then the game's own hit. */
    public void sendAttack(int entityId) {
        Entity target = server.level().getEntity(entityId);
        // Targets that are not found or are more than 6 blocks away (squared distance over 36) get
        // no attack.
        if (target == null || server.distanceToSqr(target) > 36) return;
        InteractionResult result = AttackEntityCallback.EVENT.invoker().interact(server, server.level(), InteractionHand.MAIN_HAND, target, null);
        // A pass from the callback deals a fixed 1 point of player attack damage; the game's
        // server attack uses the player's attack damage, weapon and enchantments instead.
        if (result == InteractionResult.PASS && target instanceof LivingEntity living) living.hurtServer(server.level(), server.damageSources().playerAttack(server), 1.0F);
    }

    /** The local player's movement and facing after a client tick, as the game's move packets carry them. */
    public void sendMovement() {
        LocalPlayer player = minecraft.player;
        if (player == null) return;
        sentPosition = player.position();
        sentYRot = player.getYRot();
        sentXRot = player.getXRot();
        if (server.position().equals(sentPosition) && server.getYRot() == sentYRot && server.getXRot() == sentXRot) return;
        // The server takes the sent position and rotation as they are; the game's server first
        // checks the move for speed and collisions.
        server.setPos(sentPosition);
        server.setYRot(sentYRot);
        server.setXRot(sentXRot);
    }

    public void sendCommand(String command) { server.getServer().getCommands().performPrefixedCommand(server.createCommandSourceStack(), command); }

    public List<PlayerInfo> getOnlinePlayers() {
        List<PlayerInfo> out = new ArrayList<>();
        for (ServerPlayer p : server.getServer().getPlayerList().getPlayers()) out.add(new PlayerInfo(new GameProfile(p.getUUID(), p.getScoreboardName())));
        return out;
    }

    /** What the server sends each tick: the level, its entities, the player's state and the open menu. */
    public void tick() {
        ServerLevel level = server.level();
        if (minecraft.level == null || !minecraft.level.dimension().equals(level.dimension())) {
            minecraft.level = new ClientLevel(level.dimension(), level.getMinY(), level.getMaxY() - level.getMinY() + 1);
            minecraft.level.getWorldBorder().setSize(level.getWorldBorder().getSize());
            if (minecraft.player != null) minecraft.player.setLevel(minecraft.level);
        }
        ClientLevel client = minecraft.level;
        client.setGameTime(level.getGameTime());
        client.setBlocks(level.placedBlocks());
        Set<Integer> seen = new HashSet<>();
        for (Entity entity : level.entitiesForRendering()) {
            Entity copy = client.getEntity(entity.getId());
            if (copy == null) {
                copy = entity == server ? minecraft.player : create(entity, client);
                if (copy == null) continue;
                copy.setId(entity.getId());
                copy.setUUID(entity.getUUID());
                client.addFreshEntity(copy);
            }
            copy(entity, copy);
            seen.add(entity.getId());
        }
        for (Entity entity : iterableToList(client.entitiesForRendering()))
            if (!seen.contains(entity.getId())) client.removeEntity(entity);
        syncMenu();
    }

    private static List<Entity> iterableToList(Iterable<Entity> entities) {
        List<Entity> out = new ArrayList<>();
        entities.forEach(out::add);
        return out;
    }

    /**
     * The game builds client entities from spawn packets through their EntityType; here any other
     * class needs a public (EntityType, Level) constructor, or it gets null and tick leaves it off
     * the client.
     */
    private static Entity create(Entity entity, ClientLevel level) {
        if (entity instanceof ServerPlayer p) return new RemotePlayer(level, p.getScoreboardName());
        if (entity instanceof ItemEntity item) return new ItemEntity(level, item.getX(), item.getY(), item.getZ(), item.getItem().copy());
        try {
            return entity.getClass().getConstructor(EntityType.class, Level.class).newInstance(entity.getType(), level);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private void copy(Entity from, Entity to) {
        // The client moves its own player and tells the server; the server's move wins only when it
        // is not what the client last sent (a teleport, a respawn, a pinned path).
        boolean moved = to != minecraft.player || !from.position().equals(sentPosition) || from.getYRot() != sentYRot || from.getXRot() != sentXRot;
        if (moved) {
            to.setPos(from.getX(), from.getY(), from.getZ());
            to.setYRot(from.getYRot());
            to.setXRot(from.getXRot());
        }
        to.setDeltaMovement(from.getDeltaMovement());
        to.tickCount = from.tickCount;
        to.setRemainingFireTicks(from.getRemainingFireTicks());
        to.setShiftKeyDown(from.isShiftKeyDown());
        to.setPermanentlyInvulnerable(from.isPermanentlyInvulnerable());
        if (from instanceof LivingEntity a && to instanceof LivingEntity b) {
            b.setHealth(a.getHealth());
            b.setArrowCount(a.getArrowCount());
            b.removeAllEffects();
            for (MobEffectInstance e : a.getActiveEffects()) b.addEffect(new MobEffectInstance(e.getEffect(), e.getDuration(), e.getAmplifier(), e.isAmbient(), e.isVisible(), e.showIcon()));
        }
        if (from instanceof ServerPlayer a && to instanceof AbstractClientPlayer b) b.setGameMode(a.gameMode());
        if (from instanceof ServerPlayer a && to instanceof LocalPlayer b) {
            for (int slot = 0; slot < a.getInventory().getContainerSize(); slot++) b.getInventory().setItem(slot, a.getInventory().getItem(slot).copy());
            b.getInventory().setSelectedSlot(a.getInventory().getSelectedSlot());
        }
        if (from instanceof TamableAnimal a && to instanceof TamableAnimal b) {
            b.setOwnerReference(a.getOwnerReference());
            b.setOrderedToSit(a.isOrderedToSit());
            b.setInSittingPose(a.isInSittingPose());
        }
        if (from instanceof Cat a && to instanceof Cat b) b.setLying(a.isLying());
        if (from instanceof Mob a && to instanceof Mob b) b.setNoAi(a.isNoAi());
        for (AttachmentType<?> type : AttachmentRegistry.all()) syncAttachment(type, from, to);
    }

    /** A synced attachment travels through its stream codec; one that does not sync stays on the server. */
    private <A> void syncAttachment(AttachmentType<A> type, Entity from, Entity to) {
        // Fabric sends a synced attachment when it changes; this stub encodes and decodes it on
        // every tick, and a null value on the server removes it from the copy.
        if (type.syncCodec() == null || !type.syncPredicate().test(from, server)) return;
        A value = from.getAttached(type);
        if (value == null) {
            to.removeAttached(type);
            return;
        }
        @SuppressWarnings("unchecked")
        StreamCodec<RegistryFriendlyByteBuf, A> codec = (StreamCodec<RegistryFriendlyByteBuf, A>) type.syncCodec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, value);
        to.setAttached(type, codec.decode(buf));
    }

    private void syncMenu() {
        if (minecraft.player == null) return;
        AbstractContainerMenu menu = minecraft.player.containerMenu, source = server.containerMenu;
        if (menu == minecraft.player.inventoryMenu || source.containerId != menu.containerId) return;
        // Only slot items are copied, up to the shorter slot list; the game's content packet also
        // carries the carried item and a state id.
        for (int slot = 0; slot < source.slots.size() && slot < menu.slots.size(); slot++) menu.slots.get(slot).set(source.slots.get(slot).getItem().copy());
    }
}
