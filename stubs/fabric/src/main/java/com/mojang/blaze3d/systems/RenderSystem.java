/* Stand-in for Mojang's RenderSystem (blaze3d), not served here: real GL state calls, and the shader/fog/time state a run prints. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.function.Supplier;
import net.minecraft.class_5944;
import net.minecraft.class_6854;
import org.lwjgl.opengl.GL11;

/**
 * Calls GL11 directly, with no render-thread check and none of the state caching the game's
 * RenderSystem does through GlStateManager, so every enable, disable or blend call reaches the
 * driver even when nothing changes.
 */
public final class RenderSystem {
    private static class_5944 shader;
    private static float fogStart = 0, fogEnd = 1, gameTime;
    private static class_6854 fogShape = class_6854.field_36350;
    private static final float[] shaderColor = {1, 1, 1, 1};

    private RenderSystem() {}

    public static void enableBlend() { GL11.glEnable(GL11.GL_BLEND); }

    public static void disableBlend() { GL11.glDisable(GL11.GL_BLEND); }

    public static void enableDepthTest() { GL11.glEnable(GL11.GL_DEPTH_TEST); }

    public static void disableDepthTest() { GL11.glDisable(GL11.GL_DEPTH_TEST); }

    public static void enableCull() { GL11.glEnable(GL11.GL_CULL_FACE); }

    public static void disableCull() { GL11.glDisable(GL11.GL_CULL_FACE); }

    public static void depthMask(boolean mask) { GL11.glDepthMask(mask); }

    public static void blendFunc(GlStateManager.class_4535 src, GlStateManager.class_4534 dst) { GL11.glBlendFunc(src.value, dst.value); }

    public static void defaultBlendFunc() { blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA); }

    public static void setShader(Supplier<class_5944> supplier) { shader = supplier.get(); }

    public static class_5944 getShader() { return shader; }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }

    /** Game time in days, from the world time and the partial tick. */
    public static void setShaderGameTime(long time, float tickDelta) { gameTime = ((time % 24000L) + tickDelta) / 24000.0F; }

    public static float getShaderGameTime() { return gameTime; }

    public static void setShaderFogStart(float start) { fogStart = start; }

    public static float getShaderFogStart() { return fogStart; }

    public static void setShaderFogEnd(float end) { fogEnd = end; }

    public static float getShaderFogEnd() { return fogEnd; }

    public static void setShaderFogShape(class_6854 shape) { fogShape = shape; }

    public static class_6854 getShaderFogShape() { return fogShape; }
}
