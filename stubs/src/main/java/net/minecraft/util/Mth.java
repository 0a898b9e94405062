// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.util;

public final class Mth {
    public static int floor(double v) { return (int) Math.floor(v); }

    /** Into [-180, 180). */
    public static float wrapDegrees(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** Interpolates angles the short way round. */
    public static float rotLerp(float delta, float start, float end) { return start + delta * wrapDegrees(end - start); }
}
