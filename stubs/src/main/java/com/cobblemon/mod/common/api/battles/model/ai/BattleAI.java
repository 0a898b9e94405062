// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.battles.model.ai;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import org.jetbrains.annotations.Nullable;

public interface BattleAI {
    ShowdownActionResponse choose(ActiveBattlePokemon activeBattlePokemon, PokemonBattle battle, BattleSide aiSide,
                                  @Nullable ShowdownMoveset moveset, boolean forceSwitch);
}
