// Stand-in for the game's client-side level (net.minecraft.client.multiplayer.ClientLevel): copies
// of the entities the server tells about; particles are counted, sounds are played locally.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import host.Out;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    private final GameRules gameRules = new GameRules();

    public ClientLevel(ResourceKey<Level> dimension, int minY, int height) { super(dimension, minY, height); }

    @Override public boolean isClientSide() { return true; }
    @Override public GameRules getGameRules() { return gameRules; }
    public void setGameTime(long time) { gameTime = time; }
    public void setBlocks(java.util.Map<net.minecraft.core.BlockPos, net.minecraft.world.level.block.state.BlockState> server) { blocks.clear(); blocks.putAll(server); }

    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : entitiesForRendering()) if (e instanceof AbstractClientPlayer p) out.add(p);
        return out;
    }

    /**
     * Particles are only counted; the game spawns them in its particle engine.
     */
    public void addParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) { Out.particles(type.id() + " (client)", 1); }

    /**
     * The except argument is ignored; the game plays the sound only when it is the local player.
     */
    @Override public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Out.line("client sound " + sound + " at " + new Vec3(x, y, z));
    }
}
