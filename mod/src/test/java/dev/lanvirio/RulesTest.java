/*
 * Checks the server rules end to end: how a death is routed, which cinematic payloads are refused,
 * how a payload survives its network codec, the cat trade menu's slot bounds and the cat reward
 * threshold. Each test gets a fresh host from HostTest. Only the cat menu test drives it through
 * typed lines; the other tests call the rule and payload code directly.
 */
package dev.lanvirio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

/** The rules the server jobs rest on. */
class RulesTest extends HostTest {
    /**
     * Yaw 170 sits just short of the wrap, so pairing it with a -170 frame makes interpolation
     * cross ±180.
     */
    private static final CinematicPayload.Frame FRAME = new CinematicPayload.Frame(1, 2, 3, 170, 10);

    @Test
    void deathRoutes() {
        // Zero lives gives SPECTATOR even with every flag true. The next lines start from one life
        // and clear one flag at a time.
        assertEquals(LifeRules.DeathRoute.SPECTATOR, LifeRules.route(0, true, true, true));
        assertEquals(LifeRules.DeathRoute.REWIND, LifeRules.route(1, true, true, true));
        assertEquals(LifeRules.DeathRoute.SAFE_SPAWN, LifeRules.route(1, true, false, true));
        assertEquals(LifeRules.DeathRoute.SAFE_SPAWN, LifeRules.route(1, false, true, true));
        // With the second flag already false, clearing the last flag too turns SAFE_SPAWN into
        // SPECTATOR.
        assertEquals(LifeRules.DeathRoute.SPECTATOR, LifeRules.route(1, false, true, false));
    }

    @Test
    void cinematicPayloadRejectsWhatItMustNotCarry() {
        assertThrows(IllegalArgumentException.class, () -> new CinematicPayload(SceneTimeline.SOLAR + 1, List.of(FRAME)));
        assertThrows(IllegalArgumentException.class, () -> new CinematicPayload(0, 4, List.of(FRAME)));
        assertThrows(IllegalArgumentException.class, () -> new CinematicPayload(0, 0, List.of(FRAME), -2));
        assertThrows(IllegalArgumentException.class, () -> new CinematicPayload(0, List.of()));
        // 129 copies are refused, so the frame cap is at most 128.
        assertThrows(IllegalArgumentException.class, () -> new CinematicPayload(0, Collections.nCopies(129, FRAME)));
        assertThrows(IllegalArgumentException.class, () -> new CinematicPayload(0, List.of(new CinematicPayload.Frame(Double.NaN, 0, 0, 0, 0))));
        assertThrows(IllegalArgumentException.class, () -> new CinematicPayload(0, List.of(new CinematicPayload.Frame(1e308, 1e308, 0, 0, 0))));
    }

    @Test
    void cinematicPayloadSurvivesItsCodecAndABadCountIsRefused() {
        CinematicPayload sent = new CinematicPayload(5, 2, List.of(FRAME, new CinematicPayload.Frame(4, 5, 6, -170, -10)), 7);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        CinematicPayload.CODEC.encode(buf, sent);
        assertEquals(sent, CinematicPayload.CODEC.decode(buf));
        // Zero readable bytes left shows decode consumed exactly what encode wrote.
        assertEquals(0, buf.readableBytes());
        RegistryFriendlyByteBuf bad = new RegistryFriendlyByteBuf(Unpooled.buffer());
        // A count of 129 is over what the constructor accepts, so decode must throw.
        bad.writeVarInt(0).writeVarInt(0).writeVarInt(129).writeVarInt(-1);
        assertThrows(IllegalArgumentException.class, () -> CinematicPayload.CODEC.decode(bad));
        assertEquals(-170f, sent.at(1).yaw());
        // Halfway along the +20 turn from 170 is 180, whereas a plain average of 170 and -170
        // would give 0.
        assertEquals(180f, sent.at(0.5).yaw(), "the short way round from 170 to -170");
    }

    @Test
    void catMenuQuickMoveIgnoresIndexesOutsideItsSlots() {
        run("join Alex", "spawn cat 2 -60 0 overworld Alex", "tick 20");
        run("use Alex " + only(net.minecraft.world.entity.animal.feline.Cat.class).getId() + " sneak");
        CatTradeMenu menu = (CatTradeMenu) player("Alex").containerMenu;
        // With 47 slots the valid indexes are 0 to 46, so -1 and 47 sit one step outside each end.
        assertEquals(47, menu.slots.size());
        assertTrue(menu.quickMoveStack(player("Alex"), -1).isEmpty());
        assertTrue(menu.quickMoveStack(player("Alex"), 47).isEmpty());
    }

    @Test
    void theCatTradeRewardIsAHeartShardBelowTheChance() {
        assertTrue(LanvirioCats.reward(0.1499F).is(LanvirioContent.HEART_SHARD));
        // At exactly HEART_CHANCE the reward is empty, so the shard needs a roll strictly below
        // the chance.
        assertTrue(LanvirioCats.reward(LanvirioCats.HEART_CHANCE).isEmpty());
    }
}
