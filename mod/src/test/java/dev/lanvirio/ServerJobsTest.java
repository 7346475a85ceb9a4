/*
 * Runs the mod's server jobs end to end through a host that takes scripted text commands, and
 * checks both the logged output (payloads, messages, damage results) and the live player, entity
 * and world state afterwards. Each test joins players, sets up items, positions, seeds and lives,
 * then triggers a death, a shop request, a craft, a command or a menu action. The tests cover
 * saving lives, the death outcomes, spending and buying lives with relics, the operator command,
 * the skeleton-arrow scene, registered content and loot, the lives broadcast, and cat lives and
 * trading. The host and the game directory are inherited, so a test can stop the host and start a
 * new one on the same directory.
 */
package dev.lanvirio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import host.Host;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

import org.junit.jupiter.api.Test;

/** One test per server job, each started from the host the way the game joins the mod. */
class ServerJobsTest extends HostTest {
    @Test
    void livesStartAtThreeAreSavedAndLoadedSkippingADamagedLine() throws Exception {
        // A join sends the first sync, and lives start at 3 with the player alive.
        assertTrue(run("join Alex", "join Bob").contains("Alex <- payload lanvirio:sync SyncPayload[lives=3, dead=false"));
        String alex = player("Alex").getUUID().toString(), bob = player("Bob").getUUID().toString();
        // The lives file is read only after the host stops, so this test relies on stopping to
        // have written it.
        host.stop();
        Path file = game.resolve("world/lanvirio-lives.properties");
        // Each line is keyed by UUID and starts with the lives, the state, a counter and the
        // dimension.
        assertTrue(Files.readString(file).contains(alex + "=3,ALIVE,0,minecraft:overworld"));
        // Alex's line asks for 9 lives, which is above the maximum of 5 that the operator command
        // reports. Bob's lives field is not a number, which makes his line the damaged one.
        Files.writeString(file, alex + "=9,ALIVE,1,minecraft:overworld,0.5,-60.0,0.5,0\n" + bob + "=two,ALIVE,0,minecraft:overworld,0.5,-60.0,0.5\n");
        // The restart reads the edited file from the same game directory.
        host = Host.start(game);
        run("join Alex", "join Bob");
        // 9 is clamped to 5.
        assertEquals(5, lives("Alex"));
        // Bob's damaged line is skipped, so he gets the starting 3 again.
        assertEquals(3, lives("Bob"));
    }

    @Test
    void deathWithNoRouteLeavesASpectatorAtTheDeathSpotWithItemsDropped() {
        // The fixed seed makes the death outcome repeatable.
        run("join Alex", "give Alex minecraft:diamond 5", "tp Alex 4.5 -60 4.5", "seed Alex 1");
        // 40 damage is more than the full 20 health, so it is fatal.
        String out = run("damage Alex 40");
        assertTrue(out.contains("Alex <- payload lanvirio:death_sound DeathSoundPayload[first=true]"));
        assertTrue(out.contains("Alex <- message lanvirio.death"));
        // This outcome spends no life: the count stays at 3 while the player is marked dead.
        assertTrue(out.contains("SyncPayload[lives=3, dead=true"));
        assertEquals(GameType.SPECTATOR, player("Alex").gameMode());
        // The spectator stays where it died instead of being moved to a spawn.
        assertEquals(4.5, player("Alex").getX());
        assertTrue(player("Alex").getInventory().isEmpty());
        assertTrue(run("entities").contains("item 5 minecraft:diamond"));
        // Once dead, further damage to the spectator is refused.
        assertTrue(run("damage Alex 5").contains("damage refused"));
    }

    @Test
    void deathRewindsAlongTheRecordedPath() {
        // The 210 ticks before death record the path that the rewind replays.
        run("join Alex", "tick 210", "seed Alex 0");
        String out = run("damage Alex 40");
        assertTrue(out.contains("CinematicPayload[kind=1"));
        assertTrue(out.contains("Alex <- message lanvirio.rewound"));
        assertEquals(2, lives("Alex"));
        // Teleporting away and ticking once shows that the replay pulls the player back to the
        // recorded path at x 0.5.
        run("tp Alex 9 -60 9", "tick 1");
        assertEquals(0.5, player("Alex").getX(), 1e-9, "the replay pins the player to the path");
        // The revive message arrives after 140 more ticks, the length of the rewind scene.
        assertTrue(run("tick 140").contains("Alex <- message lanvirio.revived"));
    }

