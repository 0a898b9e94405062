// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.battles;

public class InBattleGimmickMove {
    private final String id;

    public InBattleGimmickMove(String id) {
        this.id = id;
    }
}
