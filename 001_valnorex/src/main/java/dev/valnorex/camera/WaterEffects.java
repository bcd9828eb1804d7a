/*
 * Draws overlays around the camera while the player is in water: fog settings, a patchy caustic
 * layer and a tinted wave surface. update() advances the shared waveTime clock, which both quad
 * renderers read; render() does not advance it, so the waves animate only if update() runs each
 * frame. render() sets up blending and turns off depth testing and depth writes. It shifts the
 * matrix stack by minus the camera position so that vertices can be given in world coordinates,
 * calls the three parts in order, then pops the matrix and restores depth and blend state.
 */
package dev.valnorex.camera;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.valnorex.config.ValnorexConfig;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import org.joml.Matrix4f;

/**
 * Efeitos de agua:
 * 
 * 1. Waves — ondas animadas na superficie da agua
 * 2. Underwater fog — nevoa debaixo d'agua
 * 3. Caustics — padrao caustico no fundo (simulado)
 * 4. Water opacity — transparencia configuravel
 */
public class WaterEffects {
    private static final CameraState state = CameraState.INSTANCE;
    private static long lastNanos = 0;
    private static double waveTime = 0;
    private static boolean wasInWater = false;
    private static double waterEntryTime = 0;

    public static void update() {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.waterEnabled) return;

        long now = System.nanoTime();
        double dt = lastNanos == 0 ? 0 : (now - lastNanos) / 1e9;
        lastNanos = now;
        // Clamped to 0–0.1 s, so a long stall advances the waves by at most 0.1 × waveSpeed.
        dt = class_3532.method_15363((float) dt, 0f, 0.1f);

        // Advance wave time.
        waveTime += dt * cfg.waveSpeed;

        // Check if player just entered water.
        class_310 mc = class_310.method_1551();
        // The wave clock was advanced above, so it keeps running even when there is no player.
        if (mc.field_1724 == null) return;

