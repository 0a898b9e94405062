package com.ralvivel.secretbasetrainer.client.audio;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer;
import com.ralvivel.secretbasetrainer.Constants;
import com.ralvivel.secretbasetrainer.audio.MusicFileIndex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import static com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer.MOD_ID;

/**
 * Builds the client resource pack that makes each .ogg of the music folder a sound event
 * cobblemon_secret_base_trainer:music/x. The files are on disk when rebuildPack returns, because
 * the caller reloads the resource packs right after.
 */
public final class MusicResourcePackManager {
    /** File name to sound path, as of the last build. */
    private static final Map<String, String> SOUND_PATHS = new HashMap<>();

    private MusicResourcePackManager() {
    }

    private static Path modDir() {
        Path configDir = CobblemonSecretBaseTrainer.getConfigDir();
        return (configDir != null ? configDir : Path.of("config")).resolve(MOD_ID);
    }

    public static Path getPackRootPath() {
        return modDir().resolve("music_pack");
    }

    /** The sound path of a file in the built pack, or null when the last build did not pack it. */
    public static synchronized String getSoundPathForFileName(String musicFileName) {
        return SOUND_PATHS.get(musicFileName);
    }

    public static synchronized void rebuildPack() {
        SOUND_PATHS.clear();
        try {
            Path assets = getPackRootPath().resolve("assets").resolve(MOD_ID);
            Files.createDirectories(assets);
            // pack_format 34 is the resource pack format of 1.21.1.
            Files.writeString(getPackRootPath().resolve("pack.mcmeta"),
                "{\"pack\":{\"pack_format\":34,\"description\":\"Battle Clones music\"}}");
            MusicFileIndex index = new MusicFileIndex(modDir().resolve("music"));
            index.rebuild();
            JsonObject sounds = new JsonObject();
            for (MusicFileIndex.Entry entry : index.getEntries().values()) {
                if (!"ogg".equals(entry.extension())) {
                    continue;
                }
                Path target = assets.resolve("sounds").resolve(entry.soundPath() + ".ogg");
                Files.createDirectories(target.getParent());
                Files.copy(modDir().resolve("music").resolve(entry.fileName()), target, StandardCopyOption.REPLACE_EXISTING);
                JsonObject sound = new JsonObject();
                sound.addProperty("name", MOD_ID + ":" + entry.soundPath());
                // Streamed: music tracks are long.
                sound.addProperty("stream", true);
                JsonArray list = new JsonArray();
                list.add(sound);
                JsonObject event = new JsonObject();
                event.add("sounds", list);
                sounds.add(entry.soundPath(), event);
                SOUND_PATHS.put(entry.fileName(), entry.soundPath());
            }
            Files.writeString(assets.resolve("sounds.json"), sounds.toString());
            Constants.LOGGER.info("[BATTLE_MUSIC] Rebuilt music pack with {} track(s)", SOUND_PATHS.size());
        } catch (Exception e) {
            Constants.LOGGER.error("[BATTLE_MUSIC] Failed to rebuild music pack", e);
        }
    }
}