    @Test
    void threatenedDeathRevivesAtASafeSpawn() {
        run("join Alex", "spawn zombie 3 -60 0", "seed Alex 1");
        // The damage is credited to the zombie by its entity id, which marks the death as
        // threatened.
        String out = run("damage Alex 40 mob " + only(net.minecraft.world.entity.monster.Zombie.class).getId());
        assertTrue(out.contains("Alex <- message lanvirio.threatened_safe_spawn"));
        assertTrue(out.contains("CinematicPayload[kind=0"));
        assertEquals(2, lives("Alex"));
        // A squared distance over 100 means the player is now more than 10 blocks from the zombie.
        assertTrue(player("Alex").distanceToSqr(3, -60, 0) > 100, "moved out of the zombie's reach");
    }

    @Test
    void unsafeDeathSpotKeepsItemsAndParksThePlayerAtSpawn() {
        // The lava at block 11,10 sits next to the player's block at 10,10, which makes the death
        // spot unsafe.
        run("join Alex", "give Alex minecraft:diamond 5", "setblock 11 -60 10 minecraft:lava", "tp Alex 10.5 -60 10.5", "seed Alex 1");
        assertTrue(run("damage Alex 40").contains("Alex <- message lanvirio.unsafe_death_spot"));
        assertEquals(5, player("Alex").getInventory().getItem(0).getCount());
        // A squared distance over 4 means the player was moved more than 2 blocks away.
        assertTrue(player("Alex").distanceToSqr(10.5, -60, 10.5) > 4);
    }

    @Test
    void aPlayerWithNoLivesKeepsOneRelicThroughTheDrop() {
        // Op is needed for the hardcorelife command. Alex has 0 lives and holds 3 relics.
        run("join Alex", "op Alex", "cmd Alex hardcorelife set Alex 0", "give Alex lanvirio:lanvirio_relic 3", "seed Alex 1");
        assertTrue(run("damage Alex 40").contains("Alex <- message lanvirio.shop.no_lives"));
        // One of the 3 relics stays in slot 0 and the other 2 are dropped.
        assertEquals(1, player("Alex").getInventory().getItem(0).getCount());
        assertTrue(run("entities").contains("item 2 lanvirio:lanvirio_relic"));
    }

    @Test
    void usingALifeRevivesThroughABedSceneWithProtection() {
        // The bed at 2,-60,0 faces east and is the spawn point. Alex dies at 3.5,1.5 before asking
        // for a life.
        run("join Alex", "setblock 2 -60 0 minecraft:red_bed east", "spawnpoint Alex 3 -60 0", "tp Alex 3.5 -60 1.5", "seed Alex 1", "damage Alex 40");
        String out = run("send Alex use_life");
        // The scene's frames run from the death spot at 3.5,1.5 to the bed side at 3.5,0.5, turned
        // to yaw 90.
        assertTrue(out.contains("CinematicPayload[kind=0, variation=0, frames=[Frame[x=3.5, y=-60.0, z=1.5, yaw=0.0, pitch=0.0], Frame[x=3.5, y=-60.0, z=0.5, yaw=90.0"));
        assertEquals(2, lives("Alex"));
        // The revive lands on exactly the 180th tick: nothing at 179, the message at 180.
        assertFalse(run("tick 179").contains("lanvirio.revived"));
        assertTrue(run("tick 1").contains("Alex <- message lanvirio.revived"));
        assertEquals(GameType.SURVIVAL, player("Alex").gameMode());
        assertEquals(20.0F, player("Alex").getHealth());
        assertTrue(player("Alex").hasEffect(MobEffects.REGENERATION) && player("Alex").hasEffect(MobEffects.ABSORPTION));
        // After the revive, damage is refused for 99 more ticks and accepted again on the 100th.
        assertTrue(run("tick 99", "damage Alex 1").contains("damage refused"));
        assertFalse(run("tick 1", "damage Alex 1").contains("damage refused"));
    }

    @Test
    void usingALifeWithNoSafeSpotSpendsNothing() {
        run("join Alex", "seed Alex 1", "damage Alex 40");
        // Shrinking the border to 0.5 leaves no spot where a safe spawn can be found.
        host.server().overworld().getWorldBorder().setSize(0.5);
        assertTrue(run("send Alex use_life").contains("Alex <- message lanvirio.no_safe_spawn"));
        assertEquals(3, lives("Alex"));
    }

