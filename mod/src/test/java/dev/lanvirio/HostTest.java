package dev.lanvirio;

import java.nio.file.Path;

import host.Host;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Runs each test in the stand-in host: the mod loaded from fabric.mod.json, a server on a fresh world folder. */
public abstract class HostTest {
    /** The game folder: the world, the config and the resource packs. */
    @TempDir protected Path game;
    protected Host host;

    @BeforeEach void startHost() { host = Host.start(game); }
    @AfterEach void stopHost() { host.stop(); }

    /** Runs the typed lines; returns what the game printed. */
    protected String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(host.run(line));
        return out.toString();
    }

    protected ServerPlayer player(String name) { return host.player(name); }

    protected <T extends Entity> T only(Class<T> type) {
        return host.server().overworld().getEntitiesOfClass(type, new AABB(-1e4, -1e3, -1e4, 1e4, 1e3, 1e4), e -> true).getFirst();
    }

    protected int lives(String name) { return LanvirioMod.lives(player(name)); }
}
