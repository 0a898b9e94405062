// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.battles.pokemon;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.pokemon.Pokemon;

/** original = the stored Pokémon; effected = the one that battles (the same, or a copy). */
public class BattlePokemon {
    private final Pokemon originalPokemon;
    private final Pokemon effectedPokemon;
    private BattleActor actor;

    public BattlePokemon(Pokemon originalPokemon, Pokemon effectedPokemon) {
        this.originalPokemon = originalPokemon;
        this.effectedPokemon = effectedPokemon;
    }

    /** Battles with the stored Pokémon itself. */
    public static BattlePokemon playerOwned(Pokemon pokemon) {
        return new BattlePokemon(pokemon, pokemon);
    }

    /** Battles with a copy (same uuid), so the stored one is left as it was. */
    public static BattlePokemon safeCopyOf(Pokemon pokemon) {
        return new BattlePokemon(pokemon, new Pokemon().copyFrom(pokemon));
    }

    public Pokemon getOriginalPokemon() {
        return originalPokemon;
    }

    public Pokemon getEffectedPokemon() {
        return effectedPokemon;
    }

    public BattleActor getActor() {
        return actor;
    }

    public void setActor(BattleActor actor) {
        this.actor = actor;
    }
}