    @Test
    void aRelicBuysALifeOnceAndThenTheCooldownRefuses() {
        run("join Alex", "give Alex lanvirio:lanvirio_relic 2");
        // An empty name makes the shop target the sender, who buys a life with one relic.
        String out = run("send Alex shop \"\"");
        assertTrue(out.contains("Alex <- message lanvirio.shop.life_bought"));
        assertTrue(out.contains("Alex <- payload lanvirio:relic_used"));
        assertEquals(4, lives("Alex"));
        // A second purchase right away hits the cooldown. The relic count of 1 shows that the
        // refusal took nothing.
        assertTrue(run("send Alex shop \"\"").contains("Alex <- message lanvirio.shop.cooldown"));
        assertEquals(1, player("Alex").getInventory().getItem(0).getCount());
    }

    @Test
    void shopRefusals() {
        run("join Alex", "join Bob", "op Alex");
        // With no relics, the refusal states that 1 is needed.
        assertTrue(run("send Alex shop \"\"").contains("lanvirio.shop.need_relics [1]"));
        // Carol never joined, so the target is missing.
        assertTrue(run("send Alex shop Carol").contains("lanvirio.shop.target_missing"));
        // Bob is alive with lives left, so he cannot be revived.
        assertTrue(run("send Alex shop Bob").contains("lanvirio.shop.target_not_eligible"));
        // A name with invalid characters gets no reply message at all.
        assertFalse(run("send Alex shop bad-name!").contains("<- message"));
        // At 5 lives, which is the maximum, buying is refused.
        assertTrue(run("cmd Alex hardcorelife set Alex 5", "send Alex shop \"\"").contains("lanvirio.shop.max_lives"));
        run("cmd Alex hardcorelife set Bob 0", "seed Bob 1", "damage Bob 40", "give Alex lanvirio:lanvirio_relic 1");
        // Reviving someone else costs 2 relics, and Alex holds only 1.
        assertTrue(run("send Alex shop Bob").contains("lanvirio.shop.need_relics [2]"));
        assertEquals(1, player("Alex").getInventory().getItem(0).getCount(), "a shortfall takes nothing");
    }

    @Test
    void twoRelicsReviveAnotherPlayerWhoIsOutOfLives() {
        // Bob has 0 lives and is dead, which is the only state the friend revive accepts in these
        // tests.
        run("join Alex", "join Bob", "op Alex", "cmd Alex hardcorelife set Bob 0", "seed Bob 1", "damage Bob 40", "give Alex lanvirio:lanvirio_relic 2");
        String out = run("send Alex shop Bob");
        assertTrue(out.contains("Alex <- message lanvirio.shop.other_revive [Bob]"));
        assertTrue(out.contains("Bob <- message lanvirio.shop.revived_by [Alex]"));
        assertTrue(player("Alex").getInventory().isEmpty());
        assertTrue(run("tick 180").contains("Bob <- message lanvirio.revived"));
        // A friend revive brings Bob back without giving him a life, so he stays at 0.
        assertEquals(0, lives("Bob"));
    }

    @Test
    void aDeadPlayerWithNoLivesBuysAndRevivesWithTheHeldRelic() {
        run("join Alex", "op Alex", "cmd Alex hardcorelife set Alex 0", "give Alex lanvirio:lanvirio_relic 1", "seed Alex 1", "damage Alex 40");
        // A dead player at 0 lives who shops for himself buys and revives in one step, and the
        // scene starts at once.
        assertTrue(run("send Alex shop \"\"").contains("CinematicPayload[kind=0"));
        assertTrue(run("tick 180").contains("Alex <- message lanvirio.revived"));
        // The relic is spent on the revive, so the count stays at 0.
        assertEquals(0, lives("Alex"));
        assertTrue(player("Alex").getInventory().isEmpty());
    }

    @Test
    void theHeldRelicPayloadBuysALifeFromTheMainHand() {
        run("join Alex", "give Alex lanvirio:lanvirio_relic 1");
        // held_relic pays from the main-hand stack instead of searching the inventory.
        assertTrue(run("send Alex held_relic").contains("lanvirio.shop.life_bought"));
        assertEquals(4, lives("Alex"));
        assertTrue(player("Alex").getMainHandItem().isEmpty());
    }

