/* Stand-in for Minecraft's NativeImage (com.mojang.blaze3d.platform.NativeImage), not served here: decodes PNG with javax.imageio. */
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage {
    private final int width, height;
    private final int[] argb;

    private NativeImage(int width, int height, int[] argb) { this.width = width; this.height = height; this.argb = argb; }

    /** read(stream) */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Not an image (PNG expected)");
        int w = img.getWidth(), h = img.getHeight();
        return new NativeImage(w, h, img.getRGB(0, 0, w, h, null, 0, w));
    }

    /** getWidth() */
    public int m_84982_() { return width; }
    /** getHeight() */
    public int m_85084_() { return height; }
    /** Pixel (x, y) as ARGB. */
    public int argb(int x, int y) { return argb[y * width + x]; }
}
