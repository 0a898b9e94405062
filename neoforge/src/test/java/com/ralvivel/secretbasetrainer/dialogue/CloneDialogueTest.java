/*
 * Tests the clone's dialogue: editor saving and syncing, lines shown on right-click, options that
 * run commands, jump or start battles, and the start-battle and victory modes. It also covers
 * line-of-sight triggering and once-per-player lines with talk progress that survives a reload.
 * `setUp` gives Alice a configured clone with Charizard and Bob a Pikachu, so battles against the
 * clone can start. `save` sends a `DialogueConfigPacket` from a chosen client, as the editor's
 * Save does. `lines` collects every `OpenDialoguePacket` text a player received, in order, giving
 * the history of shown lines.
 */
package com.ralvivel.secretbasetrainer.dialogue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gitlab.srcmc.rctapi.api.battle.BattleFormat;
import com.ralvivel.secretbasetrainer.TestGame;
import com.ralvivel.secretbasetrainer.client.screen.BattleCloneDialogueEditorScreen;
import com.ralvivel.secretbasetrainer.client.screen.CloneDialogueScreen;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.network.DialogueConfigPacket;
import com.ralvivel.secretbasetrainer.network.DialogueConfigPacket.DialogueEntryData;
import com.ralvivel.secretbasetrainer.network.DialogueConfigPacket.DialogueOptionData;
import com.ralvivel.secretbasetrainer.network.OpenDialoguePacket;
import com.ralvivel.secretbasetrainer.platform.NetworkHelper;
import com.ralvivel.secretbasetrainer.progression.CloneLinkProgressSavedData;

