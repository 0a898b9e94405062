/*
 * Turns a received team summary into a TeamViewScreen for the entity with the given id. The title
 * comes from the clone found in the current world. Opening the screen is scheduled through
 * execute, and nothing happens when no world is loaded.
 */
package com.ralvivel.secretbasetrainer.client.screen;

import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.network.TeamInfoPacket;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class TeamViewHandler {

    public static void handleTeamInfo(int entityId, List<TeamInfoPacket.PokemonSummary> team) {
        class_310 mc = class_310.method_1551();
        // Without a loaded world there is nothing to look up, so the team data is dropped.
        if (mc.field_1687 == null) return;

        class_1297 entity = mc.field_1687.method_8469(entityId);

        // This default title stays when the id finds no entity, or finds an entity that is not a
        // BattleCloneEntity.
        String cloneName = "Battle Clone";
        if (entity instanceof BattleCloneEntity clone) {
            // Prefer custom name, fall back to owner name
            String customName = clone.getCloneCustomName();
            if (customName != null && !customName.isEmpty()) {
                cloneName = customName;
            } else {
                cloneName = clone.getOwnerName();
            }
        }

        // Copied into a local that is never reassigned, so the lambda can capture it.
        String finalCloneName = cloneName;
        mc.execute(() -> {
            // The value of field_1755 is read when the scheduled task runs and is passed as the
            // screen's first argument.
            mc.method_1507(new TeamViewScreen(mc.field_1755, finalCloneName, team));
        });
    }
}
