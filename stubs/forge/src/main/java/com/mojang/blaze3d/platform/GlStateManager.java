/* Stand-in for Minecraft's GlStateManager blend factors (com.mojang.blaze3d.platform.GlStateManager), not served here. */
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;

public class GlStateManager {
    /**
     * Each enum has only two factors here, unlike the game's full lists.
     */
    public enum SourceFactor {
        ONE(GL11.GL_ONE), SRC_ALPHA(GL11.GL_SRC_ALPHA);
        public final int value;
        SourceFactor(int v) { value = v; }
    }

    public enum DestFactor {
        ZERO(GL11.GL_ZERO), ONE_MINUS_SRC_ALPHA(GL11.GL_ONE_MINUS_SRC_ALPHA);
        public final int value;
        DestFactor(int v) { value = v; }
    }
}