import host.Host;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.entity.EntityTypeTest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CloneDialogueTest {
    /**
     * A command that marks link id "badge" as defeated for Bob. It makes an option's command run
     * observable through the progress data.
     */
    private static final String GRANT = "/bclone progress grant Bob badge";
    private Host host;
    private ServerPlayer alice;
    private ServerPlayer bob;
    private BattleCloneEntity clone;

    @BeforeEach
    void setUp() {
        host = TestGame.start();
        alice = host.join("Alice", 4);
        bob = host.join("Bob", 0);
        host.givePokemon("Alice", "charizard", 50);
        host.givePokemon("Bob", "pikachu", 30);
        clone = TestGame.placeClone(alice, 0, 64, 0);
        clone.configure(BattleFormat.GEN_9_SINGLES, false, false, false, false, false, "Custom Rules", 50, "Hard", false, 6, false, "", "");
        host.tick(1);
    }

    private static DialogueEntryData line(String text, DialogueOptionData... options) {
        // Builds a line that is not once-per-player and has an empty final string.
        return new DialogueEntryData(text, List.of(options), false, "");
    }

    private static DialogueOptionData option(String text, String command, boolean battle, int jump) {
        return new DialogueOptionData(text, command, battle, jump);
    }

    /** Alice's Save as the editor sends it. */
    private void save(String sender, boolean los, boolean startBattle, int battleLine, boolean victory, int victoryLine, DialogueEntryData... lines) {
        // Switching client first makes the packet come from the sender, so ownership and
        // permission checks apply to that player. `pump` delivers it before the assertions run.
        host.switchClient(sender);
        NetworkHelper.sendToServer(new DialogueConfigPacket(clone.getId(), los, startBattle, battleLine, victory, victoryLine, false, 1, List.of(lines)));
        host.pump();
    }

    private List<String> lines(String name) {
        return host.received(name).stream().filter(p -> p instanceof OpenDialoguePacket)
            .map(p -> ((OpenDialoguePacket) p).lineText()).toList();
    }

    private String lastLine(String name) {
        List<String> lines = lines(name);
        // Returns null when no line was ever shown.
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }

    private BattleCloneEntity clientClone() {
        // The client-side entity with the same id, which shows whether saved dialogue was synced.
        return (BattleCloneEntity) Minecraft.getInstance().level.getEntity(clone.getId());
    }

    @Test
    void editorSaveStoresAndSyncsBothListsAndTestShowsLineOne() {
        host.clickEntity("Alice", clone.getId());
        host.press("Dialogue");
        host.type("Line text", "Hello there");
        host.type("Option 1", "Fight me");
        host.type("Command 1", GRANT);
        host.press("0");
        host.press("Off");
        host.press("Victory dialogue on win: Off");
        host.press("Save");
        // The presses of "0" and "Off" show up in the saved option as a jump of 1 and the battle
        // flag on. Victory dialogue on win is now on.
        List<CloneDialogueEntry> saved = List.of(new CloneDialogueEntry("Hello there",
            List.of(new CloneDialogueOption("Fight me", GRANT, true, 1)), false, ""));
        assertEquals(saved, clone.getDialogueEntries());
        host.tick(1);
        assertEquals(saved, clientClone().getDialogueEntries());
        assertTrue(clientClone().isVictoryDialogueOnWin());

        // Talk switches the editor to the line-of-sight list. Saving it sets that list and leaves
        // the main list unchanged.
        host.press("Talk");
        host.type("Line text", "Halt!");
        host.press("Save");
        host.tick(1);
        assertEquals("Halt!", clientClone().getLineOfSightDialogueEntries().get(0).text());
        assertEquals(saved, clientClone().getDialogueEntries());

        // Test plays the saved list; the text typed but not saved stays in the editor.
        host.type("Halt!", "Halt! Who goes there?");
        host.press("Test");
        assertInstanceOf(CloneDialogueScreen.class, host.screen());
        assertEquals("Halt!", lastLine("Alice"));
        host.press("Close");
        assertInstanceOf(BattleCloneDialogueEditorScreen.class, host.screen());
        assertTrue(host.widgets().stream().anyMatch(w -> w.value().equals("Halt! Who goes there?")));
        assertNull(host.battleOf("Alice"));

        // A non-operator keeps the stored commands; a non-owner changes nothing.
        alice.setPermissionLevel(0);
        save("Alice", false, false, 1, false, 9, line("Changed", option("Fight me", "/say hacked", false, 0)));
        assertEquals(List.of(new CloneDialogueOption("Fight me", GRANT, false, 0)), clone.getDialogueEntries().get(0).options());
        assertEquals(1, clone.getVictoryDialogueStartLine());
        // Bob is not the owner, so his save changes nothing and the text stays "Changed".
        save("Bob", false, false, 1, false, 1, line("Bob was here"));
        assertEquals("Changed", clone.getDialogueEntries().get(0).text());
    }

    @Test
    void rightClickRunsTheDialogueAndItsCommandJumpAndBattleOptions() {
        save("Alice", false, false, 1, false, 1,
            line("Welcome!", option("Skip ahead", "", false, 3)),
            line("Never shown"),
            line("Want a badge?", option("Yes please", GRANT, false, 0)),
            line("Now fight!", option("Bring it on", "", true, 0)));
        host.clickEntity("Bob", clone.getId());
        assertEquals("Welcome!", lastLine("Bob"));
        assertNull(host.battleOf("Bob"));
        host.press("Skip ahead");
        assertEquals("Want a badge?", lastLine("Bob"));
        host.press("Yes please");
        assertTrue(CloneLinkProgressSavedData.get(Host.server()).hasDefeatedLinkId(bob.getUUID(), "badge"));
        assertEquals("Now fight!", lastLine("Bob"));
        host.press("Bring it on");
        assertNotNull(host.battleOf("Bob"));
        assertEquals(List.of("Welcome!", "Want a badge?", "Now fight!"), lines("Bob"));
    }

    @Test
    void startBattleAfterDialogueStartsAtItsLine() {
        save("Alice", false, true, 2, false, 1, line("One"), line("Two"), line("Three"));
        host.clickEntity("Bob", clone.getId());
        host.press("Continue");
        assertNull(host.battleOf("Bob"));
        host.press("Continue");
        assertNotNull(host.battleOf("Bob"));
        assertEquals(List.of("One", "Two"), lines("Bob"));
    }

    @Test
    void victoryPartFollowsAWinOfABattleStartedFromThatMode() {
        save("Alice", false, true, 1, true, 2, line("Fight!"), line("Well fought."));
        host.clickEntity("Bob", clone.getId());
        host.press("Close");
        host.battleWin("Bob");
        assertEquals("Well fought.", lastLine("Bob"));
        host.press("Close");
        assertNull(host.battleOf("Bob"));
    }

    @Test
    void lineOfSightTriggersOnceInRangeAndForcesTheBattle() {
        save("Alice", true, false, 1, false, 1, line("Halt, trainer!"));
        host.switchClient("Bob");
        // Bob begins away from the clone, so ten ticks show nothing. At x 3 he is close enough for
        // the line to open.
        host.tick(10);
        assertEquals(List.of(), lines("Bob"));
        bob.setPos(3, 64, 0);
        host.tick(10);
        assertEquals("Halt, trainer!", lastLine("Bob"));
        host.press("Close");
        assertNotNull(host.battleOf("Bob"));
        host.flee("Bob");
        // After fleeing, staying in range does not trigger the line again. Leaving to x 30 and
        // coming back does, which makes two shown lines.
        host.tick(20);
        assertEquals(1, lines("Bob").size());
        bob.setPos(30, 64, 0);
        host.tick(10);
        bob.setPos(3, 64, 0);
        host.tick(10);
        assertEquals(2, lines("Bob").size());
    }

    @Test
    void oncePerPlayerLineIsSkippedTheSecondTimeAndTalkingGrantsProgress() {
        TestGame.link(clone, "Gym");
        // The first line is once-per-player. Talking through the linked clone records a talk
        // progress for "gym" without starting a battle.
        save("Alice", false, false, 1, false, 1, new DialogueEntryData("Nice to meet you!", List.of(), true, ""), line("Back again?"));
        host.clickEntity("Bob", clone.getId());
        host.press("Continue");
        host.press("Close");
        assertTrue(CloneLinkProgressSavedData.get(Host.server()).hasTalkedLinkId(bob.getUUID(), "gym"));
        assertNull(host.battleOf("Bob"));

        host.saveAndReload();
        // The entity is looked up again after the reload and used for the second conversation. The
        // first line is skipped that time, so only "Back again?" is added to the history.
        clone = Host.server().overworld().getEntities(EntityTypeTest.forClass(BattleCloneEntity.class), c -> true).get(0);
        host.tick(1);
        host.clickEntity("Bob", clone.getId());
        assertEquals(List.of("Nice to meet you!", "Back again?", "Back again?"), lines("Bob"));
    }
}
