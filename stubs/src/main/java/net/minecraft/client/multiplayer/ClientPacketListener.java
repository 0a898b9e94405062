// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The client's connection; here only the tab list (the host adds and removes players as they join and leave). */
public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfoMap = new ConcurrentHashMap<>();

    public PlayerInfo getPlayerInfo(UUID uniqueId) {
        return playerInfoMap.get(uniqueId);
    }

    /** Host-facing: a player joined. */
    public PlayerInfo addPlayerInfo(GameProfile profile) {
        return playerInfoMap.computeIfAbsent(profile.getId(), id -> new PlayerInfo(profile, false));
    }

    /** Host-facing: a player left. */
    public void removePlayerInfo(UUID id) {
        playerInfoMap.remove(id);
    }
}
