// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Skins by profile: the host may set one per player (standing in for the downloaded one), else the default by UUID. */
public class SkinManager {
    private final Map<UUID, PlayerSkin> loaded = new ConcurrentHashMap<>();

    public PlayerSkin getInsecureSkin(GameProfile profile) {
        PlayerSkin skin = loaded.get(profile.getId());
        return skin != null ? skin : DefaultPlayerSkin.get(profile);
    }

    /** Host-facing: the skin a profile resolves to from now on. */
    public void setSkin(UUID profileId, PlayerSkin skin) {
        loaded.put(profileId, skin);
    }
}
