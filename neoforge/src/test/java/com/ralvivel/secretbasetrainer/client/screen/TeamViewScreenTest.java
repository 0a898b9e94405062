/*
 * Tests viewing a clone's team, saving it as a named client-side team, loading it onto another
 * clone, deleting saved teams, and the server's checks on `LoadTeamPacket`. `setUp` places the
 * second clone while Alice holds only Magikarp, and the first after she gains Charizard, so the
 * two clones start with different teams. Buttons and fields are found by label. Rows of the load
 * list have no label, so they are clicked by screen coordinates worked out from the centred panel.
 */
package com.ralvivel.secretbasetrainer.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.gitlab.srcmc.rctapi.api.battle.BattleFormat;
import com.google.gson.JsonObject;
import com.ralvivel.secretbasetrainer.TestGame;
import com.ralvivel.secretbasetrainer.client.SavedTeamsManager;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.network.LoadTeamPacket;
import com.ralvivel.secretbasetrainer.network.TeamInfoPacket;
import com.ralvivel.secretbasetrainer.network.TeamInfoPacket.PokemonSummary;

import host.Host;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TeamViewScreenTest {
    private Host host;
    private BattleCloneEntity first;
    private BattleCloneEntity second;

    /** Alice's second clone holds a Magikarp; her first one the Magikarp and a nicknamed Charizard. */
    @BeforeEach
    void setUp() throws Exception {
        host = TestGame.start();
        // The saved teams file is deleted first, so teams saved by an earlier test do not show up
        // in the load list.
        Files.deleteIfExists(TestGame.configDir().resolve("saved_teams.json"));
        ServerPlayer alice = host.join("Alice", 0);
        host.join("Bob", 0);
        host.givePokemon("Alice", "magikarp", 5);
        second = TestGame.placeClone(alice, 3, 64, 0);
        second.configure(BattleFormat.GEN_9_SINGLES, false, false, false, false, false, "Custom Rules", 50, "Medium",
            false, 6, false, "", "");
        Pokemon charizard = host.givePokemon("Alice", "charizard", 50);
        charizard.setNickname(Component.literal("Blaze"));
        // The nickname, held item and ability reappear in the `TeamInfoPacket` summary checked
        // below.
        charizard.setHeldItem(new ItemStack(Items.APPLE, 1));
        first = TestGame.placeClone(alice, 0, 64, 0);
        host.tick(1);
    }

    private static List<String> species(List<Pokemon> team) {
        return team.stream().map(p -> p.getSpecies().getName()).toList();
    }

    /**
     * Takes the most recent item, which is the latest packet or action bar message. It throws on
     * an empty list.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    void viewSaveLoadOntoAnotherCloneThenDelete() {
        host.clickEntity("Alice", first.getId());
        host.press("View Team");
        assertTrue(host.screen() instanceof TeamViewScreen);
        // Summary fields are species, nickname, level, two types, held item and ability. An empty
        // string marks an absent nickname, second type or item.
        assertEquals(List.of(new PokemonSummary("Magikarp", "", 5, "water", "", "", "swiftswim"),
            new PokemonSummary("Charizard", "Blaze", 50, "fire", "flying", "Apple", "blaze")),
            ((TeamInfoPacket) last(host.received("Alice"))).team());

        // Charizard is cut to 1 HP before saving. The load below expects full health, so a saved
        // and loaded Pokemon comes back healed.
        first.getClonedTeam().get(1).setCurrentHealth(1);
        // The team is saved twice under the same name, yet only one "gym" entry is listed, so a
        // repeated name replaces the entry.
        for (int i = 0; i < 2; i++) {
            host.press("Save");
            host.type("Alice's Team", "gym");
            host.press("Save");
        }
        assertEquals("§aSaved team: gym", last(host.actionBar("Alice")));
        assertEquals(List.of("gym"), SavedTeamsManager.getSavedTeams().stream().map(t -> t.name).toList());

        host.closeScreen();
        host.closeScreen();
        host.clickEntity("Alice", second.getId());
        host.press("View Team");
        host.press("Load");
        // The only row of the load list (panel 260x100, centred), then its delete mark.
        host.clickAt(210, 168);
        assertEquals(List.of("Magikarp", "Charizard"), species(second.getClonedTeam()));
        Pokemon loaded = second.getClonedTeam().get(1);
        assertEquals(loaded.getMaxHealth(), loaded.getCurrentHealth());
        // The second clone's display name now counts two Pokemon.
        assertEquals("Alice's Battle Clone (2 Pokemon, Single Battle)", second.getCloneDisplayName());
        assertEquals("§aLoaded team: gym", last(host.actionBar("Alice")));
        assertTrue(host.screen() instanceof TeamViewScreen);

        host.givePokemon("Bob", "pikachu", 30);
        host.clickEntity("Bob", second.getId());
        // Bob's battle against the second clone uses the loaded Magikarp and Charizard, so the
        // load reached the server entity's team.
        assertEquals(List.of("Magikarp", "Charizard"), species(host.battleOf("Bob").actorNamed("Alice's Battle Clone").getPokemonList().stream()
            .map(p -> p.getEffectedPokemon()).toList()));

        host.clickEntity("Alice", second.getId());
        host.press("View Team");
        host.press("Load");
        // The delete mark sits at x 430 on the same row that was clicked at x 210 to load.
        // Deleting the only entry leaves the list empty.
        host.clickAt(430, 170);
        assertEquals(List.of(), SavedTeamsManager.getSavedTeams());
    }

    /** Seven saved teams, scrolled down one, one deleted: the six left all show, the first on top. */
    @Test
    void deletingWhileScrolledBringsTheFirstTeamBack() {
        host.clickEntity("Alice", first.getId());
        host.press("View Team");
        for (int i = 1; i <= 7; i++) {
            host.press("Save");
            host.type("Alice's Team", "team" + i);
            host.press("Save");
        }
        host.press("Load");
        // Scrolling down one step at the panel centre hides team1, so the top row is team2 before
        // the deletion.
        host.screen().mouseScrolled(320, 180, 0, -1);
        // The delete mark of the top row (panel 260x260, centred; rows of 32 from y 78), then that row.
        host.clickAt(430, 90);
        host.clickAt(210, 90);
        // After deleting team2, the list goes back to the top, so the same y 90 row now loads
        // team1, and six teams remain.
        assertEquals("§aLoaded team: team1", last(host.actionBar("Alice")));
        assertEquals(6, SavedTeamsManager.getSavedTeams().size());
    }

    @Test
    void emptyBrokenOrStrangersListsLeaveTheTeamAndSixIsTheMost() {
        // Charizard is serialised as the client would send it. An empty registry access is enough
        // to produce its JSON.
        String json = first.getClonedTeam().get(1).saveToJSON(RegistryAccess.EMPTY, new JsonObject()).toString();
        host.switchClient("Bob");
        // Bob does not own the clone, so his packet is ignored.
        PacketDistributor.sendToServer(new LoadTeamPacket(second.getId(), List.of(json)));
        host.switchClient("Alice");
        PacketDistributor.sendToServer(new LoadTeamPacket(second.getId(), List.of()));
        // The second JSON lacks its closing brace. The whole list is rejected, and with the empty
        // list sent before it, the clone keeps only Magikarp.
        PacketDistributor.sendToServer(new LoadTeamPacket(second.getId(), List.of(json, "{\"Species\": \"pikachu\"")));
        host.pump();
        assertEquals(List.of("Magikarp"), species(second.getClonedTeam()));

        // Seven copies are cut to six. The clone's stored team size follows the list and reads 6.
        PacketDistributor.sendToServer(new LoadTeamPacket(second.getId(), Collections.nCopies(7, json)));
        host.pump();
        assertEquals(6, second.getClonedTeam().size());
        assertEquals(6, second.getCloneTeamSize());
    }
}
