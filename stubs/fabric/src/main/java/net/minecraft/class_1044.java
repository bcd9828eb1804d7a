/* Stand-in for Minecraft's AbstractTexture (intermediary class_1044), not served here. */
package net.minecraft;

import org.lwjgl.opengl.GL11;

public abstract class class_1044 {
    private int glId = -1;

    /** getGlId: creates the GL texture on first use. */
    public int method_4624() {
        if (glId == -1) glId = GL11.glGenTextures();
        return glId;
    }
}
