package com.ralvivel.secretbasetrainer.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvivel.secretbasetrainer.TestGame;
import com.ralvivel.secretbasetrainer.client.audio.BattleMusicManager;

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

import org.junit.jupiter.api.Test;

class BattleMusicTest {
    private final SoundManager sounds = Minecraft.getInstance().getSoundManager();

    private static Path musicFile(String name) throws Exception {
        Path music = TestGame.configDir().resolve("music");
        Files.createDirectories(music);
        return Files.write(music.resolve(name), new byte[] {1, 2, 3});
    }

    private SoundManager.Played lastPlayed() {
        List<SoundManager.Played> log = sounds.getPlayLog();
        return log.get(log.size() - 1);
    }

    @Test
    void onlyAnExistingOggOfTheMusicFolderIsSent() throws Exception {
        Host host = TestGame.start();
        ServerPlayer bob = host.join("Bob", 0);
        musicFile("calm.mp3");
        Files.write(TestGame.configDir().resolve("outside.ogg"), new byte[] {1});
        int played = sounds.getPlayLog().size();
        for (String choice : List.of("calm.mp3", "missing.ogg", "cobblemon_secret_base_trainer:music/missing", "../outside.ogg")) {
            BattleMusicSender.sendBattleMusic(bob, UUID.randomUUID(), choice);
        }
        host.tick(1);
        assertEquals(List.of(), host.received("Bob"));
        assertEquals(played, sounds.getPlayLog().size());
    }

    @Test
    void dialogueLineMusicPlaysOnceUntilStopped() throws Exception {
        Host host = TestGame.start();
        host.join("Alice", 0);
        musicFile("line.ogg");
        BattleMusicManager.playDialogueLineMusic("line.ogg");
        host.tick(1);
        SoundInstance line = lastPlayed().sound();
        assertEquals("cobblemon_secret_base_trainer:music/line", line.getLocation().toString());
        assertFalse(line.isLooping());
        assertTrue(sounds.getActiveSounds().contains(line));

        BattleMusicManager.stopDialogueLineMusic();
        assertFalse(sounds.getActiveSounds().contains(line));
    }
}
