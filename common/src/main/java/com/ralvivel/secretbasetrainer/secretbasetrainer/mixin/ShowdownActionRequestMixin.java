/*
 * Hooks the start of RCTBattleAI.choose to edit the AI's moveset before it picks an action, but
 * only in battles that CobblemonSecretBaseTrainer tracks. If the battle's No Dynamax rule is on,
 * Dynamax and max moves are removed. If No Tera is on, Tera is removed. Otherwise Tera stays
 * blocked until a turn rolled once per battle from its difficulty, and is offered at most once
 * after that. The rolled turn and the used flag live in static concurrent maps keyed by battle id,
 * shared by every AI instance. cleanupBattleInternal clears both entries for a given battle.
 */
package com.ralvivel.secretbasetrainer.secretbasetrainer.mixin;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.gitlab.srcmc.rctapi.api.ai.RCTBattleAI;
import com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = RCTBattleAI.class, remap = false)
public class ShowdownActionRequestMixin {

    /**
     * Only the presence of a key matters here, and the stored true is just a marker. An entry is
     * made the first time Tera is left available at or after the allowed turn.
     */
    @Unique private static final Map<UUID, Boolean> teraUsedInBattle = new ConcurrentHashMap<>();
    /**
     * Holds the turn rolled on the first Tera-capable choice, so later choices in the same battle
     * reuse it and do not roll again.
     */
    @Unique private static final Map<UUID, Integer> teraAllowedTurn = new ConcurrentHashMap<>();
    @Unique private static final Random random = new Random();

    /**
     * The injection never cancels. It only changes the moveset in place, and the original choose
     * then runs with the edited options.
     */
    @Inject(method = "choose", at = @At("HEAD"), remap = false)
    private void blockGimmicksForBattleClone(
        ActiveBattlePokemon activeBattlePokemon,
        PokemonBattle battle,
        BattleSide aiSide,
        ShowdownMoveset moveset,
        boolean forceSwitch,
        CallbackInfoReturnable<ShowdownActionResponse> cir
    ) {
        // A null battle or an untracked battle returns early and leaves the moveset untouched.
        if (battle == null || !CobblemonSecretBaseTrainer.isTrackedBattle(battle.getBattleId())) {
            return;
        }

        UUID battleId = battle.getBattleId();

        if (moveset != null) {
            // With the clone's No Dynamax rule, Dynamax and max moves are removed on every choice,
            // not just once.
            if (CobblemonSecretBaseTrainer.isNoDynamax(battleId)) {
                moveset.setCanDynamax(false);
                moveset.setMaxMoves(null);
            }

            // A null or empty value means the current Pokémon cannot Terastallize. In that case no
            // turn is rolled and no use is recorded.
            String canTera = moveset.getCanTerastallize();

            // With the clone's No Tera rule, Tera is removed on every choice and no turn is rolled.
            if (canTera != null && !canTera.isEmpty() && CobblemonSecretBaseTrainer.isNoTera(battleId)) {
                moveset.setCanTerastallize(null);
                return;
            }

            if (canTera != null && !canTera.isEmpty()) {
                int currentTurn = battle.getTurn();

                // computeIfAbsent rolls the turn only once per battle id. For example, an "easy"
                // battle gets a turn from 3 to 6, and every later choice compares against that
                // same value.
                int allowedTurn = teraAllowedTurn.computeIfAbsent(battleId, id -> {
                    String battleDifficulty = CobblemonSecretBaseTrainer.getBattleDifficulty(id);
                    int turn = getRandomTeraTurn(battleDifficulty);
                    CobblemonSecretBaseTrainer.LOGGER.debug("[TERA] Battle {} ({}) - AI will be allowed to Tera on turn {}", battleId, battleDifficulty, turn);
                    return turn;
                });

                // With an allowed turn of 4, choices on turns 2 and 3 lose the Tera option, while
                // turn 4 moves on to the once-per-battle check.
                if (currentTurn < allowedTurn) {
                    moveset.setCanTerastallize(null);
                    CobblemonSecretBaseTrainer.LOGGER.debug("[TERA DELAY] Turn {} - Blocking Tera until turn {} for battle {}", currentTurn, allowedTurn, battleId);
                    return;
                }

                // putIfAbsent checks and marks in one step. The first call returns null and leaves
                // Tera available, and every later call returns true and strips it. The battle
                // counts as used as soon as Tera is offered, whether or not the AI then picks it.
                Boolean alreadyUsed = teraUsedInBattle.putIfAbsent(battleId, true);
                if (alreadyUsed != null) {
                    moveset.setCanTerastallize(null);
                    CobblemonSecretBaseTrainer.LOGGER.debug("[TERA BLOCK] Blocking Tera - AI already used Tera this battle {}", battleId);
                } else {
                    CobblemonSecretBaseTrainer.LOGGER.debug("[TERA] Turn {} - Allowing Tera for battle {}", currentTurn, battleId);
                }
            }
        }
    }

    @Unique
    private static int getRandomTeraTurn(String difficulty) {
        // A null difficulty is treated as "medium". Any unrecognised string falls into the default
        // case, which uses the same range as medium.
        if (difficulty == null) difficulty = "medium";
        return switch (difficulty.toLowerCase()) {
            // nextInt(n) returns 0 to n-1, which gives turns 3–6 for easy, 2–5 for medium, 1–3 for
            // hard and 1–2 for extreme.
            case "easy" -> 3 + random.nextInt(4);
            case "medium" -> 2 + random.nextInt(4);
            case "hard" -> 1 + random.nextInt(3);
            case "extreme" -> 1 + random.nextInt(2);
            default -> 2 + random.nextInt(4);
        };
    }

    /**
     * Removes both the rolled turn and the used marker, so neither carries over to a later battle
     * that gets the same id.
     */
    @Unique
    private static void cleanupBattleInternal(UUID battleId) {
        teraUsedInBattle.remove(battleId);
        teraAllowedTurn.remove(battleId);
    }
}
