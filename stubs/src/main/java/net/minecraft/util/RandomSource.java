// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return new Simple(new Random()); }
    static RandomSource create(long seed) { return new Simple(new Random(seed)); }

    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();

    default int nextInt(int min, int maxExclusive) { return min + nextInt(maxExclusive - min); }
    default int nextIntBetweenInclusive(int min, int max) { return min + nextInt(max - min + 1); }

    record Simple(Random random) implements RandomSource {
        @Override public int nextInt() { return random.nextInt(); }
        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public double nextGaussian() { return random.nextGaussian(); }
    }
}
