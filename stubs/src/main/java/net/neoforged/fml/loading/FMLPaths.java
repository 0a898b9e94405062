// Stand-in for NeoForge 21.1 (FML): plain working version of what the mod calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private Path path;

    public Path get() {
        if (path == null) {
            throw new IllegalStateException(name() + " is not set (the host sets it at start)");
        }
        return path;
    }

    /** Host: set the game folder; the config folder sits under it. */
    public static void setGameDir(Path gameDir) {
        GAMEDIR.path = gameDir;
        CONFIGDIR.path = gameDir.resolve("config");
    }
}
