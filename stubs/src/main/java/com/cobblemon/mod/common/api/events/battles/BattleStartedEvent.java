// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.Cancelable;

public interface BattleStartedEvent {
    PokemonBattle getBattle();

    /** Before the battle is registered; cancelling refuses it. */
    class Pre extends Cancelable implements BattleStartedEvent {
        private final PokemonBattle battle;

        public Pre(PokemonBattle battle) {
            this.battle = battle;
        }

        @Override
        public PokemonBattle getBattle() {
            return battle;
        }
    }
}
