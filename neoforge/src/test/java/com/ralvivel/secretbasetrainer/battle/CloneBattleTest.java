/*
 * Runs full clone battles through the test host. Before each test, the owner gets a level 50
 * charizard holding an apple, a clone of that party is placed at the origin with every rule off,
 * and the other player then clicks the clone to challenge it. configure rebuilds every rule from a
 * fresh Rules object, so each call clears whatever an earlier call turned on. Tests cover rule
 * refusals, wins and losses with rewards, cooldowns and link progress, gimmick offers, forced
 * levels, music, the stuck-battle timeout, held-item protection and cleanup when the server stops.
 */
package com.ralvivel.secretbasetrainer.battle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.gitlab.srcmc.rctapi.api.battle.BattleFormat;
import com.ralvivel.secretbasetrainer.TestGame;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.neoforge.CobblemonSecretBaseTrainerNeoForge;
import com.ralvivel.secretbasetrainer.progression.CloneLinkProgressSavedData;

import host.Host;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.entity.EntityTypeTest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CloneBattleTest {
    private Host host;
    private ServerPlayer alice;
    private ServerPlayer bob;
    private BattleCloneEntity clone;

    /**
     * Runs before every test, so each test gets its own newly placed and default-configured clone.
     */
    @BeforeEach
    void setUp() {
        host = TestGame.start();
        alice = host.join("Alice", 4);
        bob = host.join("Bob", 0);
        // The level 50 is the value that the clone's stored team is checked against later.
        host.givePokemon("Alice", "charizard", 50).setHeldItem(new ItemStack(Items.APPLE, 1));
        clone = TestGame.placeClone(alice, 0, 64, 0);
        configure(c -> { });
        host.tick(1);
    }

    /** Rules as the config screen sends them; each test changes what it needs. */
    private static final class Rules {
        boolean levelLimitEnabled, noHeldItems, monotype, noLegendary, teamSizeEnabled, requireRewards;
        String custom = "Custom Rules";
        int levelLimit = 50;
        int teamSizeLimit = 6;
    }

    /**
     * Each call starts from defaults, so no earlier change carries over. The second flag and the
     * Hard difficulty are never varied here.
     */
    private void configure(Consumer<Rules> change) {
        Rules r = new Rules();
        change.accept(r);
        clone.configure(BattleFormat.GEN_9_SINGLES, r.levelLimitEnabled, false, r.noHeldItems, r.monotype, r.noLegendary,
            r.custom, r.levelLimit, "Hard", r.teamSizeEnabled, r.teamSizeLimit, r.requireRewards, "", "");
    }

    /**
     * Throws if the player has no chat lines yet.
     */
    private String lastChat(String name) {
        List<String> chat = host.chat(name);
        return chat.get(chat.size() - 1);
    }

    /**
     * Returns null when the click was refused, so tests use it both to start battles and to test
     * refusals.
     */
    private PokemonBattle challenge() {
        host.clickEntity("Bob", clone.getId());
        return host.battleOf("Bob");
    }

    @Test
    void rightClickStartsABattleAgainstTheClone() {
        host.givePokemon("Bob", "pikachu", 30);
        PokemonBattle battle = challenge();
        assertNotNull(battle);
        assertEquals("§aBattle started against Alice's Battle Clone!", lastChat("Bob"));
        assertNotNull(battle.actorNamed("Alice's Battle Clone"));
        // The owner's own click must not start a battle.
        host.clickEntity("Alice", clone.getId());
        assertNull(host.battleOf("Alice"));
    }

    @Test
    void everyRuleRefusesWithItsMessage() {
        // The party grows only when the next rule needs it. Pikachu Lv. 30 and charmander Lv. 10
        // are two valid Pokémon against a limit of 1. A cap of 20 catches only pikachu. Electric
        // and fire share no type. Mewtwo then meets the legendary ban and the custom rule set.
        Pokemon pikachu = host.givePokemon("Bob", "pikachu", 30);
        assertRefused(r -> r.requireRewards = true, "§cNo rewards available! The clone owner needs to add rewards before battles can begin.");
        host.givePokemon("Bob", "charmander", 10);
        assertRefused(r -> { r.teamSizeEnabled = true; r.teamSizeLimit = 1; }, "§eYou currently have 2 valid Pokémon.");
        assertRefused(r -> { r.levelLimitEnabled = true; r.levelLimit = 20; }, "§7Too high: Pikachu (Lv. 30)");
        assertRefused(r -> r.monotype = true, "§eAll your Pokémon must share at least one type.");
        host.givePokemon("Bob", "mewtwo", 70);
        assertRefused(r -> r.noLegendary = true, "§eMewtwo is not allowed.");
        pikachu.setHeldItem(new ItemStack(Items.APPLE, 1));
        assertRefused(r -> r.noHeldItems = true, "§ePikachu is holding [Apple]");
        host.givePokemon("Bob", "snorlax", 30);
        assertRefused(r -> r.custom = "Little League", "§eMewtwo cannot evolve.");

        // Default rules are restored so that only the cooldown, started by hand for the
        // challenger, can refuse the next click.
        configure(r -> { });
        clone.setBattleCooldownMinutes(5);
        clone.startCooldownForPlayer(bob.getUUID());
        assertNull(challenge());
        assertTrue(lastChat("Bob").startsWith("§cYou must wait "));
    }

    /**
     * Applies the change, expects the click to be refused, and expects that text as the
     * challenger's last chat line.
     */
    private void assertRefused(Consumer<Rules> rules, String lastMessage) {
        configure(rules);
        assertNull(challenge());
        assertEquals(lastMessage, lastChat("Bob"));
    }

    @Test
    void aWinPaysRewardsFromStockAndGrantsDefeatProgress() {
        host.givePokemon("Bob", "pikachu", 30);
        // Set as Gym, but progress is later looked up as gym, the normalized lower-case form.
        TestGame.link(clone, "Gym");
        // Slot 0 holds two diamonds and slot 3 one emerald. The win pays one diamond as the reward
        // and the emerald as a bonus, which leaves slot 0 at one and slot 3 empty.
        clone.getRewardInventory().setItem(0, new ItemStack(Items.DIAMOND, 2));
        clone.getRewardInventory().setItem(3, new ItemStack(Items.EMERALD, 1));
        clone.setBattleCooldownMinutes(10);
        challenge();
        host.battleWin("Bob");

        assertTrue(host.chat("Bob").containsAll(List.of("§aYou received: Diamond!", "§6Bonus reward: Emerald!")));
        assertEquals(List.of("0: minecraft:diamond x1", "1: minecraft:emerald x1"), host.inventory("Bob"));
        assertEquals(1, clone.getRewardInventory().getItem(0).getCount());
        assertTrue(clone.getRewardInventory().getItem(3).isEmpty());
        // The challenger's win counts as a loss for the clone and adds the challenger to its
        // defeated players.
        assertEquals(1, clone.getLosses());
        assertEquals(List.of("Bob"), clone.getDefeatedPlayers());
        assertTrue(CloneLinkProgressSavedData.get(Host.server()).hasDefeatedLinkId(bob.getUUID(), "gym"));
        assertEquals(1, host.command("Alice", "/bclone progress list Bob"));
        assertNull(challenge());
        // The 10-minute cooldown starts after a win as well. The text may read 10 or 11, so the
        // pattern allows both.
        assertTrue(lastChat("Bob").matches("§cYou must wait (10|11) minute\\(s\\) before battling this clone again!"));
    }

    @Test
    void aLossCountsACloneWinAndStartsTheLosersCooldown() {
        host.givePokemon("Bob", "pikachu", 30);
        clone.setBattleCooldownMinutes(3);
        challenge();
        // When the challenger loses, the clone gets a win, no link progress is granted, and the
        // 3-minute cooldown still starts.
        host.battleLose("Bob");
        assertEquals(1, clone.getWins());
        assertEquals(0, clone.getLosses());
        assertTrue(CloneLinkProgressSavedData.get(Host.server()).getDefeatedLinkIds(bob.getUUID()).isEmpty());
        assertNull(challenge());
        assertTrue(lastChat("Bob").matches("§cYou must wait (3|4) minute\\(s\\) before battling this clone again!"));
    }

    @Test
    void teraWaitsForItsTurnAndIsOfferedOnceUnlessTheCloneBansTeraOrDynamax() {
        host.givePokemon("Bob", "pikachu", 30);
        challenge();
        // Over eight turns, the count records each turn that offers Terastallization. With exactly
        // one offer, firstTeraTurn holds that turn even though each offer overwrites it.
        int teraOffers = 0;
        int firstTeraTurn = 0;
        for (int turn = 1; turn <= 8; turn++) {
            ShowdownMoveset moveset = host.battleTurn("Bob").get(0).moveset();
            assertTrue(moveset.getCanDynamax());
            if (moveset.getCanTerastallize() != null) {
                teraOffers++;
                firstTeraTurn = turn;
            }
        }
        assertEquals(1, teraOffers);
        // Hard difficulty rolls the Tera turn from 1 to 3.
        assertTrue(firstTeraTurn >= 1 && firstTeraTurn <= 3, "tera on turn " + firstTeraTurn);
        host.battleLose("Bob");

        // Each rule takes away its own gimmick only.
        clone.setNoTera(true);
        // With Tera banned, no turn offers Tera and Dynamax stays available.
        challenge();
        for (int turn = 1; turn <= 4; turn++) {
            ShowdownMoveset moveset = host.battleTurn("Bob").get(0).moveset();
            assertNull(moveset.getCanTerastallize());
            assertTrue(moveset.getCanDynamax());
        }
        host.battleLose("Bob");

        clone.setNoTera(false);
        clone.setNoDynamax(true);
        // With Dynamax banned, neither the Dynamax flag nor max moves appear. Tera is still
        // offered once within four turns, which fits the Hard roll of turn 1 to 3.
        challenge();
        teraOffers = 0;
        for (int turn = 1; turn <= 4; turn++) {
            ShowdownMoveset moveset = host.battleTurn("Bob").get(0).moveset();
            assertFalse(moveset.getCanDynamax());
            assertNull(moveset.getMaxMoves());
            teraOffers += moveset.getCanTerastallize() != null ? 1 : 0;
        }
        assertEquals(1, teraOffers);
    }

    @Test
    void ownerBattlesTheirCloneFromTheScreenAtTheForcedLevel() {
        Pokemon charmander = host.givePokemon("Alice", "charmander", 12);
        clone.setForcedBattleLevel(40);
        host.clickEntity("Alice", clone.getId());
        host.press("Battle");
        PokemonBattle battle = host.battleOf("Alice");
        assertNotNull(battle);
        // Every Pokémon on both sides, the owner's and the clone's, must be at 40.
        for (var actor : battle.getActors()) {
            for (var pokemon : actor.getPokemonList()) {
                assertEquals(40, pokemon.getEffectedPokemon().getLevel());
            }
        }
        // The real charmander stays at 12 and the clone's stored team stays at 50, so only the
        // battle copies were set to the forced level.
        assertEquals(12, charmander.getLevel());
        assertEquals(50, clone.getClonedTeam().get(0).getLevel());
    }

    @Test
    void infiniteRewardsPayWithoutReducingStock() {
        host.givePokemon("Bob", "pikachu", 30);
        // With infinite rewards, the winner gets the items but the stock does not drop: slots 0
        // and 5 still hold one each.
        clone.setInfiniteRewards(true);
        clone.getRewardInventory().setItem(0, new ItemStack(Items.DIAMOND, 1));
        clone.getRewardInventory().setItem(5, new ItemStack(Items.EMERALD, 1));
        challenge();
        host.battleWin("Bob");
        assertEquals(List.of("0: minecraft:diamond x1", "1: minecraft:emerald x1"), host.inventory("Bob"));
        assertEquals(1, clone.getRewardInventory().getItem(0).getCount());
        assertEquals(1, clone.getRewardInventory().getItem(5).getCount());
    }

    @Test
    void theClonesBattleMusicPlaysForTheChallengerUntilTheBattleEnds() throws Exception {
        // Boss.ogg plays under the lower-case path music/boss, which the checks below match.
        Path music = Files.createDirectories(TestGame.configDir().resolve("music"));
        Files.write(music.resolve("Boss.ogg"), new byte[] {1, 2, 3});
        clone.setBattleMusic("Boss.ogg");
        host.givePokemon("Bob", "pikachu", 30);
        challenge();
        // Two ticks let the music packet reach the client before the active sounds are read.
        host.tick(2);
        SoundManager sounds = Minecraft.getInstance().getSoundManager();
        assertTrue(sounds.getActiveSounds().stream().anyMatch(s -> s.getLocation().getPath().equals("music/boss")));
        host.battleWin("Bob");
        host.tick(2);
        assertTrue(sounds.getActiveSounds().stream().noneMatch(s -> s.getLocation().getPath().equals("music/boss")));
    }

    @Test
    void aStuckBattleIsEndedAfterTheTimeout() throws Exception {
        host.givePokemon("Bob", "pikachu", 30);
        PokemonBattle battle = challenge();
        host.tick(20);
        // The timer map is private, so reflection is used to reach it. Its entries are keyed by
        // battle id.
        Field field = CobblemonSecretBaseTrainerNeoForge.class.getDeclaredField("ACTIVE_BATTLE_TIMERS");
        field.setAccessible(true);
        var timer = ((Map<UUID, CobblemonSecretBaseTrainerNeoForge.BattleTimerData>) field.get(null)).get(battle.getBattleId());
        // Moving the last turn change back by the timeout minus 5 seconds leaves the battle about
        // 5 seconds short of the limit, so it must survive.
        timer.lastTurnChangeTime -= (CobblemonSecretBaseTrainerNeoForge.STUCK_BATTLE_TIMEOUT_SECONDS - 5) * 1000L;
        host.tick(20);
        assertNotNull(host.battleOf("Bob"));

        // Another 10 seconds puts it about 5 seconds past the timeout, so the next ticks must end
        // it.
        timer.lastTurnChangeTime -= 10_000L;
        host.tick(20);
        assertTrue(battle.isEnded());
        assertNull(host.battleOf("Bob"));
        assertFalse(CobblemonSecretBaseTrainerNeoForge.isTrackedBattle(battle.getBattleId()));
        assertEquals("§cThe battle against Alice's Battle Clone was stuck and has been ended.", lastChat("Bob"));
        // Only the challenger gets the stuck notice; the owner's chat has none.
        assertTrue(host.chat("Alice").stream().noneMatch(line -> line.contains("was stuck")));
    }

    @Test
    void cloneBattlesProtectHeldItemsAndDropNoLoot() {
        Pokemon pikachu = host.givePokemon("Bob", "pikachu", 30);
        pikachu.setHeldItem(new ItemStack(Items.STICK, 1));
        challenge();
        // Trying to take the stick during the battle leaves it held.
        pikachu.swapHeldItem(ItemStack.EMPTY, false, true);
        assertEquals(Items.STICK, pikachu.heldItem().getItem());

        Pokemon cloneCharizard = host.battleOf("Bob").actorNamed("Alice's Battle Clone").getPokemonList().get(0).getEffectedPokemon();
        host.faint("Bob", true);
        assertTrue(cloneCharizard.heldItem().isEmpty());
        // No item entity may exist in the level, so nothing was dropped.
        assertTrue(alice.serverLevel().getEntities(EntityTypeTest.forClass(ItemEntity.class), e -> true).isEmpty());
    }

    @Test
    void serverStopRemovesBattlePokemon() {
        host.givePokemon("Bob", "pikachu", 30);
        challenge();
        // A Pokémon entity with a battle id shows that the battle sent out Pokémon before the
        // stop.
        assertFalse(alice.serverLevel().getEntities(EntityTypeTest.forClass(PokemonEntity.class), e -> e.getBattleId() != null).isEmpty());
        host.stop();
        assertTrue(alice.serverLevel().getEntities(EntityTypeTest.forClass(PokemonEntity.class), e -> true).isEmpty());
    }
}