    @Test
    void operatorCommandSetsGivesAndGetsWithinBounds() {
        run("join Alex", "join Bob");
        // Without op, the command is not even offered, so Bob gets the unknown-command error.
        assertTrue(run("cmd Bob hardcorelife set Alex 1").contains("Unknown or incomplete command"));
        run("op Bob");
        assertTrue(run("cmd Bob hardcorelife set Alex 1").contains("\"Alex: 1/5\""));
        // give adds to the current count: 1 + 2 = 3, shown against the maximum of 5.
        assertTrue(run("cmd Bob hardcorelife give Alex 2").contains("\"Alex: 3/5\""));
        // Amounts for give must be at least 1, and set is capped at 5.
        assertTrue(run("cmd Bob hardcorelife give Alex 0").contains("Integer must not be less than 1, found 0"));
        assertTrue(run("cmd Bob hardcorelife set Alex 6").contains("Integer must not be more than 5, found 6"));
        assertTrue(run("cmd Bob hardcorelife get Alex").contains("\"Alex: 3/5\""));
        assertTrue(run("cmd Bob hardcorelife get Carol").contains("No player was found"));
    }

    @Test
    void aSkeletonArrowStartsTheSolarRebirth() {
        // The skeleton stands at 5,-60,0, and seed 4096 picks the solar outcome.
        run("join Alex", "spawn skeleton 5 -60 0", "seed Alex 4096");
        Skeleton skeleton = only(Skeleton.class);
        // The fatal arrow is credited to the skeleton by its id.
        String out = run("damage Alex 40 arrow " + skeleton.getId());
        // Scene kind 5 frames start at the player at 0.5 and move to the skeleton's position at
        // 5.0.
        assertTrue(out.contains("CinematicPayload[kind=5, variation=0, frames=[Frame[x=0.5, y=-60.0, z=0.5, yaw=0.0, pitch=0.0], Frame[x=5.0, y=-60.0, z=0.0"));
        assertTrue(out.contains("targetId=" + skeleton.getId()));
        assertTrue(out.contains("Alex <- message lanvirio.solar.return"));
        assertEquals(2, lives("Alex"));
        // The arrows stuck in the player are removed.
        assertEquals(0, player("Alex").getArrowCount());
        // The skeleton keeps its full 20 health until the SOLAR_HIT tick. On that tick it takes
        // 4.0 damage credited to the player and catches fire.
        run("tick " + (SceneTimeline.SOLAR_HIT - 1));
        assertEquals(20.0F, skeleton.getHealth());
        assertTrue(run("tick 1").contains("skeleton took 4.0 player damage"));
        assertTrue(skeleton.isOnFire());
        // Between SOLAR_HIT and SOLAR_ASH the skeleton dies, and the revive comes at SOLAR_TICKS.
        assertTrue(run("tick " + (SceneTimeline.SOLAR_ASH - SceneTimeline.SOLAR_HIT)).contains("skeleton died"));
        assertTrue(run("tick " + (SceneTimeline.SOLAR_TICKS - SceneTimeline.SOLAR_ASH)).contains("lanvirio.revived"));
        // One tick has passed since the revive, so the duration is SOLAR_BUFF_TICKS - 1, give or
        // take 1.
        assertEquals(LifeRules.SOLAR_BUFF_TICKS - 1, player("Alex").getEffect(LanvirioContent.SOLAR_MIGHT).getDuration(), 1);
        assertTrue(player("Alex").hasEffect(MobEffects.FIRE_RESISTANCE) && player("Alex").hasEffect(MobEffects.RESISTANCE));
        // Four ticks later the buff shows three small flame particles.
        assertTrue(run("tick 4").contains("minecraft:small_flame x3"), "the flame aura");
    }

