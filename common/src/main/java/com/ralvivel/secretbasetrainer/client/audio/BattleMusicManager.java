/*
 * Client-side playback of per-battle and dialogue music, backed by OGG files in a music directory
 * under the config directory or by namespaced sound ids. A battle's file name or sound id is
 * registered under its UUID first. startBattleMusic then resolves it and plays a looping sound
 * through the client sound manager, while dialogue lines play a single non-looping sound tracked
 * in a separate slot. When the dynamic music resource pack does not yet serve a file, the play
 * call rebuilds the pack, queues a resource reload and runs again after it, with per-stage keys in
 * OGG_RELOAD_ATTEMPTED capping these retries. clientTickGuard must be called repeatedly to keep
 * other categories paused while the battle sound is active and to resume them once it ends, and
 * all state is static and shared by these methods.
 */
package com.ralvivel.secretbasetrainer.client.audio;

import com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer;
import com.ralvivel.secretbasetrainer.Constants;
import com.ralvivel.secretbasetrainer.audio.MusicFileIndex;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1144;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

public class BattleMusicManager {
    /**
     * Battle UUID to its registered music value: either a file name in the music directory or a
     * namespaced sound id (anything containing ':'). Empty names are never stored, and an entry
     * stays until unregisterBattleMusic removes it.
     */
    private static final Map<UUID, String> BATTLE_MUSIC = new HashMap<>();
    /**
     * A relative path, so it resolves against the process working directory; used only when
     * getConfigDir returns null.
     */
    private static final String FALLBACK_MUSIC_DIR = "config/cobblemon_secret_base_trainer/music";

    private static Path getMusicDirPath() {
        Path configDir = CobblemonSecretBaseTrainer.getConfigDir();
        if (configDir != null) {
            return configDir.resolve("cobblemon_secret_base_trainer").resolve("music");
        }
        return Path.of(FALLBACK_MUSIC_DIR);
    }

    /**
     * Used only for the on-disk existence check before playback; the copy that actually plays is
     * the one inside the generated pack, checked separately.
     */
    private static File getMusicFile(String fileName) {
        return getMusicDirPath().resolve(fileName).toFile();
    }
    
    /**
     * currentBattleId and currentSoundInstance describe the one looping battle sound and are set
     * and cleared together. The dialogue instance is tracked on its own, so stopping a dialogue
     * line never stops battle music, and the reverse.
     */
    private static UUID currentBattleId = null;
    private static class_1113 currentSoundInstance = null;
    private static class_1113 currentDialogueSoundInstance = null;
    /**
     * Keys are lower-cased file names, with a stage suffix on all but the battle sound-path stage,
     * recording which reload retries were already used.
     */
    private static final Map<String, Boolean> OGG_RELOAD_ATTEMPTED = new HashMap<>();
    /**
     * Set on the first call to ensureDynamicMusicPackRegistered and never reset, so registrars are
     * invoked at most once per process even if both fail.
     */
    private static boolean DYNAMIC_PACK_REGISTRATION_ATTEMPTED = false;
    private static final Object RESOURCE_RELOAD_LOCK = new Object();
    private static boolean RESOURCE_RELOAD_IN_PROGRESS = false;
    /**
     * Post-reload actions waiting for the next reload, which takes the whole list when it starts.
     */
    private static final java.util.List<Runnable> RESOURCE_RELOAD_CALLBACKS = new java.util.ArrayList<>();
    
    /**
     * Registers music for a battle
     * @param battleId The battle ID
     * @param musicFileName The music file name (e.g., "battle.ogg")
     */
    public static void registerBattleMusic(UUID battleId, String musicFileName) {
        // Null or empty names are ignored, which keeps any existing entry for the battle rather
        // than clearing it; a repeat call for the same battle replaces the previous value.
        if (musicFileName == null || musicFileName.isEmpty()) {
            return;
        }
        BATTLE_MUSIC.put(battleId, musicFileName);
        Constants.LOGGER.info("Registered battle music for battle {}: {}", battleId, musicFileName);
    }
    
