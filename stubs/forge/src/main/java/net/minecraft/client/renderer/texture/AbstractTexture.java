/* Stand-in for Minecraft's AbstractTexture (net.minecraft.client.renderer.texture.AbstractTexture), not served here. */
package net.minecraft.client.renderer.texture;

import org.lwjgl.opengl.GL11;

public abstract class AbstractTexture {
    protected int f_117950_ = -1; // id

    /** getId(): the GL texture, created on first use. */
    public int m_117963_() {
        if (f_117950_ == -1) f_117950_ = GL11.glGenTextures();
        return f_117950_;
    }
}
