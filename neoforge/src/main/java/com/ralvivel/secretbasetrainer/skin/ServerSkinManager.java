package com.ralvivel.secretbasetrainer.skin;

import com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer;
import com.ralvivel.secretbasetrainer.Constants;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.network.SyncSkinPacket;
import com.ralvivel.secretbasetrainer.platform.NetworkHelper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * Server side of clone skins: uploaded skin files live in server_skins/. Starting to track a clone
 * sends its skin's bytes to a player once until they log out or new bytes arrive for that name;
 * uploads and selections are pushed to the players already tracking the clone.
 */
public final class ServerSkinManager {
    // Player UUID -> names of the skins already sent to that player.
    private static final Map<UUID, Set<String>> SENT_SKINS = new ConcurrentHashMap<>();

    private ServerSkinManager() {
    }

    public static Path getSkinsFolder() {
        return CobblemonSecretBaseTrainer.getConfigDir().resolve("cobblemon_secret_base_trainer").resolve("server_skins");
    }

    /**
     * The stored file for a skin name, or null for a name that would escape the folder.
     */
    public static Path resolveSkinFile(String skinName) {
        if (skinName == null || skinName.isEmpty()) {
            return null;
        }
        Path folder = getSkinsFolder().normalize();
        Path file = folder.resolve(skinName).normalize();
        return file.startsWith(folder) && !file.equals(folder) ? file : null;
    }

    public static byte[] getSkinBytes(String skinName) {
        Path file = resolveSkinFile(skinName);
        if (file == null || !Files.isRegularFile(file)) {
            return null;
        }
        try {
            return Files.readAllBytes(file);
        } catch (IOException e) {
            Constants.LOGGER.warn("[BATTLE_CLONE] Could not read skin {}: {}", skinName, e.getMessage());
            return null;
        }
    }

    /**
     * Stores an uploaded skin; false for a name escaping the folder or a failed write. Players sent
     * earlier bytes under this name get the new ones when they next start tracking a clone with it.
     */
    public static boolean storeSkin(String skinName, byte[] skinData) {
        Path file = resolveSkinFile(skinName);
        if (file == null) {
            Constants.LOGGER.warn("[BATTLE_CLONE] Refused skin name {}", skinName);
            return false;
        }
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, skinData);
        } catch (IOException e) {
            Constants.LOGGER.warn("[BATTLE_CLONE] Could not store skin {}: {}", skinName, e.getMessage());
            return false;
        }
        SENT_SKINS.values().forEach(sent -> sent.remove(skinName));
        return true;
    }

    /**
     * Sends the clone's selected skin to the player unless they already have it or the server
     * does not hold its bytes.
     */
    public static void syncSkinToPlayer(ServerPlayer player, BattleCloneEntity clone) {
        String skinName = clone.getSelectedSkin();
        Set<String> sent = SENT_SKINS.computeIfAbsent(player.getUUID(), id -> ConcurrentHashMap.newKeySet());
        if (skinName == null || skinName.isEmpty() || sent.contains(skinName)) {
            return;
        }
        byte[] skinData = getSkinBytes(skinName);
        if (skinData == null) {
            return;
        }
        NetworkHelper.sendToClient(player, new SyncSkinPacket(clone.getId(), skinName, skinData));
        sent.add(skinName);
    }

    public static void clearPlayerCache(UUID playerId) {
        SENT_SKINS.remove(playerId);
    }
}
