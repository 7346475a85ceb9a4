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
abstract class HostTest {
    @TempDir Path world;
    Host host;

    @BeforeEach void startHost() { host = Host.start(world); }
    @AfterEach void stopHost() { host.stop(); }

    /** Runs the typed lines; returns what the game printed. */
    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(host.run(line));
        return out.toString();
    }

    ServerPlayer player(String name) { return host.player(name); }

    <T extends Entity> T only(Class<T> type) {
        return host.server().overworld().getEntitiesOfClass(type, new AABB(-1e4, -1e3, -1e4, 1e4, 1e3, 1e4), e -> true).getFirst();
    }

    int lives(String name) { return LanvirioMod.lives(player(name)); }
}
