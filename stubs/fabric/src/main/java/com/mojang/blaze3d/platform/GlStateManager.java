/* Stand-in for Mojang's GlStateManager (blaze3d), not served here: the blend factors the mod names. */
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private GlStateManager() {}

    /** SrcFactor. */
    public enum class_4535 {
        ONE(1), SRC_ALPHA(770);

        public final int value;

        class_4535(int value) { this.value = value; }
    }

    /** DstFactor. */
    public enum class_4534 {
        ZERO(0), ONE_MINUS_SRC_ALPHA(771);

        public final int value;

        class_4534(int value) { this.value = value; }
    }
}
