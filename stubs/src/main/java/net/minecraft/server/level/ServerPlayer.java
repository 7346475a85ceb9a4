// Stand-in for the game's server-side player (net.minecraft.server.level.ServerPlayer): game mode,
// respawn point, menus, messages and teleports.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.Set;

import host.Out;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {}

    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private GameType gameMode = GameType.SURVIVAL;
    private RespawnConfig respawnConfig;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }
    public GameType gameMode() { return gameMode; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override protected boolean isInvulnerableTo(DamageSource source) { return isSpectator() || isCreative() || super.isInvulnerableTo(source); }
    /**
     * Does nothing here, while the game switches the player's view to the given entity.
     */
    public void setCamera(Entity entity) {}

    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        Out.line(getScoreboardName() + ": game mode " + mode.getName());
        return true;
    }

    public PermissionSet permissions() { return server.getPlayerList().isOp(this) ? PermissionSet.OWNER : PermissionSet.NONE; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this, permissions(), this::sendSystemMessage); }

    @Override public void sendSystemMessage(Component message) {
        Out.line(getScoreboardName() + " <- message " + Out.describe(message));
        connection.client().systemMessage(message);
    }

    /**
     * The relative flags and resetCamera are ignored and the result is always true; the game
     * applies relative coordinates and can refuse a teleport.
     */
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<Relative> relative, float yaw, float pitch, boolean resetCamera) {
        if (target != level()) {
            level().removeEntity(this);
            target.addFreshEntity(this);
        }
        setPos(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
        return true;
    }

    public RespawnConfig getRespawnConfig() { return respawnConfig; }
    /**
     * showMessage is ignored; the game tells the player their respawn point was set when the point
     * changes.
     */
    public void setRespawnPosition(RespawnConfig config, boolean showMessage) { respawnConfig = config; }

    /** A free spot beside the bed of the respawn point when it still stands, else the overworld's shared spawn. */
    public TeleportTransition findRespawnPositionAndUseSpawnBlock(boolean keepInventory, TeleportTransition.PostTeleportTransition after) {
        if (respawnConfig != null) {
            ServerLevel level = server.getLevel(respawnConfig.respawnData().dimension());
            BlockPos pos = respawnConfig.respawnData().pos();
            BlockState bed = level == null ? null : level.getBlockState(pos);
            if (bed != null && bed.getBlock() instanceof BedBlock) {
                // Only the four side blocks at the bed's height are tried, while the game searches
                // a wider set of spots around the bed.
                for (Direction side : new Direction[] {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
                    BlockPos spot = pos.relative(side);
                    AABB body = new AABB(spot.getX() + 0.2, spot.getY(), spot.getZ() + 0.2, spot.getX() + 0.8, spot.getY() + 1.8, spot.getZ() + 0.8);
                    if (level.noCollision(this, body) && !level.noCollision(this, body.move(0, -0.1, 0)))
                        return new TeleportTransition(level, Vec3.atBottomCenterOf(spot), Vec3.ZERO, getYRot(), getXRot(), after);
                }
            }
        }
        ServerLevel overworld = server.overworld();
        return new TeleportTransition(overworld, Vec3.atBottomCenterOf(overworld.getRespawnData().pos()), Vec3.ZERO, 0, 0, after);
    }

    @Override public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        Out.line(getScoreboardName() + ": menu " + containerCounter + " opened: " + Out.describe(provider.getDisplayName()));
        connection.client().menuOpened(menu, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    @Override public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        super.closeContainer();
        if (menu != inventoryMenu) {
            menu.removed(this);
            Out.line(getScoreboardName() + ": menu " + menu.containerId + " closed");
            connection.client().menuClosed(menu.containerId);
        }
    }

    @Override public void die(DamageSource source) {
        Out.line(getScoreboardName() + " died: " + Out.describe(getCombatTracker().getDeathMessage()));
        // The player respawns at once, while the game drops their items and waits for the client
        // to ask for a respawn.
        server.getPlayerList().respawn(this);
    }

    @Override public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        containerMenu.broadcastChanges();
    }
}
