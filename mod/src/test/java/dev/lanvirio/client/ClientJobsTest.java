/*
 * Runs the client jobs with the client joined as the first player, and checks the HUD's draw list,
 * the open screen, the payloads sent from key presses and clicks, the sounds played and the
 * settings file. The tests cover the lives HUD, the death menu, the home menu and its pages, the
 * shop screen, saved settings, death sounds and custom sound files, cinematic scenes and previews,
 * the relic presentation and the cat trade screen. Client settings live in static fields that
 * outlast a test, so the settings test restores them in its finally block.
 */
package dev.lanvirio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import dev.lanvirio.HostTest;
import dev.lanvirio.LanvirioContent;
import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffectInstance;

import org.junit.jupiter.api.Test;

/** One test per client job, the client joined to the in-process server as the first player. */
class ClientJobsTest extends HostTest {
    /**
     * The death sound bundled with the mod, copied in as a valid custom file.
     */
    private static final Path SOUND = Path.of("src/main/resources/assets/lanvirio/sounds/first_death.ogg");

    private String screen() { return run("screen"); }

    /** The custom sound reload reads the files off the client thread; the host waits for that before each line, so two ticks finish it. */
    private String untilSoundsLoaded() {
        String out = run("tick 2");
        // Checking busy here makes sure that later assertions see the loaded files. The tick
        // output is returned because it lists the resource packs that were selected.
        assertFalse(CustomDeathSounds.busy());
        return out;
    }

    @Test
    void theHudShowsLivesAfterTheFirstSyncAndTheSolarMightTimer() {
        run("join Alex");
        String frame = run("frame");
        // The life count is drawn at 398,11, and the hardcore heart container and fill are drawn
        // at 408,10.
        assertTrue(frame.contains("text \"3\" at 398,11"));
        assertTrue(frame.contains("sprite minecraft:hud/heart/container_hardcore at 408,10") && frame.contains("sprite minecraft:hud/heart/hardcore_full at 408,10"));
        // 1200 ticks at 20 ticks a second is the 60 seconds the HUD timer shows.
        player("Alex").addEffect(new MobEffectInstance(LanvirioContent.SOLAR_MIGHT, 1200, 0, false, false, true));
        assertTrue(run("tick 1", "frame").contains("text \"Solar Might: 60s\""));
    }

    @Test
    void theDeathMenuOpensOnDeathAndTheReviveKeyUsesALife() {
        run("join Alex", "seed Alex 1", "damage Alex 40");
        // The death menu opens one tick after the death.
        assertTrue(run("tick 1").contains("screen: LifeScreen lanvirio.screen.title \"You Died\""));
        String menu = screen();
        // While lives remain, Spectate is hidden and the R key is offered.
        assertTrue(menu.contains("\"Use a Life\"") && menu.contains("\"Spectate\" inactive hidden") && menu.contains("text \"Press R to use a life\""));
        assertFalse(run("escape").contains("screen: none"), "with lives left Escape keeps the menu");
        String revive = run("key R");
        assertTrue(revive.contains("Alex -> payload lanvirio:use_life"));
        // Starting the revive scene closes the menu.
        assertTrue(revive.contains("screen: none"), "the scene closes the menu");
        run("tick 180");
        assertEquals(null, Minecraft.getInstance().gui.screen());
    }

    @Test
    void atZeroLivesTheDeathMenuOffersBuyAndReviveAndObserving() {
        run("join Alex", "op Alex", "cmd Alex hardcorelife set Alex 0", "seed Alex 1", "damage Alex 40", "tick 1");
        String menu = screen();
        // The relic button stays inactive until a relic is held.
        assertTrue(menu.contains("\"Use a Relic and Return\" inactive"), "no relic yet");
        assertTrue(menu.contains("\"Spectate\"") && !menu.contains("\"Spectate\" inactive"));
        // The screen picks up the new relic after a tick.
        run("give Alex lanvirio:lanvirio_relic 1", "tick 1");
        // The click sends the same shop payload that the server uses for buying and reviving
        // oneself.
        assertTrue(run("click Use a Relic and Return").contains("Alex -> payload lanvirio:shop"));
        assertTrue(run("tick 180").contains("Alex <- message lanvirio.revived"));
    }