        // Either of the two player water checks counts as being in water; render() and isInWater()
        // use the same pair.
        boolean inWater = mc.field_1724.method_5869() || mc.field_1724.method_5799();
        if (inWater && !wasInWater) {
            // Stored in seconds, and only on the frame where the state changes from out of water
            // to in water; staying submerged does not refresh it.
            waterEntryTime = now / 1e9;
        }
        wasInWater = inWater;
    }

    public static void render(WorldRenderContext ctx) {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.waterEnabled) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        boolean inWater = mc.field_1724.method_5869() || mc.field_1724.method_5799();
        if (!inWater) return;

        class_4587 matrices = ctx.matrixStack();
        class_243 camPos = ctx.camera().method_19326();

        // Enable blending for water effects.
        RenderSystem.enableBlend();
        // Standard alpha blending. With the depth test and depth writes off, the quads draw over
        // terrain and never hide geometry drawn later.
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        // This shader must match the vertex format both quad batches declare at begin.
        RenderSystem.setShader(class_757::method_34540);

        matrices.method_22903();
        // Turns the world coordinates used below into camera-relative ones; the pop after the
        // three render calls must pair with this push.
        matrices.method_22904(-camPos.field_1352, -camPos.field_1351, -camPos.field_1350);

        // Render underwater fog.
        renderUnderwaterFog(matrices, cfg);

        // Render caustics.
        renderCaustics(matrices, cfg, camPos);

        // Render water surface waves.
        renderWaterSurface(matrices, cfg, camPos);

        matrices.method_22909();

        // Restores the depth mask, depth test and blending in the reverse of the setup above.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    private static void renderUnderwaterFog(class_4587 matrices, ValnorexConfig cfg) {
        if (!cfg.underwaterFogEnabled) return;

        // Apply underwater fog by modifying fog parameters.
        RenderSystem.setShaderFogStart(0.0f);
        // The fog end is 100 × density; for example, density 0.3 ends the fog at 30 blocks.
        RenderSystem.setShaderFogEnd((float) (10.0 * cfg.underwaterFogDensity * 10.0));
        // Passes the current shape back in, so the shape stays as it is.
        RenderSystem.setShaderFogShape(RenderSystem.getShaderFogShape());
    }

    private static void renderCaustics(class_4587 matrices, ValnorexConfig cfg, class_243 camPos) {
        // Below 0.01 the whole batch is skipped, including its begin and draw.
        if (cfg.causticsStrength <= 0.01) return;

        // Simulated caustic pattern — animated light patterns on the bottom.
        double time = waveTime;
        double strength = cfg.causticsStrength;

        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1576);
        Matrix4f m = matrices.method_23760().method_23761();

        // Render caustic quads below the player.
        int radius = 8;
        int px = (int) camPos.field_1352;
        // A (int) cast truncates toward zero, so a camera at x = -3.7 gives -3, not -4.
        int pz = (int) camPos.field_1350;
        int py = (int) camPos.field_1351;

        // Bounds are inclusive, so this is a 17×17 grid of 289 cells; only the cells that pass the
        // threshold get a quad.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                double worldX = px + dx;
                double worldZ = pz + dz;

                // Caustic pattern using overlapping waves.
                double wave1 = Math.sin(worldX * 0.5 + time * 2.0) * Math.cos(worldZ * 0.5 + time * 1.5);
                double wave2 = Math.sin(worldX * 0.3 - time * 1.2) * Math.cos(worldZ * 0.7 + time * 0.8);
                // The average of two sine-cosine products, so it lies in [-1, 1].
                double caustic = (wave1 + wave2) * 0.5;

                if (caustic > 0.3) {
                    // For example, caustic 0.8 at strength 1 gives alpha 0.15; the highest
                    // possible value at strength 1 is 0.21.
                    float alpha = (float) ((caustic - 0.3) * strength * 0.3);
                    float r = 0.7f;
                    float g = 0.9f;
                    float b = 1.0f;

                    // A flat plane 0.1 above the truncated camera Y; all four corners share it.
                    float y = py + 0.1f;
                    buffer.method_22918(m, (float) worldX, y, (float) worldZ).method_22915(r, g, b, alpha).method_1344();
                    buffer.method_22918(m, (float) (worldX + 1), y, (float) worldZ).method_22915(r, g, b, alpha).method_1344();
                    buffer.method_22918(m, (float) (worldX + 1), y, (float) (worldZ + 1)).method_22915(r, g, b, alpha).method_1344();
                    buffer.method_22918(m, (float) worldX, y, (float) (worldZ + 1)).method_22915(r, g, b, alpha).method_1344();
                }
            }
        }

        // Submits the batch begun above; every begin here is matched by exactly one draw in the
        // same method.
        tessellator.method_1350();
    }

    private static void renderWaterSurface(class_4587 matrices, ValnorexConfig cfg, class_243 camPos) {
        if (cfg.waterOpacity <= 0.01) return;

        // Water surface with waves.
        double time = waveTime;
        double height = cfg.waveHeight;
        double freq = cfg.waveFrequency;

        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1576);
        Matrix4f m = matrices.method_23760().method_23761();

        // Render water surface quads around the player.
        int radius = 12;
        int px = (int) camPos.field_1352;
        int pz = (int) camPos.field_1350;
        int py = (int) camPos.field_1351;

        float alpha = (float) cfg.waterOpacity;
        float r = (float) cfg.underwaterTintR;
        float g = (float) cfg.underwaterTintG;
        float b = (float) cfg.underwaterTintB;
        float foamK = (float) cfg.foamIntensity;

        // The upper bounds are exclusive, so the 24×24 grid of 576 cells runs from -12 to 11
        // around the camera.
        for (int dx = -radius; dx < radius; dx++) {
            for (int dz = -radius; dz < radius; dz++) {
                double worldX = px + dx;
                double worldZ = pz + dz;

                // Wave height at this cell.
                double wave = Math.sin(worldX * freq + time) *
                             Math.cos(worldZ * freq + time * 0.7) *
                             height;

                // All four corners of a cell share this height, so the surface is made of stepped
                // flat tiles rather than a continuous mesh.
                float y = (float) (py + 0.5 + wave);

                float fr = r, fg = g, fb = b, fa = alpha;
                // The height check also keeps the division below from dividing by zero.
                if (foamK > 0.01f && height > 1.0e-4) {
                    // Wave ~[-1,1]; crest = normalized peak. Foam lightens the tint toward white.
                    float crest = (float) (wave / height * 0.5 + 0.5);
                    // Foam starts where crest passes 0.7, and the factor 3.3 brings it to about 1
                    // at the peak.
                    float foam = foamK * (float) Math.max(0.0, (crest - 0.7) * 3.3);
                    foam = Math.min(foam, 1.0f);
                    fr += (1.0f - fr) * foam;
                    fg += (1.0f - fg) * foam;
                    fb += (1.0f - fb) * foam;
                    // For example, a wave of 0.9 × height gives crest 0.95 and foam 0.825 at foamK
                    // 1. A red tint of 0.2 then becomes 0.86, and an opacity of 0.5 becomes about
                    // 0.79.
                    fa = Math.min(1.0f, fa + foam * 0.35f);
                }

                buffer.method_22918(m, (float) worldX, y, (float) worldZ).method_22915(fr, fg, fb, fa).method_1344();
                buffer.method_22918(m, (float) (worldX + 1), y, (float) worldZ).method_22915(fr, fg, fb, fa).method_1344();
                buffer.method_22918(m, (float) (worldX + 1), y, (float) (worldZ + 1)).method_22915(fr, fg, fb, fa).method_1344();
                buffer.method_22918(m, (float) worldX, y, (float) (worldZ + 1)).method_22915(fr, fg, fb, fa).method_1344();
            }
        }

        tessellator.method_1350();
    }

    public static boolean isInWater() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return false;
        // Uses the same two water checks as update() and render(), and returns false when there is
        // no player.
        return mc.field_1724.method_5869() || mc.field_1724.method_5799();
    }

    public static double getWaveTime() {
        return waveTime;
    }
}
