package dev.valnorex.camera;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.valnorex.ValnorexClient;
import dev.valnorex.compat.IrisCompat;
import dev.valnorex.config.ValnorexConfig;

import java.io.InputStream;
import java.nio.ByteBuffer;

import net.fabricmc.fabric.api.client.rendering.v1.CoreShaderRegistrationCallback;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_276;
import net.minecraft.class_284;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5944;
import net.minecraft.class_6364;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Pipeline de pós-processamento (fisheye, aberração cromática, vinheta,
 * sujidade das lentes, grão, motion blur).
 *
 * Copia o ecrã para um buffer privado e lê essa cópia no shader, em vez de ler
 * e escrever a mesma textura, e restaura o estado GL após a passada.
 */
public class PostEffects {

    private static class_5944 postShader;
    private static class_5944 blurShader;
    private static boolean registered = false;
    /** Buffer com a cópia do ecrã (scratch). */
    private static class_276 scratch;

    /** Textura da máscara de sujidade das lentes — carregada do recurso. */
    private static class_1044 dirtTex;
    private static boolean dirtFailed = false;

    private static boolean logged = false;
    private static boolean loggedBlur = false;
    private static boolean probeLogged = false;

    /** Auto-qualidade: EMA de FPS + histerese (entra <40, sai >55).
     *  Diagnosticado via log "[valnorex] auto-quality: ...". */
    private static long fpsLastNanos = 0;
    /**
     * Starts at 60 so the first frames read as comfortable and nothing degrades before real
     * samples accumulate.
     */
    private static double fpsEma = 60.0;
    private static boolean degraded = false;
    private static boolean lastLoggedDegraded = false;

    /**
     * Escala global por FPS: retorna 1.0 (qualidade total) quando o FPS é
     * confortável, e 0.5 quando está sob carga. Os efeitos caros multiplicam a
     * sua potência por este valor.
     */
    private static double qualityScale(ValnorexConfig cfg) {
        long now = System.nanoTime();
        // The first call only records the timestamp, since no interval exists yet.
        if (fpsLastNanos != 0) {
            double dt = (now - fpsLastNanos) / 1e9;
            // Clamp: uma pausa longa não deve poluir a EMA.
            dt = Math.min(Math.max(dt, 1.0 / 240.0), 0.1);
            // Weight 0.05 per frame: from 60, one 20 FPS sample gives 60*0.95 + 20*0.05 = 58.
            fpsEma = fpsEma * 0.95 + (1.0 / dt) * 0.05;
        }
        fpsLastNanos = now;

        // With autoQuality off the state is forced back to full quality, even if it was degraded.
        if (!cfg.autoQuality) {
            degraded = false;
        } else if (!degraded && fpsEma < 40.0) { // entra em modo degradado (abaixo dos 40)
            degraded = true;
        } else if (degraded && fpsEma > 55.0) { // sai do modo degradado (acima dos 55)
            degraded = false;
        }
        // Logs only on transitions. lastLoggedDegraded starts false, so nothing is logged until
        // the first degrade.
        if (degraded != lastLoggedDegraded) {
            lastLoggedDegraded = degraded;
            ValnorexClient.LOGGER.info("[valnorex] auto-quality: {} (fpsEma={})",
                    degraded ? "DEGRADADO" : "restaurado",
                    String.format("%.1f", fpsEma));
        }
        return degraded ? 0.5 : 1.0;
    }

    public static void register() {
        // Repeated calls register the callback only once.
        if (registered) return;
        registered = true;

        // Regista os core shaders valnorex:post e valnorex:dofblur.
        CoreShaderRegistrationCallback.EVENT.register(ctx -> {
            // Separate try blocks keep a failure in one shader from blocking the other. The vertex
            // format here must match the one drawQuad builds.
            try {
                ctx.register(new class_2960("valnorex", "post"), class_290.field_1592, PostEffects::setShader);
            } catch (Exception e) {
                ValnorexClient.LOGGER.warn("[valnorex] Falha ao registar core shader post: {}", e.getMessage());
            }
            try {
                ctx.register(new class_2960("valnorex", "dofblur"), class_290.field_1592, PostEffects::setBlurShader);
            } catch (Exception e) {
                ValnorexClient.LOGGER.warn("[valnorex] Falha ao registar core shader dofblur: {}", e.getMessage());
            }
        });
    }

