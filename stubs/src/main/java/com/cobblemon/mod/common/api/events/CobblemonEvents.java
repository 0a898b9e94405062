// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.drops.LootDroppedEvent;
import com.cobblemon.mod.common.api.events.pokemon.ExperienceGainedEvent;
import com.cobblemon.mod.common.api.events.pokemon.HeldItemEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonFaintedEvent;
import com.cobblemon.mod.common.api.reactive.CancelableObservable;
import com.cobblemon.mod.common.api.reactive.EventObservable;

/**
 * Nothing in these stubs fires these events on its own: each one reaches its handlers only when a
 * host calls post, where Cobblemon fires them from its own game logic.
 */
public final class CobblemonEvents {
    public static final CobblemonEvents INSTANCE = new CobblemonEvents();

    public static final CancelableObservable<BattleStartedEvent.Pre> BATTLE_STARTED_PRE = new CancelableObservable<>();
    public static final EventObservable<BattleFledEvent> BATTLE_FLED = new EventObservable<>();
    public static final EventObservable<BattleVictoryEvent> BATTLE_VICTORY = new EventObservable<>();
    public static final CancelableObservable<HeldItemEvent.Pre> HELD_ITEM_PRE = new CancelableObservable<>();
    public static final CancelableObservable<LootDroppedEvent> LOOT_DROPPED = new CancelableObservable<>();
    public static final EventObservable<PokemonFaintedEvent> POKEMON_FAINTED = new EventObservable<>();
    public static final CancelableObservable<ExperienceGainedEvent.Pre> EXPERIENCE_GAINED_EVENT_PRE = new CancelableObservable<>();

    private CobblemonEvents() {
    }
}