    @Test
    void theMenuOpensWithJOrTheCommandAndLeadsToEveryPage() {
        run("join Alex", "tick 1");
        assertTrue(run("key J", "tick 1").contains("screen: HomeScreen lanvirio.home.title \"Lives Menu\""));
        assertTrue(screen().contains("text \"Lives: 3  Relics: 0\""));
        assertTrue(run("click Lives").contains("InfoScreen lanvirio.home.lives"));
        assertTrue(screen().contains("text \"You start with 3 lives"));
        // Back returns to the home screen, so the other pages are reached from there.
        assertTrue(run("click Back", "click Relics & Loot", "click Cats").contains("InfoScreen lanvirio.home.cats"));
        run("escape");
        // The /lanvirio chat command opens the same home screen, one tick later.
        run("chat /lanvirio");
        assertTrue(run("tick 1").contains("screen: HomeScreen"));
        run("click Crafting Guide");
        for (int page = 0; page < 5; page++) {
            String guide = screen();
            assertTrue(guide.contains("text \"" + (page + 1) + " / 5\""));
            // The guide has five pages, and on the last one the next-page arrow is inactive.
            if (page == 4) assertTrue(guide.contains("item 1 minecraft:totem_of_undying") && guide.contains("\"›\" inactive"));
            run("click ›");
        }
    }

    @Test
    void theShopScreenRevivesAnotherByName() {
        run("join Alex", "join Bob", "op Alex", "cmd Alex hardcorelife set Bob 0", "seed Bob 1", "damage Bob 40", "give Alex lanvirio:lanvirio_relic 3", "tick 1");
        run("key J", "tick 1", "click Relic Shop", "tick 1");
        // The revive button stays inactive until a valid name is typed.
        assertTrue(screen().contains("\"Revive a Friend (2 Relics)\" inactive"), "no valid name yet");
        run("click Friend's name", "type Bob", "tick 1");
        assertTrue(run("click Revive a Friend (2 Relics)").contains("Alex <- message lanvirio.shop.other_revive [Bob]"));
        // Alex has 1 of his 3 relics left, but the revive started the cooldown, so buying is
        // inactive too.
        assertTrue(run("tick 1", "screen").contains("\"Buy a Life (1 Relic)\" inactive"), "the revive started the cooldown");
    }

    @Test
    void theShopScreenBuysALifeForSelf() {
        run("join Alex", "give Alex lanvirio:lanvirio_relic 1", "tick 1", "key J", "tick 1", "click Relic Shop", "tick 1");
        assertTrue(run("click Buy a Life (1 Relic)").contains("Alex <- message lanvirio.shop.life_bought"));
        assertTrue(run("tick 1", "screen").contains("text \"Lives: 4  Relics: 0\""));
    }

    @Test
    void settingsAreSavedAndReadBack() throws Exception {
        run("join Alex", "tick 1", "key J", "tick 1", "click Cinematics");
        try {
            // Each click toggles its setting: these set classic wake and soft effects on and bed
            // wake off.
            run("click Wake-up: Refined", "click Bed Wake-up: On", "click Effects: Full");
            assertTrue(LanvirioClient.softEffects);
            // The two escapes close the menus. A is a plain movement key, used to show that other
            // keys leave the setting alone.
            run("escape", "escape", "tick 1", "key A", "tick 1");
            assertTrue(LanvirioClient.softEffects, "strafing left leaves it alone");
            run("key K", "tick 1");
            assertFalse(LanvirioClient.softEffects, "the soft key toggles it back");
            // Turning custom sounds off starts a sound reload, which has to finish before the next
            // click.
            run("key J", "tick 1", "click Cinematics", "click Sounds", "click Custom Sounds: On");
            untilSoundsLoaded();
            // This click leaves the death volume at 0, as the file shows.
            run("click Death Volume: 100%");
            String file = Files.readString(game.resolve("config/lanvirio/cinematics.properties"));
            assertTrue(file.contains("classicWake=true") && file.contains("bedWake=false") && file.contains("customSounds=false") && file.contains("deathVolume=0"));
            // The values in memory are overwritten first, so load has to read them back from the
            // file.
            CinematicSettings.classicWake = false;
            CinematicSettings.deathVolume = 100;
            CinematicSettings.load();
            assertTrue(CinematicSettings.classicWake && !CinematicSettings.bedWake && !CinematicSettings.customSounds);
            assertEquals(0, CinematicSettings.deathVolume);
        } finally {
            // The file is deleted and the static settings are put back to classic wake off, bed
            // wake and custom sounds on, volume 100 and soft effects off, so that other tests
            // start from these values.
            Files.deleteIfExists(game.resolve("config/lanvirio/cinematics.properties"));
            CinematicSettings.classicWake = false;
            CinematicSettings.bedWake = CinematicSettings.customSounds = true;
            CinematicSettings.deathVolume = 100;
            LanvirioClient.softEffects = false;
        }
    }

