package dev.valnorex.camera;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.valnorex.ValnorexClient;
import dev.valnorex.compat.IrisCompat;
import dev.valnorex.config.ValnorexConfig;

import java.io.InputStream;
import java.nio.ByteBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Orquestra o pós-processamento fullscreen da câmara Valnorex com o shader
 * próprio {@code valnorex:post} (distorção fisheye + aberração cromática
 * + vinheta + lente suja + efeitos de lente por píxel).
 *
 * Fluxo por frame:
 *   1. copyScreen(): copia o screen render target para o nosso scratch (glBlitFramebuffer)
 *   2. render(): desenha um fullscreen quad sobre o screen render target com o
 *      shader valnorex:post, amostrando o scratch + lens-dirt
 *
 * Todo o estado mutável (scratch target, blaze3d ShaderInstance,
 * dirt texture, quality EMA) é estático + lazy-init.
 */
public class PostEffects {

    private static ShaderInstance postShader;
    private static ShaderInstance blurShader;    // blur (valnorex:dofblur)
    private static RenderTarget scratch;
    private static AbstractTexture dirtTex;
    private static boolean dirtFailed = false;
    private static boolean logged = false;
    private static boolean loggedBlur = false;
    private static boolean probeLogged = false;

    // === Quality guard: EMA de FPS com histerese. Em modo degradado os efeitos
    // mais caros são atenuados a 50% ou desligados.
    private static long fpsLastNanos = 0L;
    private static double fpsEma = 60.0;
    private static boolean degraded = false;

    /** FPS-EMA + hysteresis; retorna fator de qualidade 1.0 (normal) ou 0.5 (degradado). */
    private static double qualityScale(ValnorexConfig cfg) {
        long now = System.nanoTime();
        if (fpsLastNanos != 0L) {
            // Frame time is clamped to [1/240 s, 0.1 s], so one sample contributes between 10 and
            // 240 FPS; the first call only stores the timestamp.
            double dt = Math.min(Math.max((now - fpsLastNanos) / 1.0e9, 1.0 / 240.0), 0.1);
            // Weight 0.05 per frame: after 20 frames at a new rate about 64% of the gap is closed
            // (1 - 0.95^20).
            fpsEma = fpsEma * 0.95 + (1.0 / dt) * 0.05;
        }
        fpsLastNanos = now;
        // Hysteresis band: degrade below 40 FPS and restore only above 55, so a rate hovering near
        // one threshold does not toggle every frame. With autoQuality off the mode is forced to
        // normal.
        if (!cfg.autoQuality) { degraded = false; }
        else if (!degraded && fpsEma < 40) { degraded = true; }
        else if (degraded && fpsEma > 55) { degraded = false; }
        // log apenas na transição (evita spam)
        if (degraded != lastLoggedDegraded) {
            lastLoggedDegraded = degraded;
            ValnorexClient.LOGGER.info("[valnorex] auto-quality: {} (fpsEma={})",
                degraded ? "DEGRADADO" : "restaurado", String.format("%.1f", fpsEma));
        }
        // 0.5 scales chromatic aberration, lens dirt, veiling and grain; refraction, dust and
        // motion blur are switched off instead.
        return degraded ? 0.5 : 1.0;
    }
    private static boolean lastLoggedDegraded = false;

    /** Guarda o shader {@code valnorex:post} carregado. */
    public static void onLoadShader(ShaderInstance shader) {
        postShader = shader;
        ValnorexClient.LOGGER.info("[valnorex] Core shader valnorex:post registado.");
    }

    /** Guarda o shader {@code valnorex:dofblur} carregado. */
    public static void onLoadBlurShader(ShaderInstance shader) {
        blurShader = shader;
        ValnorexClient.LOGGER.info("[valnorex] Core shader valnorex:dofblur registado.");
    }

