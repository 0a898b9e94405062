/*
 * Tests the /bclone subcommands through the host's command runner. Each check looks at a command's
 * return value and the last chat line of the sender. Alice joins at permission level 4 and Bob at
 * 0, so Bob's attempt shows that the command is not available to him. `clones()` queries Alice's
 * server level for every clone entity, so counts include copies made by commands.
 */
package com.ralvivel.secretbasetrainer.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvivel.secretbasetrainer.TestGame;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;

import host.Host;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.entity.EntityTypeTest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BattleCloneCommandsTest {
    private Host host;
    private ServerPlayer alice;

    @BeforeEach
    void setUp() {
        host = TestGame.start();
        alice = host.join("Alice", 4);
        host.join("Bob", 0);
        host.givePokemon("Alice", "pikachu", 30);
    }

    private List<? extends BattleCloneEntity> clones() {
        // Matches every clone in the level, not only those Alice placed.
        return alice.serverLevel().getEntities(EntityTypeTest.forClass(BattleCloneEntity.class), clone -> true);
    }

    private String lastChat(String name) {
        List<String> chat = host.chat(name);
        // Throws if the player has received no chat yet.
        return chat.get(chat.size() - 1);
    }

    @Test
    void cleanupRemovesEveryClone() {
        TestGame.placeClone(alice, 0, 64, 0);
        TestGame.placeClone(alice, 5, 64, 5);
        // The return value is the number of clones removed, here both.
        assertEquals(2, host.command("Alice", "/bclone cleanup"));
        assertEquals("Removed 2 Battle Clone(s).", lastChat("Alice"));
        assertTrue(clones().isEmpty());
        assertEquals(0, host.command("Bob", "/bclone cleanup"));
        assertEquals("Unknown command", host.chat("Bob").get(0));
    }

    @Test
    void spawnCopiesALinkedCloneAndKeepsTheSource() {
        BattleCloneEntity source = TestGame.placeClone(alice, 0, 64, 0);
        // The link id "Gym" is found by "spawn gym", and the copy reports "gym", so ids match
        // without regard to case.
        TestGame.link(source, "Gym");
        source.setCloneCustomName("Gym Leader");

        assertEquals(1, host.command("Alice", "/bclone spawn gym 10 64 -3"));
        // Block coordinates 10 64 -3 become 10.50, 64.00, -2.50: x and z are moved to the block
        // centre, and y is kept.
        assertEquals("Spawned a copy of Battle Clone 'gym' at 10.50, 64.00, -2.50.", lastChat("Alice"));
        assertEquals(2, clones().size());
        BattleCloneEntity copy = clones().stream().filter(c -> c != source).findFirst().orElseThrow();
        assertNotEquals(source.getUUID(), copy.getUUID());
        assertEquals(10.5, copy.position().x);
        assertEquals("gym", copy.getLinkId());
        assertEquals("Gym Leader", copy.getBattleName());
        assertEquals(1, copy.getClonedTeam().size());
        // The copy's wandering anchor is its spawn x of 10.5, not the source's 0.
        assertEquals(0, copy.createFullStateTag().getDouble("RandomWalkingAnchorX") - 10.5);

        assertEquals(0, host.command("Alice", "/bclone spawn other 0 64 0"));
        assertEquals("No Battle Clone with link id 'other' was found.", lastChat("Alice"));
    }

    @Test
    void removeTakesLinkedClonesOnTheGivenBlockOnly() {
        BattleCloneEntity here = TestGame.placeClone(alice, 3.2, 64, 3.7);
        BattleCloneEntity elsewhere = TestGame.placeClone(alice, 9, 64, 9);
        TestGame.link(here, "gym");
        TestGame.link(elsewhere, "gym");

        // The clone at 3.2, 64, 3.7 is in block 3 64 3, so block 4 64 4 matches nothing. The
        // uppercase GYM then matches on the right block, and the other linked clone stays.
        assertEquals(0, host.command("Alice", "/bclone remove gym 4 64 4"));
        assertEquals(1, host.command("Alice", "/bclone remove GYM 3 64 3"));
        assertEquals("Removed 1 Battle Clone(s) with link id 'gym' at 3, 64, 3.", lastChat("Alice"));
        assertTrue(here.isRemoved());
        assertFalse(elsewhere.isRemoved());
    }

    @Test
    void progressSubcommandsReportAndReturnTheirResults() {
        // Gym_1 is stored as gym_1, so granting gym_1 again returns 0. "list" returns the count
        // and names the ids alphabetically.
        assertEquals(1, host.command("Alice", "/bclone progress grant Bob Gym_1"));
        assertEquals("Granted link id 'gym_1' to Bob.", lastChat("Alice"));
        assertEquals(0, host.command("Alice", "/bclone progress grant Bob gym_1"));
        assertEquals("Link id 'gym_1' was already granted to Bob.", lastChat("Alice"));
        assertEquals(1, host.command("Alice", "/bclone progress grant Bob alpha"));
        assertEquals(2, host.command("Alice", "/bclone progress list Bob"));
        assertEquals("Bob has defeated: alpha, gym_1", lastChat("Alice"));
        assertEquals(1, host.command("Alice", "/bclone progress check Bob alpha"));
        assertEquals("Link id 'alpha' is defeated by Bob.", lastChat("Alice"));
        // "revoke" returns 1 only when it removed something. "check" returns 1 or 0 for defeated
        // or not.
        assertEquals(1, host.command("Alice", "/bclone progress revoke Bob alpha"));
        assertEquals(0, host.command("Alice", "/bclone progress check Bob alpha"));
        assertEquals(0, host.command("Alice", "/bclone progress revoke Bob alpha"));
        // "+.+" is rejected as a link id, the command returns 0, and a chat message explains why.
        assertEquals(0, host.command("Alice", "/bclone progress grant Bob +.+"));
        assertTrue(host.chat("Alice").contains("That link id is not valid."));
        // "reset" returns 1 and empties the list, so "list" then returns 0.
        assertEquals(1, host.command("Alice", "/bclone progress reset Bob"));
        assertEquals(0, host.command("Alice", "/bclone progress list Bob"));
        assertEquals("Bob has no defeated link ids.", lastChat("Alice"));
    }
}
