/* Stand-in for Minecraft's DynamicTexture (net.minecraft.client.renderer.texture.DynamicTexture), not served here: uploads the image to GL. */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class DynamicTexture extends AbstractTexture {
    /**
     * The image is uploaded at once and not kept; Minecraft's DynamicTexture keeps it, readable
     * through getPixels.
     */
    public DynamicTexture(NativeImage image) {
        int w = image.m_84982_(), h = image.m_85084_();
        ByteBuffer buf = BufferUtils.createByteBuffer(w * h * 4);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            int c = image.argb(x, y);
            buf.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) (c >>> 24));
        }
        buf.flip();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, m_117963_());
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, w, h, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);
    }
}
