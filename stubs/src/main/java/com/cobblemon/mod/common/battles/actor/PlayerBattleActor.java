// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

public class PlayerBattleActor extends BattleActor {
    private final ServerPlayer player;

    public PlayerBattleActor(ServerPlayer player, List<BattlePokemon> pokemonList) {
        super(player.getUUID(), pokemonList);
        this.player = player;
    }

    /**
     * Unlike Cobblemon, where this getter looks the player up on the server by uuid and gives null
     * once that player is offline, this stub always returns the player passed to the constructor.
     */
    public @Nullable ServerPlayer getEntity() {
        return player;
    }

    @Override
    public MutableComponent getName() {
        return Component.literal(player.getName().getString());
    }

    @Override
    public ActorType getType() {
        return ActorType.PLAYER;
    }
}
