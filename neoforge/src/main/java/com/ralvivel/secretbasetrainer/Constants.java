/*
 * Gives other classes the mod's logger through one shared constant.
 */
package com.ralvivel.secretbasetrainer;

import org.slf4j.Logger;

public final class Constants {
    public static final Logger LOGGER = CobblemonSecretBaseTrainer.LOGGER;

    private Constants() {
    }
}
