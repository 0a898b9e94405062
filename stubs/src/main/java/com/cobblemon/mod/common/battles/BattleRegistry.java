// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

/** The running battles by id. */
public final class BattleRegistry {
    public static final BattleRegistry INSTANCE = new BattleRegistry();
    private final Map<UUID, PokemonBattle> battles = new ConcurrentHashMap<>();

    private BattleRegistry() {
    }

    public @Nullable PokemonBattle getBattle(UUID id) {
        return battles.get(id);
    }

    public @Nullable PokemonBattle getBattleByParticipatingPlayer(ServerPlayer player) {
        for (PokemonBattle battle : battles.values()) {
            if (battle.getPlayers().stream().anyMatch(p -> p.getUUID().equals(player.getUUID()))) return battle;
        }
        return null;
    }

    public List<PokemonBattle> getBattles() {
        return new ArrayList<>(battles.values());
    }

    /**
     * Adds the battle without posting BATTLE_STARTED_PRE, which Cobblemon's startBattle posts
     * before it registers a battle.
     */
    public void register(PokemonBattle battle) {
        battles.put(battle.getBattleId(), battle);
    }

    public void closeBattle(PokemonBattle battle) {
        battles.remove(battle.getBattleId());
    }
}
