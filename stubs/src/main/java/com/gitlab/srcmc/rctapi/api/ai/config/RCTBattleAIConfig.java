// Stand-in for the RCT API (com.gitlab.srcmc.rctapi): plain working version of what the mod calls.
package com.gitlab.srcmc.rctapi.api.ai.config;

public record RCTBattleAIConfig(double moveBias, double statusMoveBias, double switchBias, double itemBias,
                                double maxSelectMargin) {

    public static final class Builder {
        private double moveBias = 1;
        private double statusMoveBias = 0.1;
        private double switchBias = 0.65;
        private double itemBias = 1;
        private double maxSelectMargin = 0.15;

        public Builder withMoveBias(double value) {
            moveBias = value;
            return this;
        }

        public Builder withStatusMoveBias(double value) {
            statusMoveBias = value;
            return this;
        }

        public Builder withSwitchBias(double value) {
            switchBias = value;
            return this;
        }

        public Builder withItemBias(double value) {
            itemBias = value;
            return this;
        }

        public Builder withMaxSelectMargin(double value) {
            maxSelectMargin = value;
            return this;
        }

        public RCTBattleAIConfig build() {
            return new RCTBattleAIConfig(moveBias, statusMoveBias, switchBias, itemBias, maxSelectMargin);
        }
    }
}
