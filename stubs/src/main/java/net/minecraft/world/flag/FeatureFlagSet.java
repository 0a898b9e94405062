// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.flag;

/** The features a registered thing needs; the stand-in has no experimental features. */
public final class FeatureFlagSet {
}