    @Test
    void contentIsRegisteredAndCraftingPlaysTheForgeSceneAtMostOncePer60Ticks() {
        String content = run("content");
        assertTrue(content.contains("item: [lanvirio:cinematic_heart, lanvirio:soul_ash, lanvirio:resonance_crystal, lanvirio:cinder_shard, lanvirio:soul_binding, lanvirio:heart_shard, lanvirio:lanvirio_relic, lanvirio:resonant_ore"));
        assertTrue(content.contains("mob_effect: [lanvirio:solar_might]"));
        assertTrue(content.contains("sound_event: [lanvirio:return_by_death, lanvirio:first_death, lanvirio:repeat_death]"));
        assertTrue(content.contains("tab minecraft:natural_blocks: [lanvirio:resonant_ore, lanvirio:deepslate_resonant_ore, lanvirio:cinder_ore]"));
        // Only two ore features are added to biomes. The deepslate ore is registered as a block
        // but is not added on its own.
        assertEquals(List.of("lanvirio:resonant_ore", "lanvirio:cinder_ore"), BiomeModifications.additions().stream().map(a -> a.feature().identifier().toString()).toList());
        run("join Alex");
        // These stacks hold the ingredients for two heart shards.
        run("give Alex lanvirio:soul_binding 2", "give Alex lanvirio:cinder_shard 4", "give Alex minecraft:ghast_tear 2", "give Alex minecraft:golden_apple 2",
                "give Alex minecraft:phantom_membrane 2", "give Alex minecraft:blaze_powder 4");
        String first = run("craft Alex lanvirio:heart_shard");
        assertTrue(first.contains("Alex crafted 1 lanvirio:heart_shard"));
        assertTrue(first.contains("CinematicPayload[kind=2"));
        // A second craft right after the first plays no scene, because the forge scene plays at
        // most once in 60 ticks.
        assertFalse(run("craft Alex lanvirio:heart_shard").contains("CinematicPayload"));
        // The 60 ticks clear the scene limit before the relic is crafted.
        run("give Alex minecraft:crying_obsidian 2", "give Alex minecraft:echo_shard", "give Alex minecraft:gold_ingot 2", "give Alex minecraft:clock", "give Alex minecraft:totem_of_undying", "give Alex minecraft:ender_pearl", "tick 60");
        assertTrue(run("craft Alex lanvirio:lanvirio_relic").contains("CinematicPayload[kind=3"));
        // The relic ingredients were given only once, so a second relic cannot be crafted.
        assertTrue(run("craft Alex lanvirio:lanvirio_relic").contains("cannot craft"));
    }

    @Test
    void listedChestLootGetsTheShardAndRelicPools() {
        // The woodland mansion gets two pools: heart shards at a 5% chance and relics at 1%.
        assertTrue(run("loot woodland_mansion").contains("2 pool(s)\n  pool rolls 1, bonus 0.0, when [random_chance 0.05], entries [lanvirio:heart_shard]\n  pool rolls 1, bonus 0.0, when [random_chance 0.01], entries [lanvirio:lanvirio_relic]"));
        // Buried treasure gets only the shard pool.
        assertTrue(run("loot buried_treasure").contains("1 pool(s)"), "a relic rate of 0 adds no relic pool");
        // The spawn bonus chest is not listed, so it gets no pools.
        assertTrue(run("loot spawn_bonus_chest").contains("0 pool(s)"));
        LootTable.Builder replaced = LootTable.lootTable();
        // With the last argument false, append adds no pools to the builder.
        LanvirioChestLoot.append(BuiltInLootTables.WOODLAND_MANSION, replaced, false);
        assertTrue(replaced.build().pools().isEmpty());
    }

    @Test
    void everyPlayerIsToldTheLivesOfTheOthers() {
        run("join Alex");
        String joined = run("join Bob");
        String bob = player("Bob").getUUID().toString(), alex = player("Alex").getUUID().toString();
        // Each player who joins is sent every other player's lives, and the others are sent the
        // newcomer's.
        assertTrue(joined.contains("Alex <- payload lanvirio:player_lives Payload[player=" + bob + ", lives=3, online=true]"));
        assertTrue(joined.contains("Bob <- payload lanvirio:player_lives Payload[player=" + alex + ", lives=3, online=true]"));
        String left = run("leave Bob");
        // When a player leaves, the others get that player as offline with 0 lives, and the player
        // who left is sent nothing.
        assertTrue(left.contains("Alex <- payload lanvirio:player_lives Payload[player=" + bob + ", lives=0, online=false]"));
        assertFalse(left.contains("Bob <- payload"));
    }

    @Test
    void aCatSpendsALifeOnFatalDamageAndDiesOnItsLast() {
        // The cat is spawned for Alex, who then gets its messages.
        run("join Alex", "spawn cat 2 -60 0 overworld Alex", "tick 20");
        Cat cat = only(Cat.class);
        assertEquals(9, LanvirioCats.lives(cat));
        // Fatal damage spends one of the cat's 9 lives, leaving 8.
        assertTrue(run("damage " + cat.getId() + " 50").contains("Alex <- message lanvirio.cat.revived [entity.minecraft.cat, 8]"));
        // While it recovers, the cat lies still with its AI off, and damage is refused.
        assertTrue(cat.isAlive() && cat.isNoAi() && cat.isLying());
        assertTrue(run("damage " + cat.getId() + " 50").contains("damage refused"), "recovering");
        run("tick 40");
        // After 40 ticks the AI is back on.
        assertFalse(cat.isNoAi());
        // Forcing the count to 1 makes the next fatal hit its last.
        cat.setAttached(LanvirioCats.LIVES, 1);
        assertTrue(run("tick 20", "damage " + cat.getId() + " 50").contains("died"));
    }

