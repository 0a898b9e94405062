// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.util;

import java.util.Random;

/**
 * Offers no nextInt or other draws, unlike Minecraft's.
 */
public interface RandomSource {
    static RandomSource create() { return new Simple(new Random()); }

    record Simple(Random random) implements RandomSource {
    }
}
