// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/** The client's own player, made by the host from the joined player's profile and op level (hasPermissions compares with it). */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile, int permissionLevel) {
        super(level, new BlockPos(0, 0, 0), 0.0F, profile);
        setPermissionLevel(permissionLevel);
    }
}
