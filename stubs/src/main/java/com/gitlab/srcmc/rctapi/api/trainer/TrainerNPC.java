// Stand-in for the RCT API (com.gitlab.srcmc.rctapi): plain working version of what the mod calls.
package com.gitlab.srcmc.rctapi.api.trainer;

import com.cobblemon.mod.common.api.battles.model.ai.BattleAI;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.gitlab.srcmc.rctapi.api.util.Text;
import net.minecraft.world.entity.LivingEntity;

/** An NPC trainer; each battle uses copies of its team. */
public class TrainerNPC implements Trainer {
    private final Text name;
    private final Pokemon[] team;
    private final TrainerBag bag;
    private final BattleAI battleAI;
    private final LivingEntity entity;

    public TrainerNPC(Text name, Pokemon[] team, TrainerBag bag, BattleAI battleAI, LivingEntity entity) {
        this.name = name;
        this.team = team;
        this.bag = bag;
        this.battleAI = battleAI;
        this.entity = entity;
    }

    public Text getName() {
        return name;
    }

    public Pokemon[] getTeam() {
        return team;
    }

    public BattleAI getBattleAI() {
        return battleAI;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
