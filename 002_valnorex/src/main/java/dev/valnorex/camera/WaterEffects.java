/*
 * Animates and draws a water overlay around the camera while the player is in water. update
 * advances a shared wave clock by frame time times waveSpeed and notes when the player enters
 * water. render turns on alpha blending, turns off depth test and writes, and shifts the pose by
 * minus the camera position so vertices can be given in world block coordinates. It then sets fog
 * and builds caustic and surface quads before restoring that state. Both quad passes read
 * waveTime, so their motion stops unless update keeps being called.
 */
package dev.valnorex.camera;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.valnorex.config.ValnorexConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class WaterEffects {
    
    private static final CameraState state = CameraState.INSTANCE;
    /**
     * A lastNanos of 0 marks no previous frame, so the first update adds no wave time.
     */
    private static long lastNanos = 0L;
    private static double waveTime = 0.0;
    private static boolean wasInWater = false;
    private static double waterEntryTime = 0.0;
    
    public static void update() {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.waterEnabled) return;
        long now = System.nanoTime();
        double dt = (lastNanos == 0L) ? 0.0 : (now - lastNanos) / 1_000_000_000.0;
        lastNanos = now;
        dt = Mth.m_14036_((float) dt, 0.0f, 0.1f);
        // The clock advances before the player check, so waves keep moving on frames with no
        // player.
        waveTime += dt * cfg.waveSpeed;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        boolean inWater = mc.f_91074_.m_5842_() || mc.f_91074_.m_20069_();
        // Stored as System.nanoTime seconds, whose origin is arbitrary, so it is only meaningful
        // as a difference from another nanoTime reading.
        if (inWater && !wasInWater) waterEntryTime = now / 1_000_000_000.0;
        wasInWater = inWater;
    }
    
    public static void render(PoseStack matrices, Vec3 camPos) {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.waterEnabled) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        boolean inWater = mc.f_91074_.m_5842_() || mc.f_91074_.m_20069_();
        if (!inWater) return;
        
        // Depth test and depth writes are off so the translucent quads draw over geometry without
        // hiding each other; the matching calls after the pose pop undo these settings in reverse
        // order.
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);
        matrices.m_85836_();
        // After this translation, a vertex given at world (x, y, z) lands at its place relative to
        // the camera.
        matrices.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);
        
        renderUnderwaterFog(matrices, cfg);
        renderCaustics(matrices, cfg, camPos);
        renderWaterSurface(matrices, cfg, camPos);
        
        matrices.m_85849_();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }
    
    private static void renderUnderwaterFog(PoseStack matrices, ValnorexConfig cfg) {
        if (!cfg.underwaterFogEnabled) return;
        RenderSystem.setShaderFogStart(0.0f);
        // Fog end is 100 times the density, e.g. density 0.5 ends fog at 50; start 0 begins it at
        // the camera, and the shape is set to its current value.
        RenderSystem.setShaderFogEnd((float)(10.0 * cfg.underwaterFogDensity * 10.0));
        RenderSystem.setShaderFogShape(RenderSystem.getShaderFogShape());
    }
    
    private static void renderCaustics(PoseStack matrices, ValnorexConfig cfg, Vec3 camPos) {
        if (cfg.causticsStrength <= 0.01) return;
        double time = waveTime;
        double strength = cfg.causticsStrength;
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        Matrix4f m = matrices.m_85850_().m_252922_();
        int radius = 8;
        int px = (int) camPos.f_82479_;
        int pz = (int) camPos.f_82481_;
        int py = (int) camPos.f_82480_;
        // Inclusive loops make radius 8 cover 17 by 17 = 289 one-block cells around the truncated
        // camera position; (int) truncates toward zero, so for negative coordinates the centre is
        // the block nearer zero.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                double worldX = px + dx;
                double worldZ = pz + dz;
                double wave1 = Math.sin(worldX * 0.5 + time * 2.0) * Math.cos(worldZ * 0.5 + time * 1.5);
                double wave2 = Math.sin(worldX * 0.3 - time * 1.2) * Math.cos(worldZ * 0.7 + time * 0.8);
                // The average of two sine-cosine products lies in -1..1; only cells above 0.3 get
                // a quad, e.g. caustic 0.8 at strength 1 gives alpha 0.5·1·0.3 = 0.15.
                double caustic = (wave1 + wave2) * 0.5;
                if (caustic > 0.3) {
                    float alpha = (float)((caustic - 0.3) * strength * 0.3);
                    float r = 0.7f, g = 0.9f, b = 1.0f;
                    // Each caustic quad is flat, 0.1 above the truncated camera height.
                    float y = py + 0.1f;
                    buffer.m_252986_(m, (float) worldX, y, (float) worldZ).m_85950_(r, g, b, alpha).m_5752_();
                    buffer.m_252986_(m, (float) (worldX + 1), y, (float) worldZ).m_85950_(r, g, b, alpha).m_5752_();
                    buffer.m_252986_(m, (float) (worldX + 1), y, (float) (worldZ + 1)).m_85950_(r, g, b, alpha).m_5752_();
                    buffer.m_252986_(m, (float) worldX, y, (float) (worldZ + 1)).m_85950_(r, g, b, alpha).m_5752_();
                }
            }
        }
        tesselator.m_85914_();
    }
    
    private static void renderWaterSurface(PoseStack matrices, ValnorexConfig cfg, Vec3 camPos) {
        if (cfg.waterOpacity <= 0.01) return;
        double time = waveTime;
        double height = cfg.waveHeight;
        double freq = cfg.waveFrequency;
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        Matrix4f m = matrices.m_85850_().m_252922_();
        int radius = 12;
        int px = (int) camPos.f_82479_;
        int pz = (int) camPos.f_82481_;
        int py = (int) camPos.f_82480_;
        float alpha = (float) cfg.waterOpacity;
        float r = (float) cfg.underwaterTintR;
        float g = (float) cfg.underwaterTintG;
        float b = (float) cfg.underwaterTintB;
        float foamK = (float) cfg.foamIntensity;
        // Exclusive upper bounds give 24 by 24 = 576 quads.
        for (int dx = -radius; dx < radius; dx++) {
            for (int dz = -radius; dz < radius; dz++) {
                double worldX = px + dx;
                double worldZ = pz + dz;
                // Each quad uses one height sampled at its corner, so neighbouring quads step
                // rather than join; the wave stays within ±height.
                double wave = Math.sin(worldX * freq + time) * Math.cos(worldZ * freq + time * 0.7) * height;
                float y = (float)(py + 0.5 + wave);
                // Foil spuma sull'onda al picco: piu' l'onda e' alta, piu' la
                // superficie si schiarisce verso il bianco chiaro (gated da foamK).
                float fr = r, fg = g, fb = b, fa = alpha;
                // The height guard keeps the division below from dividing by zero.
                if (foamK > 0.01f && height > 0.0001) {
                    // wave in [-height,height] -> mappiamo il picco (~top) a foam
                    float crest = (float)(wave / height * 0.5 + 0.5); // 0..1
                    // Foam starts at crest 0.7 and reaches 0.99·foamK at the top; e.g. foamK 1 and
                    // crest 0.85 give 0.495, moving each channel about halfway to white and adding
                    // about 0.17 alpha.
                    float foam = foamK * (float) Math.max(0.0, (crest - 0.7) * 3.3);
                    foam = Math.min(foam, 1.0f);
                    fr = fr + (1.0f - fr) * foam;
                    fg = fg + (1.0f - fg) * foam;
                    fb = fb + (1.0f - fb) * foam;
                    fa = Math.min(1.0f, fa + foam * 0.35f);
                }
                buffer.m_252986_(m, (float) worldX, y, (float) worldZ).m_85950_(fr, fg, fb, fa).m_5752_();
                buffer.m_252986_(m, (float) (worldX + 1), y, (float) worldZ).m_85950_(fr, fg, fb, fa).m_5752_();
                buffer.m_252986_(m, (float) (worldX + 1), y, (float) (worldZ + 1)).m_85950_(fr, fg, fb, fa).m_5752_();
                buffer.m_252986_(m, (float) worldX, y, (float) (worldZ + 1)).m_85950_(fr, fg, fb, fa).m_5752_();
            }
        }
        tesselator.m_85914_();
    }
    
    /**
     * Uses the same two checks as update and render, so all three agree on what counts as in
     * water.
     */
    public static boolean isInWater() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return false;
        return player.m_5842_() || player.m_20069_();
    }
    
    public static double getWaveTime() { return waveTime; }
}
