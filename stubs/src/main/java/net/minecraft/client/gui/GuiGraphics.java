// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import org.joml.Matrix4f;

/**
 * Draws into an ARGB image (one pixel per GUI unit) that the host can save as PNG: fills blend by alpha,
 * text uses a small monospaced AWT font laid out 6 px per character (as Font measures it).
 */
public class GuiGraphics {
    private static final int[] FORMAT_COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setFont(AWT_FONT);
    }

    public GuiGraphics(Minecraft minecraft) {
        this(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }

    /** Host-facing: what has been drawn so far. */
    public BufferedImage getImage() {
        return image;
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    /**
     * Only scale, shear and x/y translation reach AWT; the z part of the pose is dropped, unlike
     * Minecraft, which feeds the full matrix to 3D vertices.
     */
    private void applyPose() {
        Matrix4f m = pose.pose();
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fill(minX, minY, maxX, maxY, 0, color);
    }

    /**
     * z is ignored here; Minecraft uses it as the depth of the quad's vertices.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int z, int color) {
        applyPose();
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(minX, maxX), Math.min(minY, maxY), Math.abs(maxX - minX), Math.abs(maxY - minY));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        applyPose();
        g.setPaint(new GradientPaint(0, y1, new Color(colorFrom, true), 0, y2, new Color(colorTo, true)));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (dropShadow) drawText(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | (color & 0xFF000000), true);
        drawText(text, x, y, color, false);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    /** Each part of the component is drawn in its style's colour (inherited from its parent), else in color. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        return drawParts(font, text, Style.EMPTY, x, y, color, dropShadow);
    }

    private int drawParts(Font font, Component text, Style parent, int x, int y, int color, boolean dropShadow) {
        Style style = text.getStyle().applyTo(parent);
        int partColor = style.getColor() == null ? color : (color & 0xFF000000) | style.getColor().getValue();
        String own = text.getContentsString();
        if (!own.isEmpty()) x = drawString(font, own, x, y, partColor, dropShadow) - (dropShadow ? 1 : 0);
        for (Component sibling : text.getSiblings()) x = drawParts(font, sibling, style, x, y, color, dropShadow) - (dropShadow ? 1 : 0);
        return x + (dropShadow ? 1 : 0);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    /** § codes switch colour (0-f) or reset it (r); others are skipped. */
    private void drawText(String text, int x, int y, int color, boolean shadow) {
        applyPose();
        int current = color;
        int cx = x;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                int code = "0123456789abcdef".indexOf(Character.toLowerCase(text.charAt(++i)));
                if (code >= 0) {
                    int rgb = FORMAT_COLORS[code];
                    current = (color & 0xFF000000) | (shadow ? (rgb & 0xFCFCFC) >> 2 : rgb);
                } else if (Character.toLowerCase(text.charAt(i)) == 'r') current = color;
                continue;
            }
            g.setColor(new Color(current, true));
            try {
                g.drawString(String.valueOf(c), cx, y + 8);
            } catch (Throwable noFonts) {
                if (c != ' ') g.fillRect(cx, y + 1, Font.CHAR_WIDTH - 1, 7);
            }
            // Every character advances the same width here, while Minecraft advances by each
            // glyph's own width.
            cx += Font.CHAR_WIDTH;
        }
    }
}
