/*
 * Holds one pending team save between the team view's request and the server's reply.
 * setPendingSave stores the name and summaries, and handleFullTeamData joins them with the
 * returned JSON, saves through SavedTeamsManager, reports it on the action bar and clears the
 * state. A second setPendingSave before the reply replaces the first.
 */
package com.ralvivel.secretbasetrainer.client.screen;

import com.ralvivel.secretbasetrainer.client.SavedTeamsManager;
import com.ralvivel.secretbasetrainer.network.TeamInfoPacket;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Completes a save: the team view leaves name and summaries here until the server's JSON arrives. */
@Environment(EnvType.CLIENT)
public final class FullTeamDataHandler {
    private static String pendingName;
    private static List<TeamInfoPacket.PokemonSummary> pendingTeam;

    private FullTeamDataHandler() {
    }

    public static void setPendingSave(String teamName, List<TeamInfoPacket.PokemonSummary> team) {
        pendingName = teamName;
        pendingTeam = team;
    }

    /** A reply with no save pending is ignored. */
    public static void handleFullTeamData(int entityId, List<String> pokemonJson) {
        if (pendingName == null) {
            return;
        }
        SavedTeamsManager.saveTeam(pendingName, pendingTeam, pokemonJson);
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            mc.player.displayClientMessage(Component.literal("§aSaved team: " + pendingName), true);
        }
        // Clearing both fields makes any further reply for this save hit the early return.
        pendingName = null;
        pendingTeam = null;
    }
}