    /**
     * Copia o screen render target actual para o nosso scratch via glBlitFramebuffer.
     * Devolve true se correu; false se faltam dimensões.
     */
    public static boolean copyScreen() {
        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();
        int width = mc.m_91268_().m_85441_();
        int height = mc.m_91268_().m_85442_();
        if (width <= 0 || height <= 0) return false;

        // Scratch is created on first use and kept at the window size, because the blit below
        // copies a 1:1 rectangle and needs both sizes to match.
        if (scratch == null) {
            scratch = new TextureTarget(width, height, true, false);
        } else if (scratch.f_83915_ != width || scratch.f_83916_ != height) {
            scratch.m_83941_(width, height, false);
        }

        // Bind read framebuffer + draw framebuffer + blit COLOR.
        GL30.glBindFramebuffer(
            GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GL30.glBindFramebuffer(
            GL30.GL_DRAW_FRAMEBUFFER, scratch.f_83920_);
        // Only color is copied; NEAREST is enough because the source and destination rectangles
        // are identical.
        GL30.glBlitFramebuffer(
            0, 0, width, height, 0, 0, width, height,
            GL11.GL_COLOR_BUFFER_BIT,
            GL11.GL_NEAREST);
        // Restaura o main target para os render passes seguintes
        main.m_83947_(false);
        return true;
    }

    /** Estado GL base para uma passagem fullscreen post. */
    private static void beginPass() {
        RenderSystem.enableBlend();
        // ONE/ZERO replaces each screen pixel with the shader output instead of mixing; the
        // original image reaches the shader only through the scratch copy.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
    }

    private static void endPass() {
        // Depth, cull and default blend are always re-enabled, not restored to whatever state
        // existed before beginPass.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
    }

    /** Desenha o fullscreen quad NDC. */
    private static void drawQuad() {
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        // Position-only quad with corners at -1..1 on both axes, one quad for the whole viewport.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        buffer.m_5483_(-1.0, -1.0, 0.0).m_5752_();
        buffer.m_5483_( 1.0, -1.0, 0.0).m_5752_();
        buffer.m_5483_( 1.0,  1.0, 0.0).m_5752_();
        buffer.m_5483_(-1.0,  1.0, 0.0).m_5752_();
        tesselator.m_85914_();
    }

    private static void ensureDirt() {
        // dirtFailed stops a missing or unreadable texture from being retried and logged every
        // frame; the pass then runs without binding DirtyLensTex.
        if (dirtTex != null || dirtFailed) return;
        Minecraft mc = Minecraft.m_91087_();
        ResourceLocation id = new ResourceLocation("valnorex", "textures/dirty_lens.png");
        try {
            Resource res = mc.m_91098_().m_213713_(id).get();
            try (InputStream in = res.m_215507_()) {
                DynamicTexture t = new DynamicTexture(NativeImage.m_85058_(in));
                mc.m_91097_().m_118495_(id, t);
                dirtTex = t;
            }
        } catch (Exception e) {
            dirtFailed = true;
            ValnorexClient.LOGGER.warn("[valnorex] Falha ao carregar dirty_lens.png: {}", e.getMessage());
        }
    }

    /** Aplica o shader de pós + efeitos opcionais sobre o screen render target. */
    public static void render() {
        if (postShader == null) return;
        ValnorexConfig cfg = ValnorexConfig.loadCached();
        // Every early return comes before beginPass, so a skipped frame leaves the GL state
        // untouched.
        if (!cfg.enabled || !cfg.postFXEnabled) return;
        // Não corre durante a passagem de sombras do Iris.
        if (IrisCompat.isRenderingShadowPass()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        int width = mc.m_91268_().m_85441_();
        int height = mc.m_91268_().m_85442_();
        if (width <= 0 || height <= 0) return;

        // The pass writes to the same target the image comes from, so the screen is copied first
        // and the shader samples the scratch copy instead.
        if (!copyScreen()) return;
        ensureDirt();
        double qs = qualityScale(cfg);
        // The static flag logs this once for the lifetime of the class.
        if (!logged) {
            logged = true;
            ValnorexClient.LOGGER.info("[valnorex] postFX render ATIVO: fisheyeK1={} ca={} vignette={} dirt={} grain={} shaderOK={}",
                cfg.fisheyeK1, cfg.chromaticAberration, cfg.vignetteCosPow, cfg.lensDirtIntensity, cfg.grainStrength, postShader != null);
        }

        beginPass();
        // Re-bind explícito a cada frame + cor de vértice branca para não
        // herdar contexto residual.
        RenderSystem.setShader(() -> postShader);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Bind screen texture (scratch) no sampler ScreenTex
        postShader.m_173350_("ScreenTex", scratch);
        if (dirtTex != null) postShader.m_173350_("DirtyLensTex", dirtTex);

        // A lookup returns null when the shader does not declare that name; missing uniforms are
        // skipped rather than failing the pass.
        var uEnabled = postShader.m_173348_("PostFXEnabled");
        if (uEnabled != null) uEnabled.m_5985_(cfg.postFXEnabled ? 1f : 0f);

        var uK1 = postShader.m_173348_("FisheyeK1");
        if (uK1 != null) uK1.m_5985_((float) cfg.fisheyeK1);
        var uK2 = postShader.m_173348_("FisheyeK2");
        if (uK2 != null) uK2.m_5985_((float) cfg.fisheyeK2);

        var uVigCos = postShader.m_173348_("VignetteCosPow");
        if (uVigCos != null) uVigCos.m_5985_((float) cfg.vignetteCosPow);
        var uVigMech = postShader.m_173348_("VignetteMech");
        if (uVigMech != null) uVigMech.m_5985_((float) cfg.vignetteMech);
        var uVigFloor = postShader.m_173348_("VignetteFloor");
        if (uVigFloor != null) uVigFloor.m_5985_((float) cfg.vignetteFloor);
        var uVigGain = postShader.m_173348_("VignetteCenterGain");
        if (uVigGain != null) uVigGain.m_5985_((float) cfg.vignetteCenterGain);
        // VignetteBlur passa directamente ao shader.
        var uVigBlur = postShader.m_173348_("VignetteBlur");
        if (uVigBlur != null) uVigBlur.m_5985_((float) cfg.vignetteBlur);
        if (!loggedBlur) { loggedBlur = true; ValnorexClient.LOGGER.info("[valnorex] VignetteBlur: uniform={} value={}", uVigBlur != null ? "OK" : "NULL!", cfg.vignetteBlur); }

        var uCa = postShader.m_173348_("CAStrength");
        if (uCa != null) uCa.m_5985_((float) (cfg.chromaticAberration * qs));

        var uDirt = postShader.m_173348_("LensDirtIntensity");
        if (uDirt != null) uDirt.m_5985_((float) (cfg.lensDirtIntensity * qs));
        var uVeil = postShader.m_173348_("LensDirtVeiling");
        if (uVeil != null) uVeil.m_5985_((float) (cfg.lensDirtVeiling * qs));

        var uGrainS = postShader.m_173348_("GrainStrength");
        if (uGrainS != null) uGrainS.m_5985_((float) (ValnorexEffects.getGrainStrength() * qs));
        var uGrainC = postShader.m_173348_("GrainCellSize");
        if (uGrainC != null) uGrainC.m_5985_((float) cfg.grainCellSize);

        var uTime = postShader.m_173348_("Time");
        if (uTime != null) uTime.m_5985_(RenderSystem.getShaderGameTime());

        var uSize = postShader.m_173348_("ScreenSize");
        if (uSize != null) uSize.m_7971_(width, height);

        // Câmara de corpo: FOV do wide-view + efeitos por frame
        // (refração e poeira desligam em modo degradado).
        var uWide = postShader.m_173348_("FovWideMult");
        if (uWide != null) uWide.m_5985_((float) cfg.fovWideMult);
        var uRefr = postShader.m_173348_("WaterRefraction");
        // Refraction is scaled by the underwater blend and drops to zero in degraded mode.
        if (uRefr != null) uRefr.m_5985_(qs >= 1.0 ? (float) (cfg.waterRefraction * ValnorexEffects.getUnderwaterT()) : 0f);
        var uUw = postShader.m_173348_("Underwater");
        if (uUw != null) uUw.m_5985_((float) ValnorexEffects.getUnderwaterT());
        var uExp = postShader.m_173348_("Exposure");
        if (uExp != null) uExp.m_5985_((float) ValnorexEffects.getExposure());
        var uDrops = postShader.m_173348_("LensDrops");
        if (uDrops != null) uDrops.m_5985_((float) ValnorexEffects.getLensDrops());
        var uCond = postShader.m_173348_("LensCond");
        if (uCond != null) uCond.m_5985_((float) ValnorexEffects.getLensCond());
        var uSmudge = postShader.m_173348_("LensSmudge");
        if (uSmudge != null) uSmudge.m_5985_((float) ValnorexEffects.getLensSmudge());
        var uGhost = postShader.m_173348_("Ghost");
        if (uGhost != null) uGhost.m_5985_((float) ValnorexEffects.getGhostAmt());
        var uDust = postShader.m_173348_("Dust");
        if (uDust != null) uDust.m_5985_(qs >= 1.0 ? (float) ValnorexEffects.getDustAmt() : 0f);

        // Perfil de lente: intensidade cresce com o FOV largo.
        var uProf = postShader.m_173348_("EdgeProfile");
        if (uProf != null) {
            // Maps fovWideMult 1.0..1.5 to 0..1. For example, 1.25 gives 0.5, so EdgeProfile is
            // half of lensProfileStrength; at 1.0 or below it is zero.
            double fovFactor = Mth.m_14008_((cfg.fovWideMult - 1.0) / 0.5, 0.0, 1.0);
            uProf.m_5985_(cfg.lensProfileEnabled ? (float) (cfg.lensProfileStrength * fovFactor) : 0f);
        }
        // Motion-blur: vector de blur direccional a partir da velocidade de yaw/pitch.
        var uBlur = postShader.m_173348_("BlurVec");
        if (uBlur != null) {
            // Reads degraded directly; qualityScale has already updated it earlier in this frame.
            if (cfg.motionBlurEnabled && !degraded) {
                CameraState st = CameraState.INSTANCE;
                // Velocities are divided by 1200 and clamped to ±1 on each axis.
                double yv = Mth.m_14008_(st.yawVel / 1200.0, -1.0, 1.0);
                double pv = Mth.m_14008_(st.pitchVel / 1200.0, -1.0, 1.0);
                double mag = Math.hypot(yv, pv);
                // Dead zone: a combined magnitude under 0.02, about 24 in raw velocity, sends no
                // blur, so slight drift does not smear the image.
                if (mag < 0.02) uBlur.m_7971_(0f, 0f);
                else {
                    // The largest offset per axis is 0.05 × motionBlurStrength, reached at a
                    // velocity of ±1200 or more.
                    double s = 0.05 * cfg.motionBlurStrength;
                    uBlur.m_7971_((float) (yv * s), (float) (pv * s));
                }
            } else uBlur.m_7971_(0f, 0f);
        }

        drawQuad();

        // [diag 1x] sonda de GPU: lê um pixel de canto (~10%,90%) do screen
        // target depois da passagem.
        if (!probeLogged) {
            probeLogged = true;
            // Any failure here only logs; probeLogged is already set, so the probe is never
            // retried.
            try {
                var main = mc.m_91385_();
                // glReadPixels counts rows from the bottom, so 0.905 of the height is near the
                // top; at 1920×1080 this reads pixel (201, 977).
                int px = (int) (width * 0.105), py = (int) (height * 0.905); // canto sup-esq
                ByteBuffer bb = BufferUtils.createByteBuffer(4);
                // The read framebuffer is bound explicitly for the read, and the main target is
                // bound again right after.
                GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
                GL11.glReadPixels(px, py, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, bb);
                main.m_83947_(false);
                int pr = bb.get(0) & 0xFF, pg = bb.get(1) & 0xFF, pb = bb.get(2) & 0xFF, pa = bb.get(3) & 0xFF;
                ValnorexClient.LOGGER.info("[valnorex] GPU probe: VignetteBlurAlive={} edgeMaskAlive={} rgba={},{},{},{}",
                    pr >= 128, pg >= 128, pr, pg, pb, pa);
            } catch (Throwable t) {
                ValnorexClient.LOGGER.warn("[valnorex] GPU probe falhou: {}", t.toString());
            }
        }

        postShader.m_173362_();
        endPass();
    }

    /**
     * Desfoca o ecrã actual com o shader {@code valnorex:dofblur} e o raio dado.
     * Devolve false se não correu.
     */
    public static boolean renderBlur(float radius) {
        if (blurShader == null) return false;
        Minecraft mc = Minecraft.m_91087_();
        // corre com mundo, jogador ou ecrã aberto; caso contrário salta.
        if (mc.f_91073_ == null && mc.f_91074_ == null && mc.f_91080_ == null) return false;
        // Unlike render, nothing here depends on the config or the quality scale.
        if (!copyScreen()) return false;

        int width = mc.m_91268_().m_85441_();
        int height = mc.m_91268_().m_85442_();

        beginPass();
        RenderSystem.setShader(() -> blurShader);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        blurShader.m_173350_("ScreenTex", scratch);

        var uRadius = blurShader.m_173348_("BlurRadius");
        // The radius is passed through as given, with no clamping.
        if (uRadius != null) uRadius.m_5985_(radius);
        var uSize = blurShader.m_173348_("ScreenSize");
        if (uSize != null) uSize.m_7971_(width, height);

        drawQuad();

        blurShader.m_173362_();
        endPass();
        return true;
    }

    public static boolean isRegistered() {
        return postShader != null;
    }
}
