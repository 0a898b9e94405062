package com.ralvivel.secretbasetrainer.client.screen;

import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.network.TeamInfoPacket;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

/**
 * Client-side handler for team view packets
 */
@Environment(EnvType.CLIENT)
public class TeamViewHandler {
    
    /**
     * Handles the team info packet on the client side
     */
    public static void handleTeamInfo(int entityId, List<TeamInfoPacket.PokemonSummary> team) {
        Minecraft mc = Minecraft.getInstance();
        // Without a loaded world there is nothing to look up or show, so the packet is dropped.
        if (mc.level == null) return;
        
        Entity entity = mc.level.getEntity(entityId);
        // Kept when the entity is not loaded on this client or is not a clone.
        String cloneName = "Battle Clone"; // Default
        
        if (entity instanceof BattleCloneEntity clone) {
            // Priority:
            // 1. Custom name from the config screen (getCloneCustomName)
            // 2. Show owner name as fallback
            String customName = clone.getCloneCustomName();
            // An empty custom name counts as unset and falls back to the owner name.
            if (customName != null && !customName.isEmpty()) {
                cloneName = customName;
            } else {
                cloneName = clone.getOwnerName();
            }
        }
        
        // Capture variables for lambda
        final String finalCloneName = cloneName;
        // The screen opens via mc.execute on the client thread. mc.screen is read when the task
        // runs, so the parent is whatever screen is open at that moment.
        
        // Open team view screen
        mc.execute(() -> mc.setScreen(new TeamViewScreen(mc.screen, finalCloneName, team, entityId)));
    }
}