    /**
     * Starts playing music for a battle
     * @param battleId The battle ID
     */
    public static void startBattleMusic(UUID battleId) {
        String musicFileName = BATTLE_MUSIC.get(battleId);
        if (musicFileName == null || musicFileName.isEmpty()) {
            Constants.LOGGER.debug("No music registered for battle {} - not a Battle Clone battle or no music configured", battleId);
            return;
        }

        // Stop any existing music
        stopBattleMusic();

        // Stopping happens before validation, so an unresolvable or unsupported value still
        // silences the previous track. For example, "cobblemon_secret_base_trainer:music/boss"
        // maps to the indexed file whose sound path is "music/boss", while "minecraft:music.game"
        // resolves to null and is played directly as a looping sound id.
        if (musicFileName.contains(":")) {
            String resolvedFileName = resolveSoundIdToFileName(musicFileName);
            if (resolvedFileName == null) {
                playSoundIdWithMinecraft(battleId, musicFileName);
                return;
            }
            musicFileName = resolvedFileName;
        }

        // The check ignores case, so "Theme.OGG" is accepted, while the original casing is kept
        // for the disk lookup.
        String lowerName = musicFileName.toLowerCase(java.util.Locale.ROOT);
        if (lowerName.endsWith(".ogg")) {
            playOggWithMinecraft(battleId, musicFileName);
        } else {
            Constants.LOGGER.warn("========================================");
            Constants.LOGGER.warn("Unsupported music format: {}", musicFileName);
            Constants.LOGGER.warn("Only OGG files are supported for battle music.");
            Constants.LOGGER.warn("========================================");
        }
    }

    public static void playDialogueLineMusic(String musicFileName) {
        // isBlank rather than isEmpty, so a whitespace-only name counts as a request to stop the
        // current dialogue line.
        if (musicFileName == null || musicFileName.isBlank()) {
            stopDialogueLineMusic();
            return;
        }

        // Any previous dialogue line is stopped first, so at most one dialogue sound is tracked.
        stopDialogueLineMusic();

        String resolvedMusic = musicFileName;
        // Same sound-id handling as startBattleMusic, except the fallback plays once in the
        // dialogue slot instead of looping.
        if (resolvedMusic.contains(":")) {
            String resolvedFileName = resolveSoundIdToFileName(resolvedMusic);
            if (resolvedFileName == null) {
                playSoundIdOnceWithMinecraft(resolvedMusic);
                return;
            }
            resolvedMusic = resolvedFileName;
        }

        String lowerName = resolvedMusic.toLowerCase(java.util.Locale.ROOT);
        if (!lowerName.endsWith(".ogg")) {
            Constants.LOGGER.warn("Unsupported dialogue music format: {}", resolvedMusic);
            return;
        }

        playDialogueOggWithMinecraft(resolvedMusic);
    }

    public static void stopDialogueLineMusic() {
        if (currentDialogueSoundInstance == null) {
            return;
        }
        try {
            class_310.method_1551().method_1483().method_4870(currentDialogueSoundInstance);
        } catch (Exception e) {
            Constants.LOGGER.debug("Failed to stop dialogue line music: {}", e.getMessage());
        }
        // Cleared even when the stop call threw, so a failed stop is not retried on the next call.
        currentDialogueSoundInstance = null;
    }
    
