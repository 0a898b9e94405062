// Stand-in for the RCT API (com.gitlab.srcmc.rctapi): plain working version of what the mod calls.
package com.gitlab.srcmc.rctapi.api.trainer;

import net.minecraft.server.level.ServerPlayer;

public class TrainerPlayer implements Trainer {
    private final ServerPlayer player;

    public TrainerPlayer(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
