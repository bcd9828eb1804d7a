/* Stand-in for Minecraft's NativeImageBackedTexture (intermediary class_1043), not served here: uploads the image to a GL texture. */
package net.minecraft;

import java.nio.ByteBuffer;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class class_1043 extends class_1044 {
    public final class_1011 image;

    public class_1043(class_1011 image) {
        this.image = image;
        int w = image.method_4307(), h = image.method_4323();
        ByteBuffer buf = BufferUtils.createByteBuffer(w * h * 4);
        for (int argb : image.pixels) buf.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
        buf.flip();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, method_4624());
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, w, h, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);
    }
}
