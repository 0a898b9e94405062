package com.ralvivel.secretbasetrainer;

import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;

import host.Host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Starts the host with the mod (one game folder per test JVM) and sets up common scenes. */
public final class TestGame {
    private static Path gameDir;

    private TestGame() {
    }

    public static synchronized Host start() {
        if (gameDir == null) {
            try {
                gameDir = Files.createTempDirectory("battle-clones-game");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return Host.start(gameDir);
    }

    public static Path configDir() {
        return gameDir.resolve("config").resolve("cobblemon_secret_base_trainer");
    }

    /** A clone of the player's current party at the position, as the placing item makes it. */
    public static BattleCloneEntity placeClone(ServerPlayer owner, double x, double y, double z) {
        BattleCloneEntity clone = new BattleCloneEntity(owner.serverLevel(), owner, new Vec3(x, y, z), 0f);
        owner.serverLevel().addFreshEntity(clone);
        return clone;
    }

    public static void link(BattleCloneEntity clone, String linkId) {
        CompoundTag tag = new CompoundTag();
        tag.putString("LinkId", linkId);
        clone.readAdditionalSaveData(tag);
    }
}
