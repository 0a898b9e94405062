// Stand-in for Minecraft 1.21.1 (net.minecraft.server.packs): plain working version of what the mod calls.
package net.minecraft.server.packs.repository;

public record KnownPack(String namespace, String id, String version) {
}