    /**
     * Does not request anything from the server; only logs that the file must exist locally.
     */
    private static void requestMusicFile(UUID battleId, String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return;
        }
        Constants.LOGGER.info("Skipping server music request; client must have file locally: {}", fileName);
    }

    /**
     * Resolves a sound id (mod music only) to a managed file name.
     */
    private static String resolveSoundIdToFileName(String soundIdString) {
        // Only ids in this mod's namespace whose path starts with "music/" can map to a managed
        // file. Any exception, including one from parsing the id, also yields null, which sends
        // the caller down the play-as-sound-id path.
        try {
            class_2960 soundId = class_2960.method_60654(soundIdString);
            if (!"cobblemon_secret_base_trainer".equals(soundId.method_12836())) {
                return null;
            }

            String soundPath = soundId.method_12832();
            if (!soundPath.startsWith("music/")) {
                return null;
            }

            // A fresh index is created and rebuilt on every call, so nothing is cached between
            // lookups; the first entry whose sound path matches exactly wins.
            MusicFileIndex index = new MusicFileIndex(getMusicDirPath());
            index.rebuild();
            for (MusicFileIndex.Entry entry : index.getEntries().values()) {
                if (entry.soundPath().equals(soundPath)) {
                    return entry.fileName();
                }
            }
        } catch (Exception e) {
            Constants.LOGGER.debug("Failed to resolve sound id to file name: {}", soundIdString, e);
        }
        return null;
    }

    /**
     * Plays a custom sound id via Minecraft's sound engine.
     */
    private static void playSoundIdWithMinecraft(UUID battleId, String soundIdString) {
        try {
            class_2960 soundId = class_2960.method_60654(soundIdString);
            class_3414 soundEvent = class_3414.method_47908(soundId);

            // Loops in category field_15253 at volume and pitch 1, non-attenuated and relative to
            // the listener, the same settings used for OGG battle music.
            class_1113 soundInstance = new class_1109(
                soundEvent.method_14833(),
                class_3419.field_15253,
                1.0f,
                1.0f,
                class_5819.method_43047(),
                true, // repeat
                0,
                class_1113.class_1114.field_5478,
                0.0, 0.0, 0.0,
                true // relative
            );

            class_310.method_1551().method_1483().method_4873(soundInstance);
            // Set only after the play call returns without throwing. On failure startBattleMusic
            // has already cleared both fields, so nothing is tracked.
            currentSoundInstance = soundInstance;
            currentBattleId = battleId;
            Constants.LOGGER.info("Started battle music via sound id: {}", soundId);
        } catch (Exception e) {
            Constants.LOGGER.error("Invalid sound id for battle music: {}", soundIdString, e);
        }
    }

    private static void playSoundIdOnceWithMinecraft(String soundIdString) {
        try {
            class_2960 soundId = class_2960.method_60654(soundIdString);
            class_3414 soundEvent = class_3414.method_47908(soundId);

            // Plays once in category field_15248 rather than the battle category, so
            // invokePauseResume, which touches only field_15253 and field_15256, leaves it alone.
            class_1113 soundInstance = new class_1109(
                soundEvent.method_14833(),
                class_3419.field_15248,
                1.0f,
                1.0f,
                class_5819.method_43047(),
                false, // repeat
                0,
                class_1113.class_1114.field_5478,
                0.0, 0.0, 0.0,
                true
            );

            class_310.method_1551().method_1483().method_4873(soundInstance);
            currentDialogueSoundInstance = soundInstance;
        } catch (Exception e) {
            Constants.LOGGER.error("Invalid sound id for dialogue line music: {}", soundIdString, e);
        }
    }

    /**
     * Plays an OGG file via Minecraft's sound engine.
     */
    private static void playOggWithMinecraft(UUID battleId, String musicFileName) {
        // The file must exist in the music directory, but playback reads the copy inside the
        // generated pack, which is checked further down.
        File musicFile = getMusicFile(musicFileName);
        if (!musicFile.exists()) {
            Constants.LOGGER.warn("OGG file not found on disk: {}", musicFile.getAbsolutePath());
            return;
        }

        // One-time bootstrap to register the dynamic music pack resource source.
        boolean justRegistered = ensureDynamicMusicPackRegistered();
        // The first playback attempt of the process takes this branch whether or not the sound is
        // already packed, since ensureDynamicMusicPackRegistered returns true only once.
        if (justRegistered) {
            // Pack registration changes will be available after a resource reload.
            String key = (musicFileName + "|register").toLowerCase(java.util.Locale.ROOT);
            // Each stage has its own key, so one chain of calls can trigger up to three reloads.
            // For example, the first call for "Boss.ogg" adds "boss.ogg|register" and reloads. If
            // the sound path is still unknown on the replay, "boss.ogg" is added and another
            // reload runs. A further miss at that stage only logs and stops. putIfAbsent returning
            // null means the stage had not been tried yet.
            if (OGG_RELOAD_ATTEMPTED.putIfAbsent(key, Boolean.TRUE) == null) {
                MusicResourcePackManager.rebuildPack();
                // The lambda replays this method with the same arguments after the reload, so it
                // re-enters every check from the top.
                queueResourcePackReload(() -> playOggWithMinecraft(battleId, musicFileName));
            } else {
                Constants.LOGGER.warn("Skipping duplicate post-registration reload for OGG: {}", musicFileName);
            }
            return;
        }

        String soundPath = MusicResourcePackManager.getSoundPathForFileName(musicFileName);
        if (soundPath == null) {
            String key = musicFileName.toLowerCase(java.util.Locale.ROOT);
            if (OGG_RELOAD_ATTEMPTED.putIfAbsent(key, Boolean.TRUE) == null) {
                MusicResourcePackManager.rebuildPack();
                queueResourcePackReload(() -> playOggWithMinecraft(battleId, musicFileName));
            } else {
                Constants.LOGGER.warn("Skipping pack reload retry for OGG: {}", musicFileName);
            }
            return;
        }

        // Rebuilds where the pack stores this sound: for the sound path "music/boss" that is the
        // pack root plus assets/cobblemon_secret_base_trainer/sounds/music/boss.ogg.
        Path packedFile = MusicResourcePackManager.getPackRootPath()
            .resolve("assets")
            .resolve("cobblemon_secret_base_trainer")
            .resolve("sounds")
            .resolve(soundPath + ".ogg");
        if (!Files.exists(packedFile)) {
            String key = (musicFileName + "|pack").toLowerCase(java.util.Locale.ROOT);
            if (OGG_RELOAD_ATTEMPTED.putIfAbsent(key, Boolean.TRUE) == null) {
                MusicResourcePackManager.rebuildPack();
                queueResourcePackReload(() -> playOggWithMinecraft(battleId, musicFileName));
            } else {
                Constants.LOGGER.warn("Skipping pack rebuild retry for missing OGG: {}", musicFileName);
            }
            return;
        }

        class_2960 soundId = class_2960.method_60655("cobblemon_secret_base_trainer", soundPath);
        class_3414 soundEvent = class_3414.method_47908(soundId);

        class_1113 soundInstance = new class_1109(
            soundEvent.method_14833(),
            class_3419.field_15253,
            1.0f,
            1.0f,
            class_5819.method_43047(),
            true, // repeat
            0,
            class_1113.class_1114.field_5478, // no attenuation, always plays at full volume
            0.0, 0.0, 0.0,
            true // relative to listener (always plays at player location)
        );

        class_310.method_1551().method_1483().method_4873(soundInstance);
        currentSoundInstance = soundInstance;
        currentBattleId = battleId;
        // Only the plain sound-path key is cleared on success, so that stage may retry again
        // later. The "|register" and "|pack" keys stay set for the rest of the session.
        OGG_RELOAD_ATTEMPTED.remove(musicFileName.toLowerCase(java.util.Locale.ROOT));
        Constants.LOGGER.info("Started OGG battle music via Minecraft sound engine: {}", soundId);
    }

    private static void playDialogueOggWithMinecraft(String musicFileName) {
        File musicFile = getMusicFile(musicFileName);
        if (!musicFile.exists()) {
            Constants.LOGGER.debug("Dialogue music file not found on disk: {}", musicFile.getAbsolutePath());
            return;
        }

        // Mirrors playOggWithMinecraft with "|dialogue..." keys, so dialogue retries are counted
        // apart from battle retries for the same file. Repeat misses return silently, and because
        // no dialogue key is ever removed, each stage is retried at most once per file per
        // session.
        boolean justRegistered = ensureDynamicMusicPackRegistered();
        if (justRegistered) {
            String key = (musicFileName + "|dialogue-register").toLowerCase(java.util.Locale.ROOT);
            if (OGG_RELOAD_ATTEMPTED.putIfAbsent(key, Boolean.TRUE) == null) {
                MusicResourcePackManager.rebuildPack();
                queueResourcePackReload(() -> playDialogueOggWithMinecraft(musicFileName));
            }
            return;
        }

        String soundPath = MusicResourcePackManager.getSoundPathForFileName(musicFileName);
        if (soundPath == null) {
            String key = (musicFileName + "|dialogue").toLowerCase(java.util.Locale.ROOT);
            if (OGG_RELOAD_ATTEMPTED.putIfAbsent(key, Boolean.TRUE) == null) {
                MusicResourcePackManager.rebuildPack();
                queueResourcePackReload(() -> playDialogueOggWithMinecraft(musicFileName));
            }
            return;
        }

        Path packedFile = MusicResourcePackManager.getPackRootPath()
            .resolve("assets")
            .resolve("cobblemon_secret_base_trainer")
            .resolve("sounds")
            .resolve(soundPath + ".ogg");
        if (!Files.exists(packedFile)) {
            String key = (musicFileName + "|dialogue-pack").toLowerCase(java.util.Locale.ROOT);
            if (OGG_RELOAD_ATTEMPTED.putIfAbsent(key, Boolean.TRUE) == null) {
                MusicResourcePackManager.rebuildPack();
                queueResourcePackReload(() -> playDialogueOggWithMinecraft(musicFileName));
            }
            return;
        }

        class_2960 soundId = class_2960.method_60655("cobblemon_secret_base_trainer", soundPath);
        class_3414 soundEvent = class_3414.method_47908(soundId);

        // Plays once in field_15248, the same category used by playSoundIdOnceWithMinecraft for
        // dialogue sound ids.
        class_1113 soundInstance = new class_1109(
            soundEvent.method_14833(),
            class_3419.field_15248,
            1.0f,
            1.0f,
            class_5819.method_43047(),
            false, // repeat
            0,
            class_1113.class_1114.field_5478, // no attenuation, always plays at full volume
            0.0, 0.0, 0.0,
            true // relative to listener (always plays at player location)
        );

        class_310.method_1551().method_1483().method_4873(soundInstance);
        currentDialogueSoundInstance = soundInstance;
    }
    
    /**
     * Stops battle music
     */
    public static void stopBattleMusic() {
        // Stop Minecraft sound if playing
        if (currentSoundInstance != null) {
            try {
                class_310.method_1551().method_1483().method_4870(currentSoundInstance);
            } catch (Exception e) {
                Constants.LOGGER.error("Failed to stop OGG battle music: {}", e.getMessage());
            }
            // Cleared even if the stop call threw.
            currentSoundInstance = null;
        }

        // Restore other music categories
        resumeOtherMusicCategories();

        // Other categories are resumed on every call, even when no battle sound was tracked, and
        // currentBattleId is cleared regardless, so isMusicPlaying then returns false for every
        // battle.
        currentBattleId = null;
    }

    /**
     * Pauses other music categories while battle music plays.
     * Uses reflection to look up the pause method by name.
     */
    private static void pauseOtherMusicCategories() {
        // Pause explicit music and ambient categories.
        invokePauseResume(true);
    }

    /**
     * Resumes other music categories after battle music stops.
     * Uses reflection to look up the resume method by name.
     */
    private static void resumeOtherMusicCategories() {
        invokePauseResume(false);
    }

    /**
     * Re-asserts battle music category state after other music systems may have resumed.
     */
    private static void resumeCurrentMusic() {
        if (currentSoundInstance == null) {
            return;
        }
        try {
            class_1144 soundManager = class_310.method_1551().method_1483();
            // invokePauseResume pauses every sound in field_15253, this battle sound included, so
            // this resumes just this sound's id in that category afterwards.
            Method method = soundManager.getClass().getMethod("resumeSounds", class_2960.class, class_3419.class);
            method.invoke(soundManager, currentSoundInstance.method_4775(), class_3419.field_15253);
        } catch (Exception e) {
            Constants.LOGGER.debug("Failed to resume current battle music: {}", e.getMessage());
        }
    }

    /**
     * Client-side guard to keep other music paused while battle music is active.
     */
    public static void clientTickGuard() {
        // Meant to run repeatedly, and does nothing unless a battle sound is tracked; dialogue
        // sounds are not considered here.
        if (currentSoundInstance == null || currentBattleId == null) {
            return;
        }
        class_1144 soundManager = class_310.method_1551().method_1483();
        // While the battle sound is still active, pausing and resuming repeat on every call, so
        // any other sound resumed in between is paused again. Once it is no longer active, whether
        // finished or stopped elsewhere, the categories are resumed and the battle state is
        // cleared without calling stopBattleMusic.
        if (soundManager.method_4877(currentSoundInstance)) {
            pauseOtherMusicCategories();
            resumeCurrentMusic();
        } else {
            resumeOtherMusicCategories();
            currentSoundInstance = null;
            currentBattleId = null;
        }
    }

    private static void invokePauseResume(boolean pause) {
        try {
            class_1144 soundManager = class_310.method_1551().method_1483();
            // getMethod finds only a public method with exactly this name and (class_2960,
            // class_3419) parameters on the runtime class. Without one, the NoSuchMethodException
            // branch logs at debug level and nothing is paused or resumed.
            Method method = soundManager.getClass().getMethod(
                pause ? "pauseSounds" : "resumeSounds",
                class_2960.class,
                class_3419.class
            );

            // Only these two categories are affected; field_15248, used for dialogue, is left
            // alone.
            class_3419[] categories = new class_3419[] { class_3419.field_15253, class_3419.field_15256 };
            for (class_3419 category : categories) {
                // Pass null as the identifier to pause/resume all sounds in the category.
                method.invoke(soundManager, null, category);
            }
        } catch (NoSuchMethodException e) {
            Constants.LOGGER.debug("SoundManager lacks {}Sounds; cannot {} other music categories.", pause ? "pause" : "resume", pause ? "pause" : "resume");
        } catch (Exception e) {
            Constants.LOGGER.warn("Failed to {} other music categories: {}", pause ? "pause" : "resume", e.getMessage());
        }
    }
    
    /**
     * Unregisters music for a battle (when battle ends)
     */
    public static void unregisterBattleMusic(UUID battleId) {
        // battleId must be non-null because equals is called on it. Unregistering a battle that is
        // not the current one leaves the playing music untouched.
        BATTLE_MUSIC.remove(battleId);
        
        // Stop music if it's playing for this battle
        if (battleId.equals(currentBattleId)) {
            stopBattleMusic();
        }
    }
    
    /**
     * Handles receiving music files from server and saving them to disk
     * @param battleId The battle ID
     * @param fileName The music file name (e.g., "battle.ogg")
     * @param fileData The file data as byte array
     */
    public static void receiveMusicFromServer(UUID battleId, String fileName, byte[] fileData) {
        try {
            if (fileName == null || fileName.isEmpty()) {
                Constants.LOGGER.warn("Received empty music file name from server");
                return;
            }
            
            // Only names ending in .ogg, in any case, are saved, matching what startBattleMusic
            // accepts.
            String lowerName = fileName.toLowerCase(java.util.Locale.ROOT);
            if (!lowerName.endsWith(".ogg")) {
                Constants.LOGGER.warn("Received unsupported music format from server: {}", fileName);
                return;
            }
            
            // Save to disk
            Path musicDir = getMusicDirPath();
            Files.createDirectories(musicDir);
            // With the fallback base, "../x.ogg" normalizes to
            // config/cobblemon_secret_base_trainer/x.ogg, which does not start with the music
            // directory and is rejected below.
            Path targetFile = musicDir.resolve(fileName).normalize();
            // Reject names that would escape the music directory
            if (!targetFile.startsWith(musicDir.normalize())) {
                Constants.LOGGER.warn("Received music file name outside the music directory from server: {}", fileName);
                return;
            }

            boolean fileChanged = true;
            // A read failure leaves fileChanged true, so the file is rewritten rather than
            // skipped.
            if (Files.exists(targetFile)) {
                try {
                    byte[] existingData = Files.readAllBytes(targetFile);
                    fileChanged = !Arrays.equals(existingData, fileData);
                } catch (Exception ignored) {}
            }

            if (fileChanged) {
                Files.write(targetFile, fileData);
                Constants.LOGGER.info("Saved music file from server: {} ({} bytes)", targetFile.toAbsolutePath(), fileData.length);
            } else {
                Constants.LOGGER.debug("Received music file is unchanged, skipping disk write: {}", fileName);
            }

            // Called even when the file is unchanged, so the first received file of a session also
            // triggers the one-time pack registration and a reload.
            boolean justRegistered = ensureDynamicMusicPackRegistered();
            // When a reload is needed, both registration and start wait for it, so the battle has
            // no music entry until the callback runs; otherwise music starts at once from the
            // existing pack.
            if (fileChanged || justRegistered) {
                MusicResourcePackManager.rebuildPack();
                queueResourcePackReload(() -> {
                    registerBattleMusic(battleId, fileName);
                    startBattleMusic(battleId);
                });
            } else {
                // Register music for battle
                registerBattleMusic(battleId, fileName);
                startBattleMusic(battleId);
            }
        } catch (Exception e) {
            Constants.LOGGER.error("Failed to receive music file from server: {}", e.getMessage(), e);
        }
    }
    
    /**
     * Checks if music is currently playing for a battle
     */
    public static boolean isMusicPlaying(UUID battleId) {
        // A null battleId throws here. For a different battle it returns false without querying
        // the sound manager. Both the battle id match and an active sound are required.
        if (!battleId.equals(currentBattleId)) {
            return false;
        }

        return currentSoundInstance != null
            && class_310.method_1551().method_1483().method_4877(currentSoundInstance);
    }

    private static void queueResourcePackReload(Runnable afterReload) {
        class_310 client = class_310.method_1551();
        // RESOURCE_RELOAD_CALLBACKS and RESOURCE_RELOAD_IN_PROGRESS are only touched under this
        // lock. If a reload is already in flight, it has already read the packs, so the callback
        // waits for the next reload, which starts when this one completes. A null callback only
        // starts that next reload.
        java.util.List<Runnable> callbacksToRun;
        synchronized (RESOURCE_RELOAD_LOCK) {
            if (afterReload != null) {
                RESOURCE_RELOAD_CALLBACKS.add(afterReload);
            }
            if (RESOURCE_RELOAD_IN_PROGRESS || RESOURCE_RELOAD_CALLBACKS.isEmpty()) {
                return;
            }
            RESOURCE_RELOAD_IN_PROGRESS = true;
            // The list is drained and the flag set in one step: this reload serves exactly the
            // callbacks queued before it started.
            callbacksToRun = new java.util.ArrayList<>(RESOURCE_RELOAD_CALLBACKS);
            RESOURCE_RELOAD_CALLBACKS.clear();
        }

        // method_1521 returns a future, and whenComplete runs on both success and failure, so
        // queued callbacks still run after a failed reload.
        client.method_1521().whenComplete((ignored, throwable) -> {
            synchronized (RESOURCE_RELOAD_LOCK) {
                RESOURCE_RELOAD_IN_PROGRESS = false;
            }

            if (throwable != null) {
                Constants.LOGGER.warn("Music resource-pack reload failed: {}", throwable.getMessage());
            }

            for (Runnable callback : callbacksToRun) {
                // Each callback is posted to the client executor and guarded on its own, so one
                // failing callback does not stop the others; they are posted in queue order.
                client.execute(() -> {
                    try {
                        callback.run();
                    } catch (Exception e) {
                        Constants.LOGGER.warn("Post-reload music callback failed: {}", e.getMessage());
                    }
                });
            }
            // Callbacks queued while this reload ran get a reload of their own.
            queueResourcePackReload(null);
        });
    }

    private static boolean ensureDynamicMusicPackRegistered() {
        // Returns true only on the first call in the process, whether or not any registrar
        // succeeded. Callers use that true to force one pack rebuild and reload.
        if (DYNAMIC_PACK_REGISTRATION_ATTEMPTED) {
            return false;
        }
        DYNAMIC_PACK_REGISTRATION_ATTEMPTED = true;
        // Both loader-specific registrars are tried; the one whose class is absent is skipped
        // silently by invokeRegistrar.
        invokeRegistrar("com.ralvivel.secretbasetrainer.fabric.client.MusicPackRegistrarFabric");
        invokeRegistrar("com.ralvivel.secretbasetrainer.neoforge.client.MusicPackRegistrarNeoForge");
        return true;
    }

    private static void invokeRegistrar(String className) {
        try {
            Class<?> registrarClass = Class.forName(className);
            // The registrar must expose a public static no-argument registerDynamicMusicPack,
            // which is invoked with a null receiver.
            Method method = registrarClass.getMethod("registerDynamicMusicPack");
            method.invoke(null);
        } catch (ClassNotFoundException ignored) {
            // Not present on this loader.
        } catch (Exception e) {
            Constants.LOGGER.warn("Failed to invoke music pack registrar {}: {}", className, e.getMessage());
        }
    }
}