    @Test
    void deathSoundsPlayTheStingerThenTheMelody() {
        run("join Alex", "seed Alex 1");
        // The first death plays the stinger from the mod's own resources at volume 0.72.
        assertTrue(run("damage Alex 40").contains("sound lanvirio:first_death (master, volume 0.72, pitch 1.00) -> lanvirio:first_death from mod resources"));
        // The melody starts on the 56th tick after the death, not before.
        assertFalse(run("tick 55").contains("lanvirio:return_by_death"));
        assertTrue(run("tick 1").contains("sound lanvirio:return_by_death (master, volume 0.55"));
    }

    @Test
    void customSoundsAreCheckedPackedSelectedAndPlayed() throws Exception {
        Path folder = game.resolve("config/lanvirio/sounds");
        Files.createDirectories(folder);
        Files.copy(SOUND, folder.resolve("first_death.ogg"));
        // A text file named as an ogg is the invalid file that the reload should skip.
        Files.writeString(folder.resolve("repeat_death.ogg"), "this is not an ogg vorbis file, only text made long enough");
        run("join Alex", "tick 1", "key J", "tick 1", "click Cinematics", "click Sounds");
        // Open Folder logs the folder's absolute, normalized path.
        assertTrue(run("click Open Folder").contains("open folder " + folder.toAbsolutePath().normalize()));
        // Opening the folder writes a README that points to the menu path.
        assertTrue(Files.readString(folder.resolve("README.txt")).contains("J > Cinematics > Sounds"));
        run("click Reload Files");
        // After a valid file loads, the custom pack is selected after vanilla.
        assertTrue(untilSoundsLoaded().contains("resource packs selected: [vanilla, file/lanvirio-custom-audio]"));
        assertTrue(screen().contains("Some files were not valid Ogg Vorbis and were skipped."));
        assertTrue(CustomDeathSounds.loaded("first_death") && !CustomDeathSounds.loaded("repeat_death"));
        // The valid file plays from the custom pack, and the skipped one falls back to the mod
        // resource.
        assertTrue(run("click Play: First Death").contains("-> lanvirio:custom/first_death from file/lanvirio-custom-audio"));
        assertTrue(run("click Play: Repeat Death").contains("-> lanvirio:repeat_death from mod resources"));
    }

    @Test
    void aCinematicPayloadPlaysItsSceneAndPinsTheRewind() {
        // The 210 recorded ticks and seed 0 give the rewind scene, as in the server test.
        run("join Alex", "tick 210", "seed Alex 0");
        assertTrue(run("damage Alex 40").contains("CinematicPayload[kind=1"));
        assertTrue(WorldCinematic.active());
        String early = run("tick 24");
        assertTrue(early.contains("sound minecraft:entity.warden.heartbeat"), "the beat at tick 24");
        assertTrue(run("frame").contains("element FullscreenVeil"));
        // While the scene pins the player, the client position matches the server position.
        assertEquals(player("Alex").getX(), Minecraft.getInstance().player.getX(), 1e-9);
        run("tick 120");
        // 24 + 120 = 144 ticks, which is past the 140-tick scene.
        assertFalse(WorldCinematic.active(), "released by the alive sync and past its 140 ticks");
    }

