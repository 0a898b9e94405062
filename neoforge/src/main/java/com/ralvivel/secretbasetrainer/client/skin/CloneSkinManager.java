package com.ralvivel.secretbasetrainer.client.skin;

import com.mojang.blaze3d.platform.NativeImage;
import com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer;
import com.ralvivel.secretbasetrainer.Constants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Client skins for clones: the PNG files in the local skins folder, plus the bytes the server sent
 * for skins this client doesn't have. A name becomes a registered texture on first use and stays
 * cached (also when it can't be loaded), since the renderer asks every frame. Used on the client
 * thread only, except getSkinsFolder.
 */
@Environment(EnvType.CLIENT)
public final class CloneSkinManager {
    private static final Map<String, byte[]> RECEIVED = new HashMap<>();
    private static final Map<String, Optional<ResourceLocation>> TEXTURES = new HashMap<>();
    private static List<String> availableSkins = List.of();

    private CloneSkinManager() {
    }

    public static String getSkinsFolder() {
        Path configDir = CobblemonSecretBaseTrainer.getConfigDir();
        Path root = configDir != null ? configDir : Path.of("config");
        return root.resolve("cobblemon_secret_base_trainer").resolve("skins").toString();
    }

    /** Re-reads the folder and drops cached textures, so a rewritten file is loaded anew. */
    public static void refreshSkinList() {
        TEXTURES.clear();
        try (Stream<Path> files = Files.list(Path.of(getSkinsFolder()))) {
            availableSkins = files.filter(Files::isRegularFile).map(p -> p.getFileName().toString())
                .filter(n -> n.toLowerCase(Locale.ROOT).endsWith(".png")).sorted().toList();
        } catch (IOException e) {
            // No folder yet: no skins.
            availableSkins = List.of();
        }
    }

    /** File names with ".png", sorted. */
    public static List<String> getAvailableSkins() {
        return availableSkins;
    }

    /** The local file's bytes, else the bytes received from the server, else null. */
    public static byte[] getSkinBytes(String skinName) {
        Path folder = Path.of(getSkinsFolder()).normalize();
        Path file = folder.resolve(skinName).normalize();
        if (file.startsWith(folder) && Files.isRegularFile(file)) {
            try {
                return Files.readAllBytes(file);
            } catch (IOException e) {
                Constants.LOGGER.warn("[BATTLE_CLONE] Could not read skin {}: {}", skinName, e.getMessage());
            }
        }
        return RECEIVED.get(skinName);
    }

    /** The skin's texture, or null when the name is unknown or not a readable PNG. */
    public static ResourceLocation getSkinTexture(String skinName) {
        return TEXTURES.computeIfAbsent(skinName, CloneSkinManager::loadTexture).orElse(null);
    }

    /** Keeps skin bytes sent by the server; a texture already made for the name is replaced. */
    public static void receiveSkin(String skinName, byte[] skinData) {
        RECEIVED.put(skinName, skinData);
        TEXTURES.remove(skinName);
    }

    private static Optional<ResourceLocation> loadTexture(String skinName) {
        byte[] bytes = getSkinBytes(skinName);
        if (bytes == null) {
            return Optional.empty();
        }
        // File names may hold capitals and spaces; the hash keeps names that sanitise alike apart.
        String path = "clone_skins/" + skinName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_")
            + "_" + Integer.toHexString(skinName.hashCode());
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(CobblemonSecretBaseTrainer.MOD_ID, path);
        try {
            Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(NativeImage.read(bytes)));
            return Optional.of(id);
        } catch (IOException e) {
            Constants.LOGGER.warn("[BATTLE_CLONE] Skin {} is not a readable PNG: {}", skinName, e.getMessage());
            return Optional.empty();
        }
    }
}
