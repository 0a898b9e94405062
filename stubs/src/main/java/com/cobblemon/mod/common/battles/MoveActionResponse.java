// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.battles;

import org.jetbrains.annotations.Nullable;

/** Use a move, optionally with a gimmick ("terastal", "dynamax"). */
public class MoveActionResponse extends ShowdownActionResponse {
    private final String moveName;
    private final @Nullable String targetPnx;
    private final @Nullable String gimmickID;

    public MoveActionResponse(String moveName, @Nullable String targetPnx, @Nullable String gimmickID) {
        this.moveName = moveName;
        this.targetPnx = targetPnx;
        this.gimmickID = gimmickID;
    }

    @Override
    public String toShowdownString() {
        return "move " + moveName + (targetPnx != null ? " " + targetPnx : "") + (gimmickID != null ? " " + gimmickID : "");
    }
}
