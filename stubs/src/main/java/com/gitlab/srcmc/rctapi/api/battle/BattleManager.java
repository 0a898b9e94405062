// Stand-in for the RCT API (com.gitlab.srcmc.rctapi): plain working version of what the mod calls.
package com.gitlab.srcmc.rctapi.api.battle;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.TrainerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.gitlab.srcmc.rctapi.api.trainer.Trainer;
import com.gitlab.srcmc.rctapi.api.trainer.TrainerNPC;
import com.gitlab.srcmc.rctapi.api.trainer.TrainerPlayer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

/** Builds and registers Cobblemon battles between trainers. */
public class BattleManager {
    private final Map<UUID, BattleRules> rules = new ConcurrentHashMap<>();

    /**
     * Null when refused: a player already battling, an actor with no Pokémon able to fight, or a
     * cancelled BATTLE_STARTED_PRE (then nothing is registered).
     */
    public @Nullable UUID startBattle(List<? extends Trainer> side1, List<? extends Trainer> side2, BattleFormat format,
                                      BattleRules battleRules) {
        BattleActor[] actors1 = actors(side1, battleRules);
        BattleActor[] actors2 = actors(side2, battleRules);
        if (actors1 == null || actors2 == null || actors1.length == 0 || actors2.length == 0) return null;
        PokemonBattle battle = new PokemonBattle(cobblemonFormat(format), new BattleSide(actors1), new BattleSide(actors2));
        if (CobblemonEvents.BATTLE_STARTED_PRE.post(new BattleStartedEvent.Pre(battle)).isCanceled()) return null;
        BattleRegistry.INSTANCE.register(battle);
        rules.put(battle.getBattleId(), battleRules);
        battle.start();
        return battle.getBattleId();
    }

    private static @Nullable BattleActor[] actors(List<? extends Trainer> trainers, BattleRules battleRules) {
        List<BattleActor> actors = new ArrayList<>();
        for (Trainer trainer : trainers) {
            List<BattlePokemon> team = new ArrayList<>();
            if (trainer instanceof TrainerPlayer tp) {
                if (BattleRegistry.INSTANCE.getBattleByParticipatingPlayer(tp.getPlayer()) != null) return null;
                for (Pokemon pokemon : Cobblemon.INSTANCE.getStorage().getParty(tp.getPlayer())) {
                    team.add(battlePokemon(pokemon, battleRules.getAdjustPlayerLevels(), false));
                }
                actors.add(new PlayerBattleActor(tp.getPlayer(), team));
            } else if (trainer instanceof TrainerNPC npc) {
                for (Pokemon pokemon : npc.getTeam()) team.add(battlePokemon(pokemon, battleRules.getAdjustNPCLevels(), true));
                UUID uuid = npc.getEntity() != null ? npc.getEntity().getUUID() : UUID.randomUUID();
                actors.add(new TrainerBattleActor(Component.literal(npc.getName().getString()), uuid, team,
                    npc.getBattleAI(), npc.getEntity()));
            } else {
                throw new IllegalArgumentException("Unknown trainer " + trainer);
            }
            if (team.stream().allMatch(p -> p.getEffectedPokemon().isFainted())) return null;
        }
        return actors.toArray(new BattleActor[0]);
    }

    /** NPC teams always battle with copies; player Pokémon only when their level is adjusted. */
    private static BattlePokemon battlePokemon(Pokemon pokemon, int level, boolean copy) {
        if (level <= 0) return copy ? BattlePokemon.safeCopyOf(pokemon) : BattlePokemon.playerOwned(pokemon);
        BattlePokemon battlePokemon = BattlePokemon.safeCopyOf(pokemon);
        battlePokemon.getEffectedPokemon().setLevel(level);
        return battlePokemon;
    }

    private static com.cobblemon.mod.common.battles.BattleFormat cobblemonFormat(BattleFormat format) {
        return switch (format) {
            case GEN_9_SINGLES -> com.cobblemon.mod.common.battles.BattleFormat.GEN_9_SINGLES;
            case GEN_9_DOUBLES -> com.cobblemon.mod.common.battles.BattleFormat.GEN_9_DOUBLES;
            case GEN_9_TRIPLES -> com.cobblemon.mod.common.battles.BattleFormat.GEN_9_TRIPLES;
            case GEN_9_MULTI -> com.cobblemon.mod.common.battles.BattleFormat.GEN_9_MULTI;
            case GEN_9_ROYAL -> com.cobblemon.mod.common.battles.BattleFormat.GEN_9_ROYAL;
        };
    }
}