    private static void setShader(class_5944 s) { postShader = s; ValnorexClient.LOGGER.info("[valnorex] Core shader valnorex:post registado."); }
    private static void setBlurShader(class_5944 s) { blurShader = s; ValnorexClient.LOGGER.info("[valnorex] Core shader valnorex:dofblur registado."); }

    /** Copia o buffer principal completo para {@link #scratch} (matching size). */
    public static boolean copyScreen() {
        class_310 mc = class_310.method_1551();
        class_276 main = mc.method_1522();
        int width = mc.method_22683().method_4489();
        int height = mc.method_22683().method_4506();
        // A zero size skips the copy, and callers bail out on false.
        if (width <= 0 || height <= 0) return false;
        if (scratch == null) {
            scratch = new class_6364(width, height);
        } else if (scratch.field_1482 != width || scratch.field_1481 != height) {
            scratch.method_1234(width, height, false);
        }
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.field_1476);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, scratch.field_1476);
        GL30.glBlitFramebuffer(0, 0, width, height, 0, 0, width, height,
                GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        // Rebinds the main buffer so the following quad is drawn into it, not into scratch.
        main.method_1235(false);
        return true;
    }

    private static void beginPass() {
        RenderSystem.enableBlend();
        // Substitui o conteúdo do ecrã pelo quad full-screen, sem mistura.
        RenderSystem.blendFunc(GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO);
        // Depth test off so the quad is never rejected; depth mask off so it leaves scene depth
        // intact.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
    }

    private static void endPass() {
        // Sets these to enabled/default rather than to their previous values, so any other state
        // from before the pass is not kept.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
    }

    /** Desenha o quad full-screen em NDC e termina o tessellator. */
    private static void drawQuad() {
        class_287 bb = class_289.method_1348().method_1349();
        bb.method_1328(class_293.class_5596.field_27382, class_290.field_1592);
        // The corners span the whole -1..1 clip space. Culling is disabled, so the winding does
        // not matter.
        bb.method_22912(-1, -1, 0).method_1344();
        bb.method_22912(1, -1, 0).method_1344();
        bb.method_22912(1, 1, 0).method_1344();
        bb.method_22912(-1, 1, 0).method_1344();
        class_289.method_1348().method_1350();
    }

    /** Garante (uma vez) que a textura dirty_lens.png está carregada e registada. */
    private static void ensureDirt() {
        // At most one load attempt per session. After a failure dirtFailed stops retries, and the
        // pass runs without DirtyLensTex.
        if (dirtTex != null || dirtFailed) return;
        class_310 mc = class_310.method_1551();
        class_2960 dirtId = new class_2960("valnorex", "textures/dirty_lens.png");
        try {
            class_1044 t = mc.method_1531().method_4619(dirtId);
            // Reuses a texture already registered under this id; otherwise reads it from resources
            // and registers it.
            if (t == null) {
                var res = mc.method_1478().method_14486(dirtId);
                try (InputStream in = res.orElseThrow().method_14482()) {
                    t = new class_1043(class_1011.method_4309(in));
                }
                mc.method_1531().method_4616(dirtId, t);
            }
            dirtTex = t;
        } catch (Exception e) {
            dirtFailed = true;
            ValnorexClient.LOGGER.warn("[valnorex] Falha ao carregar dirty_lens.png: {}", e.getMessage());
        }
    }

    /** Renderiza o post-fx a partir da cópia do ecrã. */
    public static void render() {
        if (postShader == null) return;
        ValnorexConfig cfg = ValnorexConfig.loadCached();
        if (!cfg.enabled || !cfg.postFXEnabled) return;
        if (IrisCompat.isRenderingShadowPass()) return; // não corromper o mapa de sombras
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        int width = mc.method_22683().method_4489();
        int height = mc.method_22683().method_4506();
        if (width <= 0 || height <= 0) return;

        // The copy must come before ScreenTex is bound, because the shader samples scratch while
        // drawing into the main buffer.
        if (!copyScreen()) return;
        ensureDirt();
        // Escala global por FPS (1.0 confortável → 0.5 sob carga).
        double qs = qualityScale(cfg);

        if (!logged) {
            logged = true;
            ValnorexClient.LOGGER.info("[valnorex] postFX render ATIVO: fisheyeK1={} ca={} vignette={} dirt={} grain={} shaderOK={}",
                    cfg.fisheyeK1, cfg.chromaticAberration, cfg.vignetteCosPow,
                    cfg.lensDirtIntensity, cfg.grainStrength, postShader != null);
        }

        beginPass();
        RenderSystem.setShader(() -> postShader);
        RenderSystem.setShaderColor(1, 1, 1, 1);

        // Uniforms the shader does not declare come back null and are skipped.
        postShader.method_34583("ScreenTex", scratch);
        if (dirtTex != null) postShader.method_34583("DirtyLensTex", dirtTex);

        class_284 u;
        u = postShader.method_34582("PostFXEnabled");
        // Always 1.0 here, because the early return above excludes a disabled postFX.
        if (u != null) u.method_1251(cfg.postFXEnabled ? 1.0f : 0.0f);
        u = postShader.method_34582("FisheyeK1");
        if (u != null) u.method_1251((float) cfg.fisheyeK1);
        u = postShader.method_34582("FisheyeK2");
        if (u != null) u.method_1251((float) cfg.fisheyeK2);
        // Parâmetros da vinheta.
        u = postShader.method_34582("VignetteCosPow");
        if (u != null) u.method_1251((float) cfg.vignetteCosPow);
        u = postShader.method_34582("VignetteMech");      if (u != null) u.method_1251((float) cfg.vignetteMech);
        u = postShader.method_34582("VignetteFloor");     if (u != null) u.method_1251((float) cfg.vignetteFloor);
        u = postShader.method_34582("VignetteCenterGain");if (u != null) u.method_1251((float) cfg.vignetteCenterGain);
        u = postShader.method_34582("VignetteBlur");      if (u != null) u.method_1251((float) cfg.vignetteBlur);
        // Diagnóstico (uma vez): se o uniform VignetteBlur existe no shader.
        if (!loggedBlur) { loggedBlur = true;
            // u still holds the VignetteBlur lookup at this point.
            ValnorexClient.LOGGER.info("[valnorex] VignetteBlur: uniform={} value={}", u != null ? "OK" : "NULL!", cfg.vignetteBlur); }
        // Efeitos caros escalados pela qualidade.
        u = postShader.method_34582("CAStrength");
        if (u != null) u.method_1251((float) (cfg.chromaticAberration * qs));
        u = postShader.method_34582("LensDirtIntensity");
        if (u != null) u.method_1251((float) (cfg.lensDirtIntensity * qs));
        u = postShader.method_34582("LensDirtVeiling");
        if (u != null) u.method_1251((float) (cfg.lensDirtVeiling * qs));
        // Grain/noise do sensor; GrainCellSize vem da config do utilizador.
        u = postShader.method_34582("GrainStrength"); if (u != null) u.method_1251((float) (ValnorexEffects.getGrainStrength() * qs));
        u = postShader.method_34582("GrainCellSize"); if (u != null) u.method_1251((float) cfg.grainCellSize);
        u = postShader.method_34582("Time"); if (u != null) u.method_1251(RenderSystem.getShaderGameTime());
        u = postShader.method_34582("ScreenSize"); if (u != null) u.method_1255(width, height);

        u = postShader.method_34582("FovWideMult");
        if (u != null) u.method_1251((float) cfg.fovWideMult);

        // Refracção da água: só com qualidade total, proporcional à imersão.
        u = postShader.method_34582("WaterRefraction");
        // Refraction and dust drop to 0 when degraded, while CA, dirt and grain are halved through
        // qs.
        if (u != null) u.method_1251(qs >= 1.0 ? (float) (cfg.waterRefraction * ValnorexEffects.getUnderwaterT()) : 0.0f);
        // Underwater: grau de imersão da câmara.
        u = postShader.method_34582("Underwater"); if (u != null) u.method_1251((float) ValnorexEffects.getUnderwaterT());
        // Exposure: ganho de exposição calculado pelo ValnorexEffects.
        u = postShader.method_34582("Exposure"); if (u != null) u.method_1251((float) ValnorexEffects.getExposure());
        // Gotas e condensação nas lentes.
        u = postShader.method_34582("LensDrops"); if (u != null) u.method_1251((float) ValnorexEffects.getLensDrops());
        u = postShader.method_34582("LensCond"); if (u != null) u.method_1251((float) ValnorexEffects.getLensCond());
        // Mancha na objetiva.
        u = postShader.method_34582("LensSmudge"); if (u != null) u.method_1251((float) ValnorexEffects.getLensSmudge());
        u = postShader.method_34582("Ghost"); if (u != null) u.method_1251((float) ValnorexEffects.getGhostAmt());
        // Poeira: cortada a 0 quando degradamos.
        u = postShader.method_34582("Dust"); if (u != null) u.method_1251(qs >= 1.0 ? (float) ValnorexEffects.getDustAmt() : 0.0f);
        // Perfil das bordas da lente, escalado pelo alargamento do FOV.
        u = postShader.method_34582("EdgeProfile");
        if (u != null) {
            // Example: fovWideMult 1.25 gives (1.25 - 1) / 0.5 = 0.5.
            double fovFactor = class_3532.method_15350((cfg.fovWideMult - 1.0) / 0.5, 0.0, 1.0); // 0 com fovWideMult=1, 1 a partir de 1.5
            u.method_1251(cfg.lensProfileEnabled ? (float) (cfg.lensProfileStrength * fovFactor) : 0.0f);
        }
        // Motion blur: vetor a partir da velocidade angular da câmara.
        u = postShader.method_34582("BlurVec");
        if (u != null) {
            // Checks degraded directly, which matches qs < 1.
            if (cfg.motionBlurEnabled && !degraded) {
                CameraState st = CameraState.INSTANCE;
                // Speeds are divided by 1200 and clamped to ±1. yawVel 600 gives 0.5, and with
                // motionBlurStrength 1 that is a component of 0.5 * 0.05 = 0.025.
                double yawN = class_3532.method_15350(st.yawVel / 1200.0, -1.0, 1.0);
                double pitchN = class_3532.method_15350(st.pitchVel / 1200.0, -1.0, 1.0);
                double mag = Math.hypot(yawN, pitchN);
                // Below 0.02, a combined speed under about 24 before scaling, the vector is
                // zeroed.
                if (mag < 0.02) {
                    u.method_1255(0f, 0f); // movimento quase nulo → sem blur
                } else {
                    double maxBlur = 0.05 * cfg.motionBlurStrength;
                    u.method_1255((float) (yawN * maxBlur), (float) (pitchN * maxBlur));
                }
            } else {
                u.method_1255(0f, 0f); // desligado ou degradado → sem blur
            }
        }

        drawQuad();
        // Diagnóstico (uma vez): lê um pixel do ecrã depois da passada.
        if (!probeLogged) { probeLogged = true;
            try {
                class_276 mainFb = mc.method_1522();
                int cx = (int) (0.105 * width), cy = (int) (0.905 * height);
                ByteBuffer bb = BufferUtils.createByteBuffer(4);
                GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, mainFb.field_1476);
                GL11.glReadPixels(cx, cy, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, bb);
                // Rebinds the main buffer after the read binding was changed.
                mainFb.method_1235(false);
                int pr = bb.get(0) & 0xFF, pg = bb.get(1) & 0xFF, pb = bb.get(2) & 0xFF, pa = bb.get(3) & 0xFF;
                ValnorexClient.LOGGER.info("[valnorex] GPU probe: VignetteBlurAlive={} edgeMaskAlive={} rgba={},{},{},{}",
                    pr >= 128, pg >= 128, pr, pg, pb, pa);
            } catch (Throwable t) { ValnorexClient.LOGGER.warn("[valnorex] GPU probe falhou: {}", t.toString()); }
        }
        postShader.method_34585();
        endPass();
    }

    /**
     * Desfoca o ecrã com o blurShader: copia o ecrã para scratch e desenha o
     * resultado no buffer principal.
     */
    public static boolean renderBlur(float radius) {
        if (blurShader == null) return false;
        class_310 mc = class_310.method_1551();
        // Skips only when all three are null.
        if (mc.field_1687 == null && mc.field_1724 == null && mc.field_1755 == null) return false;
        if (!copyScreen()) return false;

        // copyScreen already rejected zero sizes, so both values are positive here.
        int width = mc.method_22683().method_4489();
        int height = mc.method_22683().method_4506();
        beginPass();
        RenderSystem.setShader(() -> blurShader);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        blurShader.method_34583("ScreenTex", scratch);

        class_284 u = blurShader.method_34582("BlurRadius");
        if (u != null) u.method_1251(radius);
        u = blurShader.method_34582("ScreenSize");
        if (u != null) u.method_1255(width, height);

        drawQuad();
        blurShader.method_34585();
        endPass();
        return true;
    }

    /**
     * Reports only the post shader; the blur shader may still be missing.
     */
    public static boolean isRegistered() { return postShader != null; }
}
