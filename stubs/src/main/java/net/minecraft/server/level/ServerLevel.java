// Stand-in for the game's server level (net.minecraft.server.level.ServerLevel): ticks its
// entities, fires the loader's entity load/unload events and reports sounds and particles.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import host.Out;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height) {
        super(dimension, minY, height);
        this.server = server;
    }

    @Override public boolean isClientSide() { return false; }
    @Override public MinecraftServer getServer() { return server; }
    @Override public GameRules getGameRules() { return server.getGameRules(); }

    /** The shared spawn: the floor's surface at 0, 0. */
    public LevelData.RespawnData getRespawnData() { return LevelData.RespawnData.of(dimension(), new BlockPos(0, getMinY() + 4, 0), 0, 0); }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    @Override public void addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
    }

    @Override public void removeEntity(Entity entity) {
        if (getEntity(entity.getId()) == null) return;
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
        super.removeEntity(entity);
    }

    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.isRemoved()) entity.tick();
            if (entity.isRemoved() && !(entity instanceof ServerPlayer)) removeEntity(entity);
        }
    }

    /**
     * Counts every player in this level whatever their distance from x, y, z, while the game
     * counts only players close enough to be sent the particles.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        Out.particles(type.id(), count);
        return players().size();
    }

    /**
     * Only logs the sound; the game sends it to nearby players.
     */
    @Override public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Out.line("sound " + sound + " (" + source.name().toLowerCase(java.util.Locale.ROOT) + ") at " + new Vec3(x, y, z));
    }
}
