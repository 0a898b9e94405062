package com.ralvivel.secretbasetrainer.audio;

import com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer;
import com.ralvivel.secretbasetrainer.Constants;
import com.ralvivel.secretbasetrainer.network.BattleMusicPacket;
import com.ralvivel.secretbasetrainer.network.StopBattleMusicPacket;
import com.ralvivel.secretbasetrainer.platform.NetworkHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Server side of battle music: sends a clone's music file from the server's music folder to the
 * challenger at battle start, and the stop at the battle's end.
 */
public final class BattleMusicSender {
    private static final String SOUND_ID_PREFIX = "cobblemon_secret_base_trainer:music/";

    private BattleMusicSender() {
    }

    /**
     * battleMusic is what the clone stores: a file name such as boss.ogg, or the sound id
     * cobblemon_secret_base_trainer:music/boss that names a file of the music folder. Only an
     * existing .ogg inside the folder is sent.
     */
    public static void sendBattleMusic(ServerPlayer challenger, UUID battleId, String battleMusic) {
        if (battleMusic == null || battleMusic.isBlank()) {
            return;
        }
        Path musicDir = CobblemonSecretBaseTrainer.getConfigDir().resolve("cobblemon_secret_base_trainer").resolve("music").normalize();
        String fileName = battleMusic;
        if (battleMusic.startsWith(SOUND_ID_PREFIX)) {
            // Mapped back through the same index the client builds its pack from.
            fileName = null;
            try {
                MusicFileIndex index = new MusicFileIndex(musicDir);
                index.rebuild();
                MusicFileIndex.Entry entry = index.getEntries().get(battleMusic.substring(battleMusic.indexOf(':') + 1));
                fileName = entry == null ? null : entry.fileName();
            } catch (Exception e) {
                Constants.LOGGER.warn("[BATTLE_MUSIC] Could not read the music folder: {}", e.getMessage());
            }
        }
        Path file = fileName == null ? null : musicDir.resolve(fileName).normalize();
        if (file == null || !file.startsWith(musicDir) || !fileName.toLowerCase(Locale.ROOT).endsWith(".ogg")
                || !Files.isRegularFile(file)) {
            Constants.LOGGER.warn("[BATTLE_MUSIC] Battle music {} is not an .ogg file of the music folder", battleMusic);
            return;
        }
        try {
            NetworkHelper.sendToClient(challenger, new BattleMusicPacket(battleId, fileName, Files.readAllBytes(file)));
        } catch (Exception e) {
            Constants.LOGGER.warn("[BATTLE_MUSIC] Could not send battle music {}: {}", fileName, e.getMessage());
        }
    }

    public static void stopBattleMusic(ServerPlayer challenger, UUID battleId) {
        NetworkHelper.sendToClient(challenger, new StopBattleMusicPacket(battleId));
    }
}
