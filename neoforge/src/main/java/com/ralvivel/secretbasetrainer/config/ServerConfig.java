package com.ralvivel.secretbasetrainer.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralvivel.secretbasetrainer.Constants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Server settings kept in server_config.json under the mod's config folder. A missing or unreadable
 * file gives the defaults (a missing one is written), and loaded values are taken as they are (no
 * clamping).
 */
public class ServerConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static ServerConfig instance = new ServerConfig();

    private double cloneBattleXpMultiplier = 1.0;

    public static ServerConfig get() {
        return instance;
    }

    public double getCloneBattleXpMultiplier() {
        return cloneBattleXpMultiplier;
    }

    public void setCloneBattleXpMultiplier(double multiplier) {
        this.cloneBattleXpMultiplier = multiplier;
    }

    public static void load(Path configRoot) {
        Path file = file(configRoot);
        instance = new ServerConfig();
        if (!Files.exists(file)) {
            // The first start writes the defaults, so the file can be found and edited.
            save(configRoot);
            return;
        }
        try {
            ServerConfig loaded = GSON.fromJson(Files.readString(file), ServerConfig.class);
            if (loaded != null) {
                instance = loaded;
            }
        } catch (Exception e) {
            Constants.LOGGER.warn("[BATTLE_CLONE] Could not read {}, using defaults: {}", file, e.getMessage());
        }
    }

    public static void save(Path configRoot) {
        Path file = file(configRoot);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(instance));
        } catch (IOException e) {
            Constants.LOGGER.error("[BATTLE_CLONE] Could not save {}", file, e);
        }
    }

    private static Path file(Path configRoot) {
        return configRoot.resolve("cobblemon_secret_base_trainer").resolve("server_config.json");
    }
}