    @Test
    void aRelicGivesYourCatALifeUnlessItIsFull() {
        run("join Alex", "spawn cat 2 -60 0 overworld Alex", "tick 20", "give Alex lanvirio:lanvirio_relic 2");
        Cat cat = only(Cat.class);
        cat.setAttached(LanvirioCats.LIVES, 8);
        // Hitting your cat with a relic adds a life, from 8 to 9, and takes one relic.
        assertTrue(run("attack Alex " + cat.getId()).contains("Alex <- message lanvirio.cat.given [9]"));
        assertEquals(9, LanvirioCats.lives(cat));
        assertEquals(1, player("Alex").getMainHandItem().getCount());
        // At 9 lives the cat is full, and the refusal takes no relic.
        assertTrue(run("tick 10", "send Alex cat_give_life " + cat.getId()).contains("Alex <- message lanvirio.cat.full"));
        assertEquals(1, player("Alex").getMainHandItem().getCount());
    }

    @Test
    void theCatTradeProtectsTheCatForGood() {
        // 576 cod is nine stacks of 64, one for each fish slot, and 64 diamonds cover the
        // remaining slot.
        run("join Alex", "spawn cat 2 -60 0 overworld Alex", "tick 20", "give Alex minecraft:cooked_cod 576", "give Alex minecraft:diamond 64");
        Cat cat = only(Cat.class);
        // Using the cat without sneaking passes, so no menu opens.
        assertTrue(run("use Alex " + cat.getId()).contains(": PASS"), "a trade needs sneaking");
        assertTrue(run("use Alex " + cat.getId() + " sneak").contains("menu 1 opened: lanvirio.cat.title"));
        run("menu Alex shift 11");
        // This fills fish slots 0 to 7 with 64 cod each.
        for (int slot = 0; slot < 8; slot++) run("menu Alex put " + slot + " minecraft:cooked_cod 64");
        // Slot 8 is still empty, so the trade button is refused.
        assertTrue(run("menu Alex button 0").contains("refused"), "one fish slot is still empty");
        // After the shift-click, slot 8 holds cod and slot 9 holds the diamonds, so every slot is
        // filled.
        assertTrue(run("menu Alex shift 46").contains("8: 64 minecraft:cooked_cod, 9: 64 minecraft:diamond"));
        // Seeding the cat's random makes the trade result repeatable.
        cat.getRandom().setSeed(1);
        String traded = run("menu Alex button 0");
        assertTrue(traded.contains("accepted") && traded.contains("lanvirio.cat.cheated"));
        assertTrue(LanvirioCats.protectedCat(cat));
        assertTrue(run("damage " + cat.getId() + " 50").contains("damage refused"));
        run("menu Alex close");
        assertEquals(ItemStack.EMPTY, player("Alex").containerMenu.getCarried());
        // The payment is used up and nothing comes back, so the inventory is empty after closing.
        assertTrue(player("Alex").getInventory().isEmpty(), "payment spent, empty reward");
        player("Alex").getInventory().add(new ItemStack(LanvirioContent.RELIC, 1));
        // A protected cat refuses a relic.
        assertTrue(run("attack Alex " + cat.getId()).contains("lanvirio.cat.already_protected"));
    }

    @Test
    void itemsLeftInTheCatMenuReturnOnClose() {
        run("join Alex", "spawn cat 2 -60 0 overworld Alex", "tick 20", "give Alex minecraft:diamond 10");
        run("use Alex " + only(Cat.class).getId() + " sneak", "menu Alex put 9 minecraft:diamond 10");
        // The 10 diamonds left the inventory when they were placed in menu slot 9.
        assertTrue(player("Alex").getInventory().isEmpty());
        run("menu Alex close");
        // Closing the menu gives them back to the player.
        assertEquals(10, player("Alex").getInventory().getItem(0).getCount());
    }
}
