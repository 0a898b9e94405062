// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

public class BattleSide {
    private final BattleActor[] actors;
    private PokemonBattle battle;

    public BattleSide(BattleActor... actors) {
        this.actors = actors;
        for (BattleActor actor : actors) actor.setSide(this);
    }

    public BattleActor[] getActors() {
        return actors;
    }

    public void setBattle(PokemonBattle battle) {
        this.battle = battle;
    }

    public BattleSide getOppositeSide() {
        return battle.getSide1() == this ? battle.getSide2() : battle.getSide1();
    }
}
