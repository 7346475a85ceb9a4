/*
 * Drives a hosted client through text commands given to `run`, whose returned output the
 * assertions search, to check what the mod's mixins add. A cinematic scene takes the camera and
 * holds input, HUD and toasts. Relic attacks send payloads in place of mining or hitting. The tab
 * list shows lives with hearts, a cat under the crosshair shows its lives as a name tag, and the
 * cinematic heart renders as an animated item.
 */
package dev.lanvirio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanvirio.HostTest;
import dev.lanvirio.LanvirioContent;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

/** The parts of the client jobs that live in the mod's mixins, run with the mixins applied by the host's agent. */
class MixinJobsTest extends HostTest {
    /**
     * Looks up the mod's attachment type by name; the class only fixes the cast's type and is not
     * checked against the registered one.
     */
    @SuppressWarnings("unchecked")
    private static <A> AttachmentType<A> attachment(String name, Class<A> type) { return (AttachmentType<A>) AttachmentRegistry.get(LanvirioContent.id(name)); }

    @Test
    void aSceneTakesTheCameraAndHoldsMovementMouseHudAndToasts() {
        // Baseline: five ticks with W held must carry Alex past z 1.4, so the later stillness
        // shows the scene holds movement.
        run("join Alex", "tick 1", "hold W", "tick 5");
        net.minecraft.world.phys.Vec3 walked = player("Alex").position();
        assertTrue(walked.z > 1.4, "W walks outside a scene");
        run("chat /heartcorepreview rebirth", "tick 40", "mouse 100 0");
        String frame = run("frame");
        // 1.62 is the standing eye height, so this is where the camera would sit without a scene.
        assertFalse(frame.contains("camera at " + walked.add(0, 1.62, 0)), "the camera takes the scene's shot");
        assertFalse(frame.contains("hud layer") || frame.contains("toast"), "HUD layers and toasts are held");
        assertTrue(frame.contains("own body hidden") && frame.contains("custom geometry"), "the body is hidden and the cinematic limbs replace the hands");
        assertEquals(walked, player("Alex").position(), "movement is held");
        // The yaw stays 0 although the mouse moved 100 to the side during the scene.
        assertEquals(0.0F, Minecraft.getInstance().player.getYRot(), "mouse turning is held");
        run("release W", "chat /heartcorepreview stop", "frame");
        assertEquals(0.0F, Minecraft.getInstance().player.getYRot(), "the turning during the scene is dropped");
        run("mouse 100 0", "frame");
        assertTrue(Minecraft.getInstance().player.getYRot() != 0.0F);
    }

    @Test
    void attackingWithARelicSendsTheHeldRelicOrTheCatGiftAndNeverMines() {
        // The move `mouse 0 900` pitches the view down, so the crosshair rests on the grass block
        // under Alex at 0 -61 0, which the plain attack then mines.
        run("join Alex", "spawn cat 2 -60 0 overworld Alex", "spawn zombie -2 -60 0", "tick 20", "mouse 0 900", "frame");
        assertTrue(run("hold key.attack", "tick 2", "release key.attack").contains("Alex mines minecraft:grass_block at 0 -61 0"));
        run("give Alex lanvirio:lanvirio_relic 2", "tick 1");
        assertFalse(run("hold key.attack", "tick 2", "release key.attack").contains("mines"), "no mining with a relic");
        Cat cat = only(Cat.class);
        // With 8 lives set on Alex's cat, attacking it with a relic sends the gift payload in
        // place of a hit.
        cat.setAttached(attachment("cat_lives", Integer.class), 8);
        run("aim " + cat.getId(), "tick 1");
        assertTrue(run("attack", "tick 1").contains("Alex -> payload lanvirio:cat_give_life"));
        run("tick 20", "aim " + only(Zombie.class).getId(), "tick 1");
        String held = run("attack", "tick 1");
        // The client sends `held_relic` and gets `relic_used` back.
        assertTrue(held.contains("Alex -> payload lanvirio:held_relic") && held.contains("Alex <- payload lanvirio:relic_used"));
        assertFalse(held.contains("attacks"), "the game's own attack is skipped");
    }

    @Test
    void theTabListShowsEachPlayersLivesWithAHeart() {
        run("join Alex", "join Bob", "op Alex", "cmd Alex hardcorelife set Bob 0", "tick 1", "hold tab");
        String frame = run("frame");
        // Both names start at x 134 and rows are 9 apart; the heart follows the text, so the
        // shorter "Bob   0" row puts it at 159 against Alex's 165, and the full heart over the
        // container appears only above 0 lives.
        assertTrue(frame.contains("text \"Alex   3\" at 134,10\n  sprite minecraft:hud/heart/container_hardcore at 165,10 9x9\n  sprite minecraft:hud/heart/hardcore_full at 165,10 9x9"));
        assertTrue(frame.contains("text \"Bob   0\" at 134,19\n  sprite minecraft:hud/heart/container_hardcore at 159,19 9x9\n  text"), "no full heart at 0 lives");
        run("release tab");
    }

    @Test
    void theCatUnderTheCrosshairShowsItsLivesAndProtection() {
        run("join Alex", "spawn cat 2 -60 0 overworld Alex", "tick 2");
        Cat cat = only(Cat.class);
        assertFalse(run("frame").contains("name tag"));
        run("aim " + cat.getId(), "tick 1");
        assertTrue(run("frame").contains("minecraft:cat#" + cat.getId() + " name tag \"Lives: 9\""));
        cat.setAttached(attachment("cat_traded", Boolean.class), true);
        // Setting `cat_traded` adds the ∞ mark after the count.
        assertTrue(run("tick 1", "frame").contains("name tag \"Lives: 9 · ∞\""));
    }

    @Test
    void theCinematicHeartIsAnAnimatedItem() {
        run("join Alex", "give Alex lanvirio:cinematic_heart", "tick 1");
        assertTrue(run("frame").contains("geo bone lanvirio:item/cinematic_heart/heart"));
    }
}
