/*
 * Tests battle music from both ends. The server sender refuses any name that is not an existing
 * .ogg file inside the music folder. The client plays tracks that arrive as packets, even when
 * several arrive in one tick. A dialogue line's music plays once and stops when the dialogue
 * closes. Music files are written into the shared config folder as a few raw bytes, and the sound
 * manager's play log shows what the client started.
 */
package com.ralvivel.secretbasetrainer.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvivel.secretbasetrainer.TestGame;
import com.gitlab.srcmc.rctapi.api.battle.BattleFormat;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.network.BattleMusicPacket;
import com.ralvivel.secretbasetrainer.network.DialogueConfigPacket;
import com.ralvivel.secretbasetrainer.network.DialogueConfigPacket.DialogueEntryData;
import com.ralvivel.secretbasetrainer.platform.NetworkHelper;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class BattleMusicTest {
    /**
     * The client sound manager; its play log and active sounds are the only evidence of playback
     * these tests read.
     */
    private final SoundManager sounds = Minecraft.getInstance().getSoundManager();

    /**
     * Creates the music folder if needed, writes three bytes under the given name and returns the
     * file path.
     */
    private static Path musicFile(String name) throws Exception {
        Path music = TestGame.configDir().resolve("music");
        Files.createDirectories(music);
        return Files.write(music.resolve(name), new byte[] {1, 2, 3});
    }

    /**
     * Returns the newest play-log entry; it throws if nothing has been played yet.
     */
    private SoundManager.Played lastPlayed() {
        List<SoundManager.Played> log = sounds.getPlayLog();
        return log.get(log.size() - 1);
    }

    @Test
    void onlyAnExistingOggOfTheMusicFolderIsSent() throws Exception {
        Host host = TestGame.start();
        ServerPlayer bob = host.join("Bob", 0);
        musicFile("calm.mp3");
        // Placed beside the music folder so that ../outside.ogg names a file that exists. The
        // refusal then depends on leaving the folder, not on the file being absent.
        Files.write(TestGame.configDir().resolve("outside.ogg"), new byte[] {1});
        int played = sounds.getPlayLog().size();
        // The four choices are a wrong extension, a missing file, a resource-location form and a
        // path that leaves the folder. Each must be dropped before any packet is sent.
        for (String choice : List.of("calm.mp3", "missing.ogg", "cobblemon_secret_base_trainer:music/missing", "../outside.ogg")) {
            BattleMusicSender.sendBattleMusic(bob, UUID.randomUUID(), choice);
        }
        host.tick(1);
        assertEquals(List.of(), host.received("Bob"));
        assertEquals(played, sounds.getPlayLog().size());
    }

    /** New tracks from the server: one that arrives while the pack reload for another runs gets a reload of its own. */
    @Test
    void aTrackReceivedDuringAnotherTracksReloadStillPlays() throws Exception {
        Host host = TestGame.start();
        ServerPlayer bob = host.join("Bob", 0);
        PacketDistributor.sendToPlayer(bob, new BattleMusicPacket(UUID.randomUUID(), "first.ogg", new byte[] {4}));
        host.tick(1);
        // The received file name first.ogg plays as the mod-namespaced location music/first.
        assertEquals("cobblemon_secret_base_trainer:music/first", lastPlayed().sound().getLocation().toString());

        // Both packets are sent before the next tick, so both tracks arrive together.
        PacketDistributor.sendToPlayer(bob, new BattleMusicPacket(UUID.randomUUID(), "second.ogg", new byte[] {5}));
        PacketDistributor.sendToPlayer(bob, new BattleMusicPacket(UUID.randomUUID(), "third.ogg", new byte[] {6}));
        host.tick(1);
        SoundInstance third = lastPlayed().sound();
        assertEquals("cobblemon_secret_base_trainer:music/third", third.getLocation().toString());
        // Being among the active sounds shows that the third track really started, not only that
        // it was logged.
        assertTrue(sounds.getActiveSounds().contains(third));
    }

    @Test
    void aDialogueLinesMusicPlaysOnceAndStopsWhenTheDialogueCloses() throws Exception {
        Host host = TestGame.start();
        ServerPlayer alice = host.join("Alice", 4);
        host.join("Bob", 0);
        host.givePokemon("Alice", "charizard", 50);
        BattleCloneEntity clone = TestGame.placeClone(alice, 0, 64, 0);
        // Singles with every rule off, a level of 50 and Hard difficulty.
        clone.configure(BattleFormat.GEN_9_SINGLES, false, false, false, false, false, "Custom Rules", 50, "Hard", false, 6, false, "", "");
        musicFile("line.ogg");
        // The only dialogue entry has line.ogg as its music. The packet goes from the client and
        // is applied on the next tick.
        NetworkHelper.sendToServer(new DialogueConfigPacket(clone.getId(), false, false, 1, false, 1, false, 1,
            List.of(new DialogueEntryData("Hello there", List.of(), false, "line.ogg"))));
        host.tick(1);

        // The click from the player who does not own the clone opens the dialogue whose line
        // carries the music.
        host.clickEntity("Bob", clone.getId());
        SoundInstance line = lastPlayed().sound();
        assertEquals("cobblemon_secret_base_trainer:music/line", line.getLocation().toString());
        assertFalse(line.isLooping());
        assertTrue(sounds.getActiveSounds().contains(line));

        host.press("Close");
        assertFalse(sounds.getActiveSounds().contains(line));
    }
}
