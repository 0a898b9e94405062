// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.battles.model.actor;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.MutableComponent;

public abstract class BattleActor {
    private final UUID uuid;
    private final List<BattlePokemon> pokemonList;
    private final List<ActiveBattlePokemon> activePokemon = new ArrayList<>();
    private BattleSide side;
    private PokemonBattle battle;

    protected BattleActor(UUID uuid, List<BattlePokemon> pokemonList) {
        this.uuid = uuid;
        this.pokemonList = List.copyOf(pokemonList);
        for (BattlePokemon pokemon : pokemonList) pokemon.setActor(this);
    }

    public abstract MutableComponent getName();

    public abstract ActorType getType();

    public UUID getUuid() {
        return uuid;
    }

    public List<BattlePokemon> getPokemonList() {
        return pokemonList;
    }

    /** The Pokémon out on the field, one slot per position. */
    public List<ActiveBattlePokemon> getActivePokemon() {
        return activePokemon;
    }

    /**
     * Before setSide this stub gives null, unlike Cobblemon, whose lateinit side throws when read
     * before it is set.
     */
    public BattleSide getSide() {
        return side;
    }

    public void setSide(BattleSide side) {
        this.side = side;
    }

    public void setBattle(PokemonBattle battle) {
        this.battle = battle;
    }
}
