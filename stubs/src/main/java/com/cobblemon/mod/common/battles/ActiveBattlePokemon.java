// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import org.jetbrains.annotations.Nullable;

/** One field position of an actor; empty once nobody is left to send out. */
public class ActiveBattlePokemon {
    private final BattleActor actor;
    private @Nullable BattlePokemon battlePokemon;

    public ActiveBattlePokemon(BattleActor actor, @Nullable BattlePokemon battlePokemon) {
        this.actor = actor;
        this.battlePokemon = battlePokemon;
    }

    public BattleActor getActor() {
        return actor;
    }

    public @Nullable BattlePokemon getBattlePokemon() {
        return battlePokemon;
    }

    public void setBattlePokemon(@Nullable BattlePokemon battlePokemon) {
        this.battlePokemon = battlePokemon;
    }
}
