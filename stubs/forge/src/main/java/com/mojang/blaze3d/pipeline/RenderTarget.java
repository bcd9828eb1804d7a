/* Stand-in for Minecraft's RenderTarget (com.mojang.blaze3d.pipeline.RenderTarget), not served here:
 * a real framebuffer with an RGBA colour texture (and a depth buffer) of its size. */
package com.mojang.blaze3d.pipeline;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public class RenderTarget {
    public int f_83915_, f_83916_; // width, height
    public int f_83920_ = -1;      // frameBufferId
    private int colorTex = -1, depthBuffer = -1;
    private final boolean useDepth;

    public RenderTarget(boolean useDepth) { this.useDepth = useDepth; }

    /** resize(width, height, clearError): recreates the buffers. */
    public void m_83941_(int width, int height, boolean clearError) {
        // clearError is ignored and the new buffers are never cleared, and depth is a renderbuffer
        // here, not the depth texture that Minecraft's RenderTarget attaches.
        destroy();
        f_83915_ = width; f_83916_ = height;
        f_83920_ = GL30.glGenFramebuffers();
        colorTex = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, colorTex);
        // This stub filters linearly, while the game's RenderTarget sets nearest filtering on its
        // colour texture.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, f_83920_);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, colorTex, 0);
        if (useDepth) {
            depthBuffer = GL30.glGenRenderbuffers();
            GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, depthBuffer);
            GL30.glRenderbufferStorage(GL30.GL_RENDERBUFFER, GL30.GL_DEPTH_COMPONENT24, width, height);
            GL30.glFramebufferRenderbuffer(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL30.GL_RENDERBUFFER, depthBuffer);
        }
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) throw new IllegalStateException("Framebuffer incomplete: 0x" + Integer.toHexString(status));
    }

    private void destroy() {
        if (f_83920_ >= 0) GL30.glDeleteFramebuffers(f_83920_);
        if (colorTex >= 0) GL11.glDeleteTextures(colorTex);
        if (depthBuffer >= 0) GL30.glDeleteRenderbuffers(depthBuffer);
        f_83920_ = colorTex = depthBuffer = -1;
    }

    /** bindWrite(setViewport) */
    public void m_83947_(boolean setViewport) {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, f_83920_);
        if (setViewport) GL11.glViewport(0, 0, f_83915_, f_83916_);
    }
}
