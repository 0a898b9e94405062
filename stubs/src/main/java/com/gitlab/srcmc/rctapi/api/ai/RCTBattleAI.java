// Stand-in for the RCT API (com.gitlab.srcmc.rctapi): plain working version of what the mod calls.
package com.gitlab.srcmc.rctapi.api.ai;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.ai.BattleAI;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.gitlab.srcmc.rctapi.api.ai.config.RCTBattleAIConfig;
import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Plain AI: the first move, with Tera (else Dynamax) when the moveset still offers it. */
public class RCTBattleAI implements BattleAI {
    private final RCTBattleAIConfig config;

    public RCTBattleAI(RCTBattleAIConfig config) {
        this.config = config;
    }

    @Override
    public ShowdownActionResponse choose(ActiveBattlePokemon activeBattlePokemon, PokemonBattle battle, BattleSide aiSide,
                                         @Nullable ShowdownMoveset moveset, boolean forceSwitch) {
        // The host applies mixins here: every @Inject(method = "choose", at = @At("HEAD")) handler runs first.
        CallbackInfoReturnable<ShowdownActionResponse> cir = new CallbackInfoReturnable<>("choose", true);
        host.Mixins.runHeadInjects(this, "choose",
            new Object[] {activeBattlePokemon, battle, aiSide, moveset, forceSwitch}, cir);
        if (cir.isCancelled()) return cir.getReturnValue();

        if (moveset == null || moveset.getMoves().isEmpty()) return new MoveActionResponse("struggle", null, null);
        InBattleMove move = moveset.getMoves().get(0);
        String gimmick = moveset.getCanTerastallize() != null ? "terastal" : moveset.getCanDynamax() ? "dynamax" : null;
        return new MoveActionResponse(move.getId(), null, gimmick);
    }
}
