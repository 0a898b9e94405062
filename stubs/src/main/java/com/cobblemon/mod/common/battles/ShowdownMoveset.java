// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.battles;

import java.util.List;
import org.jetbrains.annotations.Nullable;

/** What a choice may use this turn; canTerastallize holds the tera type, null when not offered. */
public class ShowdownMoveset {
    private List<InBattleMove> moves = List.of();
    private boolean canDynamax;
    private @Nullable List<InBattleGimmickMove> maxMoves;
    private @Nullable String canTerastallize;

    public List<InBattleMove> getMoves() {
        return moves;
    }

    public void setMoves(List<InBattleMove> moves) {
        this.moves = moves;
    }

    public boolean getCanDynamax() {
        return canDynamax;
    }

    public void setCanDynamax(boolean canDynamax) {
        this.canDynamax = canDynamax;
    }

    public @Nullable List<InBattleGimmickMove> getMaxMoves() {
        return maxMoves;
    }

    public void setMaxMoves(@Nullable List<InBattleGimmickMove> maxMoves) {
        this.maxMoves = maxMoves;
    }

    public @Nullable String getCanTerastallize() {
        return canTerastallize;
    }

    public void setCanTerastallize(@Nullable String canTerastallize) {
        this.canTerastallize = canTerastallize;
    }
}
