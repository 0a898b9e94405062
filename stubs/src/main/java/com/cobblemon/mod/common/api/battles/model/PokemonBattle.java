// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.drops.LootDroppedEvent;
import com.cobblemon.mod.common.api.events.pokemon.ExperienceGainedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonFaintedEvent;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.InBattleGimmickMove;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.TrainerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * A battle the host drives: runTurn, win/lose, flee, faint and stop stand in for the battle
 * engine's messages.
 */
public class PokemonBattle {
    /** One AI choice of the last turn, with the moveset as the AI (and its mixins) left it. */
    public record Choice(BattleActor actor, ActiveBattlePokemon active, ShowdownMoveset moveset,
                         ShowdownActionResponse response) {}

    private final UUID battleId = UUID.randomUUID();
    private final BattleFormat format;
    private final BattleSide side1;
    private final BattleSide side2;
    private final List<Choice> lastChoices = new ArrayList<>();
    private int turn;
    private boolean ended;

    public PokemonBattle(BattleFormat format, BattleSide side1, BattleSide side2) {
        this.format = format;
        this.side1 = side1;
        this.side2 = side2;
        for (BattleSide side : List.of(side1, side2)) {
            side.setBattle(this);
            for (BattleActor actor : side.getActors()) actor.setBattle(this);
        }
    }

    public UUID getBattleId() {
        return battleId;
    }

    public BattleSide getSide1() {
        return side1;
    }

    public BattleSide getSide2() {
        return side2;
    }

    public Iterable<BattleActor> getActors() {
        List<BattleActor> actors = new ArrayList<>(Arrays.asList(side1.getActors()));
        actors.addAll(Arrays.asList(side2.getActors()));
        return actors;
    }

    public List<ServerPlayer> getPlayers() {
        List<ServerPlayer> players = new ArrayList<>();
        for (BattleActor actor : getActors()) {
            if (actor instanceof PlayerBattleActor p && p.getEntity() != null) players.add(p.getEntity());
        }
        return players;
    }

    public int getTurn() {
        return turn;
    }

    public boolean isEnded() {
        return ended;
    }

    public List<Choice> getLastChoices() {
        return List.copyOf(lastChoices);
    }

    public @Nullable PlayerBattleActor actorOf(ServerPlayer player) {
        for (BattleActor actor : getActors()) {
            if (actor instanceof PlayerBattleActor p && actor.getUuid().equals(player.getUUID())) return p;
        }
        return null;
    }

    public @Nullable BattleActor actorNamed(String name) {
        for (BattleActor actor : getActors()) {
            if (actor.getName().getString().equals(name)) return actor;
        }
        return null;
    }

    /** Sends out each actor's first Pokémon (as many as the format has out per actor). */
    public void start() {
        for (BattleActor actor : getActors()) {
            for (int i = 0; i < format.getPokemonPerSide(); i++) {
                ActiveBattlePokemon active = new ActiveBattlePokemon(actor, null);
                actor.getActivePokemon().add(active);
                sendOutNext(active);
            }
        }
    }

    /** The next turn: every NPC actor's AI chooses for each of its Pokémon on the field. */
    public List<Choice> runTurn() {
        checkRunning();
        turn++;
        lastChoices.clear();
        for (BattleActor actor : getActors()) {
            if (!(actor instanceof TrainerBattleActor trainer)) continue;
            for (ActiveBattlePokemon active : List.copyOf(actor.getActivePokemon())) {
                if (active.getBattlePokemon() == null) continue;
                Pokemon pokemon = active.getBattlePokemon().getEffectedPokemon();
                ShowdownMoveset moveset = new ShowdownMoveset();
                moveset.setMoves(pokemon.getMoves().stream().map(InBattleMove::new).toList());
                moveset.setCanDynamax(true);
                moveset.setMaxMoves(pokemon.getMoves().stream().map(m -> new InBattleGimmickMove("max" + m)).toList());
                moveset.setCanTerastallize(pokemon.getTeraType().getName());
                ShowdownActionResponse response = trainer.getBattleAI().choose(active, this, actor.getSide(), moveset, false);
                lastChoices.add(new Choice(actor, active, moveset, response));
            }
        }
        return getLastChoices();
    }