    @Test
    void theSolarScenesForearmsBurnOnceTheHeatRises() {
        run("join Alex", "tick 1", "chat /heartcorepreview solar", "tick 10");
        assertFalse(run("frame").contains("lightning: 32 vertices"), "no heat yet");
        String hot = run("tick 60", "frame");
        // Splitting with limit -1 keeps trailing empty parts, so the number of pieces minus one is
        // the number of matches.
        assertEquals(2, hot.split("lightning: 32 vertices", -1).length - 1, "eight flames on each forearm");
    }

    @Test
    void craftingPlaysTheForgeCornerAnimation() {
        // These are the ingredients for one heart shard, crafted before 10 ticks pass.
        run("join Alex", "give Alex lanvirio:soul_binding", "give Alex lanvirio:cinder_shard 2", "give Alex minecraft:ghast_tear", "give Alex minecraft:golden_apple",
                "give Alex minecraft:phantom_membrane", "give Alex minecraft:blaze_powder 2", "craft Alex lanvirio:heart_shard", "tick 10");
        // The shard texture is drawn at 375,108 in the corner animation. It is gone 60 ticks
        // later.
        assertTrue(run("frame").contains("texture lanvirio:textures/item/heart_shard.png at 375,108"));
        assertFalse(run("tick 60", "frame").contains("heart_shard.png"));
    }

    @Test
    void previewCommandsStartAndAreRefusedWhileAScenePlaysOrDead() {
        run("join Alex", "tick 1");
        assertTrue(run("chat /heartcorepreview rewind 2").contains("client chat: lanvirio.preview_started [2]"));
        // A second preview is refused while one is playing.
        assertTrue(run("chat /heartcorepreview solar").contains("client chat (error): lanvirio.preview_busy"));
        run("chat /heartcorepreview stop");
        assertFalse(WorldCinematic.active());
        // The rewind preview accepts variations up to 2.
        assertTrue(run("chat /heartcorepreview rewind 3").contains("Integer must not be more than 2, found 3"));
        run("seed Alex 1", "damage Alex 40", "tick 1");
        // Previews are also refused while the player is dead.
        assertTrue(run("chat /heartcorepreview stairs").contains("lanvirio.preview_busy"));
    }

    @Test
    void theRelicUsedPayloadPlaysThePresentation() {
        run("join Alex", "give Alex lanvirio:lanvirio_relic 1");
        String used = run("send Alex held_relic");
        // Spending a held relic sends relic_used, which plays the amethyst sound.
        assertTrue(used.contains("Alex <- payload lanvirio:relic_used") && used.contains("sound minecraft:block.amethyst_block.resonate"));
        assertTrue(RelicPresentation.active());
        // 30 ticks in, the presentation draws a full hardcore heart. 25 ticks later it has ended.
        assertTrue(run("tick 30", "frame").contains("sprite minecraft:hud/heart/hardcore_full"));
        run("tick 25");
        assertFalse(RelicPresentation.active());
    }

    @Test
    void theCatTradeScreenShowsTheMenuAndItsButtonTrades() {
        run("join Alex", "spawn cat 2 -60 0 overworld Alex", "tick 20", "give Alex minecraft:cooked_cod 576", "give Alex minecraft:diamond 64");
        run("use Alex " + only(net.minecraft.world.entity.animal.feline.Cat.class).getId() + " sneak", "tick 1");
        String shown = screen();
        // With the slots empty, the Trade button starts inactive, and the cat shows all 9 of 9
        // lives.
        assertTrue(shown.contains("screen CatTradeScreen: lanvirio.cat.title \"Cat's Pact\"") && shown.contains("text \"Lives: 9 / 9\"") && shown.contains("\"Trade\" inactive"));
        run("menu Alex shift 11");
        // The shift-clicks move stacks from the player's inventory into the trade slots.
        for (int slot = 38; slot <= 46; slot++) run("menu Alex shift " + slot);
        run("tick 1");
        // Once every slot is filled, the Trade button is listed without the inactive flag.
        assertTrue(screen().contains("[SoulButton] \"Trade\"\n"));
        assertTrue(run("click Trade").contains("Alex -> menu button 0"));
        // After the trade, the screen shows the cat as protected forever.
        assertTrue(run("tick 1", "screen").contains("text \"Protected forever\""));
        assertTrue(run("escape").contains("Alex: menu 1 closed"));
    }
}
