/* Stand-in for Minecraft's RenderSystem (com.mojang.blaze3d.systems.RenderSystem), not served here:
 * real GL state calls; keeps the shader, colour, game time and fog a run prints. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.FogShape;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

import org.lwjgl.opengl.GL11;

/**
 * Each call goes straight to GL, without Minecraft's render-thread check or the cached state
 * through which Minecraft's RenderSystem skips a call that changes nothing, so every blend, depth
 * or cull call here reaches the driver.
 */
public final class RenderSystem {
    private static ShaderInstance shader;
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static float gameTime, fogStart, fogEnd = 1.0F;
    private static FogShape fogShape = FogShape.SPHERE;

    private RenderSystem() {}

    public static void enableBlend() { GL11.glEnable(GL11.GL_BLEND); }
    public static void disableBlend() { GL11.glDisable(GL11.GL_BLEND); }
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) { GL11.glBlendFunc(src.value, dst.value); }
    public static void defaultBlendFunc() { blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA); }
    public static void enableDepthTest() { GL11.glEnable(GL11.GL_DEPTH_TEST); }
    public static void disableDepthTest() { GL11.glDisable(GL11.GL_DEPTH_TEST); }
    public static void depthMask(boolean flag) { GL11.glDepthMask(flag); }
    public static void enableCull() { GL11.glEnable(GL11.GL_CULL_FACE); }
    public static void disableCull() { GL11.glDisable(GL11.GL_CULL_FACE); }

    public static void setShader(Supplier<ShaderInstance> s) { shader = s.get(); }
    public static ShaderInstance getShader() { return shader; }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }
    public static float[] getShaderColor() { return shaderColor; }

    /** Day-cycle time in [0, 1): (ticks % 24000 + partialTick) / 24000. */
    public static void setShaderGameTime(long ticks, float partialTick) { gameTime = ((ticks % 24000L) + partialTick) / 24000.0F; }
    public static float getShaderGameTime() { return gameTime; }

    public static void setShaderFogStart(float v) { fogStart = v; }
    public static float getShaderFogStart() { return fogStart; }
    public static void setShaderFogEnd(float v) { fogEnd = v; }
    public static float getShaderFogEnd() { return fogEnd; }
    public static void setShaderFogShape(FogShape s) { fogShape = s; }
    public static FogShape getShaderFogShape() { return fogShape; }
}
