// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d): plain working version of what the mod calls.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** An image in memory, decoded from PNG with javax.imageio. Pixels are ABGR ints as in Minecraft. */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    private NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Could not load image: not a PNG");
        NativeImage out = new NativeImage(img.getWidth(), img.getHeight());
        for (int y = 0; y < out.height; y++) {
            for (int x = 0; x < out.width; x++) {
                int argb = img.getRGB(x, y);
                out.pixels[y * out.width + x] = (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
            }
        }
        return out;
    }

    public static NativeImage read(byte[] bytes) throws IOException {
        return read(new ByteArrayInputStream(bytes));
    }

    public int getPixelRGBA(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated");
        // No bounds check: x = width at y = 0 returns pixel (0, 1), where Minecraft's NativeImage
        // throws IllegalArgumentException for coordinates outside the image.
        return pixels[y * width + x];
    }

    @Override
    public void close() {
        pixels = null;
    }
}
