// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.util.datafix;

/** Which data fixer upgrades a saved file; the stand-in never upgrades. */
public enum DataFixTypes {
    LEVEL, PLAYER, CHUNK, SAVED_DATA_COMMAND_STORAGE
}
