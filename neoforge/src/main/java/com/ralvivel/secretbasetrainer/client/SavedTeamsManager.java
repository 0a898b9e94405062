/*
 * Keeps named teams as a JSON array in one file. Every change reads the whole list with
 * getSavedTeams, edits it in memory and writes all of it back through write, so nothing is cached
 * between calls. file works out the path on each call and falls back to a relative config folder
 * when the mod reports no config directory.
 */
package com.ralvivel.secretbasetrainer.client;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer;
import com.ralvivel.secretbasetrainer.Constants;
import com.ralvivel.secretbasetrainer.network.TeamInfoPacket;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Teams the player saved on this client, kept in saved_teams.json under the config root so they
 * outlast the session. The name is the key: saving under a taken name replaces that team.
 */
@Environment(EnvType.CLIENT)
public final class SavedTeamsManager {
    private static final Gson GSON = new Gson();
    /**
     * The full generic type lets Gson build SavedTeam elements instead of plain maps.
     */
    private static final Type TEAM_LIST = new TypeToken<List<SavedTeam>>() { }.getType();

    public static class SavedTeam {
        public String name;
        public List<TeamInfoPacket.PokemonSummary> pokemon;
        /**
         * Milliseconds since the epoch, set by saveTeam.
         */
        public long savedAt;
        public List<String> pokemonJson;
    }

    private SavedTeamsManager() {
    }

    /** Read from the file each time; none when it is missing or unreadable. */
    public static List<SavedTeam> getSavedTeams() {
        try (Reader reader = Files.newBufferedReader(file())) {
            List<SavedTeam> teams = GSON.fromJson(reader, TEAM_LIST);
            // Gson returns null for an empty file, which is turned into an empty list here.
            return teams != null ? teams : new ArrayList<>();
        } catch (IOException | JsonParseException e) {
            // A malformed file also reads as empty, so the next saveTeam replaces it with a list
            // holding only the new team.
            return new ArrayList<>();
        }
    }

    public static void saveTeam(String name, List<TeamInfoPacket.PokemonSummary> pokemon, List<String> pokemonJson) {
        List<SavedTeam> teams = getSavedTeams();
        // Removing first keeps names unique; the new team is appended, so a team saved again moves
        // to the end.
        teams.removeIf(team -> name.equals(team.name));
        SavedTeam team = new SavedTeam();
        team.name = name;
        team.pokemon = pokemon;
        team.savedAt = System.currentTimeMillis();
        team.pokemonJson = pokemonJson;
        teams.add(team);
        write(teams);
    }

    public static void deleteTeam(String name) {
        List<SavedTeam> teams = getSavedTeams();
        // The file is written only when something was removed, so deleting an unknown name leaves
        // it untouched.
        if (teams.removeIf(team -> name.equals(team.name))) {
            write(teams);
        }
    }

    private static void write(List<SavedTeam> teams) {
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(teams, TEAM_LIST));
        } catch (IOException e) {
            // The failure is only logged; callers are not told that the save did not happen.
            Constants.LOGGER.warn("[BATTLE_CLONE] Could not write saved teams: {}", e.getMessage());
        }
    }

    private static Path file() {
        Path configDir = CobblemonSecretBaseTrainer.getConfigDir();
        Path root = configDir != null ? configDir : Path.of("config");
        return root.resolve("cobblemon_secret_base_trainer").resolve("saved_teams.json");
    }
}