    /**
     * The winners' player Pokémon still standing gain experience (EXPERIENCE_GAINED_EVENT_PRE
     * decides how much), then BATTLE_VICTORY fires and the battle ends.
     */
    public void win(BattleSide winners) {
        checkRunning();
        BattleSide losers = winners == side1 ? side2 : side1;
        int xp = 0;
        for (BattleActor loser : losers.getActors()) {
            // In this stub, experience is ten times the summed levels of every Pokémon on the
            // losing side, fainted or not, and the same amount goes to each standing winner. For
            // example, foes of level 30 and 50 give 800 to each. Cobblemon itself computes
            // experience through its experience calculator.
            for (BattlePokemon pokemon : loser.getPokemonList()) xp += pokemon.getEffectedPokemon().getLevel() * 10;
        }
        for (BattleActor winner : winners.getActors()) {
            if (winner.getType() != ActorType.PLAYER) continue;
            for (BattlePokemon pokemon : winner.getPokemonList()) {
                if (pokemon.getEffectedPokemon().isFainted()) continue;
                Pokemon stored = pokemon.getOriginalPokemon();
                ExperienceGainedEvent.Pre event =
                    CobblemonEvents.EXPERIENCE_GAINED_EVENT_PRE.post(new ExperienceGainedEvent.Pre(stored, xp));
                if (!event.isCanceled()) stored.addExperience(event.getExperience());
            }
        }
        CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(this,
            List.of(winners.getActors()), List.of(losers.getActors())));
        end();
    }

    public void lose(BattleSide losers) {
        win(losers == side1 ? side2 : side1);
    }

    /** The player runs: BATTLE_FLED fires and the battle ends with no result. */
    public void flee(@Nullable PlayerBattleActor fleer) {
        checkRunning();
        CobblemonEvents.BATTLE_FLED.post(new BattleFledEvent(this, fleer));
        end();
    }

    /**
     * Faints a battling Pokémon (given as stored or battle copy): HP 0, POKEMON_FAINTED, then for
     * an ownerless entity holding an item LOOT_DROPPED (not cancelled: the item drops into the
     * level). Its entity leaves the field and the actor sends out its next Pokémon.
     */
    public void faint(Pokemon pokemon) {
        checkRunning();
        BattlePokemon target = null;
        for (BattleActor actor : getActors()) {
            for (BattlePokemon p : actor.getPokemonList()) {
                if (target == null && (p.getEffectedPokemon() == pokemon || p.getOriginalPokemon() == pokemon)) target = p;
            }
        }
        if (target == null) throw new IllegalArgumentException(pokemon + " is not in battle " + battleId);
        Pokemon fainted = target.getEffectedPokemon();
        fainted.setCurrentHealth(0);
        CobblemonEvents.POKEMON_FAINTED.post(new PokemonFaintedEvent(fainted));
        PokemonEntity entity = fainted.getEntity();
        if (entity != null) {
            if (entity.getOwnerUUID() == null && !fainted.heldItem().isEmpty()) {
                LootDroppedEvent event = CobblemonEvents.LOOT_DROPPED.post(
                    new LootDroppedEvent(entity, new ArrayList<>(List.of(fainted.heldItem()))));
                if (!event.isCanceled() && entity.level() instanceof ServerLevel level) {
                    for (ItemStack drop : event.getDrops()) {
                        level.addFreshEntity(new ItemEntity(level, entity.getX(), entity.getY(), entity.getZ(), drop.copy()));
                    }
                    fainted.setHeldItem(ItemStack.EMPTY);
                }
            }
            recall(fainted);
        }
        for (ActiveBattlePokemon active : target.getActor().getActivePokemon()) {
            if (active.getBattlePokemon() == target) sendOutNext(active);
        }
    }

    /** Ends with no result and no event (the mod's stuck-battle watchdog). */
    public void stop() {
        if (!ended) end();
    }

    private void end() {
        ended = true;
        for (BattleActor actor : getActors()) {
            for (BattlePokemon pokemon : actor.getPokemonList()) recall(pokemon.getEffectedPokemon());
        }
        BattleRegistry.INSTANCE.closeBattle(this);
    }

    private void checkRunning() {
        if (ended) throw new IllegalStateException("Battle " + battleId + " has ended");
    }

    private void sendOutNext(ActiveBattlePokemon slot) {
        BattleActor actor = slot.getActor();
        slot.setBattlePokemon(null);
        for (BattlePokemon candidate : actor.getPokemonList()) {
            boolean out = actor.getActivePokemon().stream().anyMatch(a -> a.getBattlePokemon() == candidate);
            if (!out && !candidate.getEffectedPokemon().isFainted()) {
                slot.setBattlePokemon(candidate);
                spawn(actor, candidate.getEffectedPokemon());
                return;
            }
        }
    }

    /** Player Pokémon appear beside their player, owned; NPC Pokémon beside the trainer (or the first player), ownerless. */
    private void spawn(BattleActor actor, Pokemon pokemon) {
        LivingEntity anchor = null;
        UUID owner = null;
        if (actor instanceof PlayerBattleActor p) {
            anchor = p.getEntity();
            owner = actor.getUuid();
        } else if (actor instanceof TrainerBattleActor t && t.getEntity() != null && t.getEntity().level() instanceof ServerLevel) {
            anchor = t.getEntity();
        }
        if (anchor == null && !getPlayers().isEmpty()) anchor = getPlayers().get(0);
        if (anchor == null || !(anchor.level() instanceof ServerLevel level)) return;
        PokemonEntity entity = new PokemonEntity(level, pokemon, owner);
        entity.setBattleId(battleId);
        entity.setPos(anchor.getX() + 1, anchor.getY(), anchor.getZ() + 1);
        level.addFreshEntity(entity);
    }

    private static void recall(Pokemon pokemon) {
        PokemonEntity entity = pokemon.getEntity();
        if (entity != null) {
            entity.discard();
            pokemon.setEntity(null);
        }
    }
}
