/* Stand-in for Minecraft's NativeImage (intermediary class_1011), not served here: decodes PNG with javax.imageio. */
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 {
    private final int width, height;
    /** ARGB pixels, row by row. */
    final int[] pixels;

    private class_1011(BufferedImage img) {
        width = img.getWidth(); height = img.getHeight();
        pixels = img.getRGB(0, 0, width, height, null, 0, width);
    }

    /** read: decodes a PNG stream. */
    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Not an image");
        return new class_1011(img);
    }

    public int method_4307() { return width; }

    public int method_4323() { return height; }
}
