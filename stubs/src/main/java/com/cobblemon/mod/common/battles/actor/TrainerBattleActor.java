// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.battles.model.ai.BattleAI;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

/** An NPC trainer whose choices come from its BattleAI. */
public class TrainerBattleActor extends BattleActor {
    private final MutableComponent name;
    private final BattleAI battleAI;
    private final @Nullable LivingEntity entity;

    public TrainerBattleActor(MutableComponent name, UUID uuid, List<BattlePokemon> pokemonList, BattleAI battleAI,
                              @Nullable LivingEntity entity) {
        super(uuid, pokemonList);
        this.name = name;
        this.battleAI = battleAI;
        this.entity = entity;
    }

    @Override
    public MutableComponent getName() {
        return name;
    }

    @Override
    public ActorType getType() {
        return ActorType.NPC;
    }

    public BattleAI getBattleAI() {
        return battleAI;
    }

    public @Nullable LivingEntity getEntity() {
        return entity;
    }
}
