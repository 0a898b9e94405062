// Stand-in for the RCT API (com.gitlab.srcmc.rctapi): plain working version of what the mod calls.
package com.gitlab.srcmc.rctapi.api.battle;

/**
 * maxItemUses: bag items a trainer may use (0 none, -1 unlimited). adjustPlayerLevels /
 * adjustNPCLevels: when above 0, that side's Pokémon battle at this level (stored ones unchanged).
 */
public final class BattleRules {
    private final int maxItemUses;
    private final int adjustPlayerLevels;
    private final int adjustNPCLevels;

    private BattleRules(int maxItemUses, int adjustPlayerLevels, int adjustNPCLevels) {
        this.maxItemUses = maxItemUses;
        this.adjustPlayerLevels = adjustPlayerLevels;
        this.adjustNPCLevels = adjustNPCLevels;
    }

    public int getAdjustPlayerLevels() {
        return adjustPlayerLevels;
    }

    public int getAdjustNPCLevels() {
        return adjustNPCLevels;
    }

    public static final class Builder {
        private int maxItemUses = -1;
        private int adjustPlayerLevels;
        private int adjustNPCLevels;

        public Builder withMaxItemUses(int maxItemUses) {
            this.maxItemUses = maxItemUses;
            return this;
        }

        public Builder withAdjustPlayerLevels(int level) {
            this.adjustPlayerLevels = level;
            return this;
        }

        public Builder withAdjustNPCLevels(int level) {
            this.adjustNPCLevels = level;
            return this;
        }

        public BattleRules build() {
            return new BattleRules(maxItemUses, adjustPlayerLevels, adjustNPCLevels);
        }
    }
}
