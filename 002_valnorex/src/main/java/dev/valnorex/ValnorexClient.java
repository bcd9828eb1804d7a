/*
 * Wires the client-side runtime: init pushes the loaded config into ValnorexEffects, starts the
 * TACZ bridge only when that mod is present, and adds a render-stage listener and a client-tick
 * listener on the Forge event bus. At the end of each tick, onClientTick may quit the world for
 * smoke runs, drains queued presses of the overlay key, refreshes the effects config and logs a
 * diagnostic line every 60 ticks.
 */
package dev.valnorex;

import com.mojang.blaze3d.platform.InputConstants;

import dev.valnorex.camera.ValnorexEffects;
import dev.valnorex.camera.CameraState;
import dev.valnorex.camera.TaczBridge;
import dev.valnorex.camera.TaczSway;
import dev.valnorex.camera.WaterEffects;
import dev.valnorex.config.ValnorexConfig;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ValnorexClient {

    public static final Logger LOGGER = LoggerFactory.getLogger("Valnorex");
    public static final String MOD_ID = "valnorex";

    private static int tickCounter = 0;

    /** valnorex.smokeQuitTicks=N — sai do mundo automaticamente apos N ticks (0 = off). */
    private static final int SMOKE_QUIT_TICKS =
        Integer.getInteger("valnorex.smokeQuitTicks", 0);
    private static int smokeTicks = 0;

    public static final KeyMapping TOGGLE_REC = new KeyMapping(
        "key.valnorex.toggleRec",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        InputConstants.f_84822_.m_84873_(),
        "key.categories.valnorex"
    );

    private ValnorexClient() {}

    public static void init() {
        ValnorexEffects.updateConfig(ValnorexConfig.load());

        // ── Bridge TACZ (optional) — seguro mesmo com TACZ ausente ──────
        if (ModList.get().isLoaded("tacz")) {
            TaczBridge.init();
        }

        // ── Underwater overlay ───────────────────────────────────────────
        MinecraftForge.EVENT_BUS.addListener((RenderLevelStageEvent e) -> {
            if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                WaterEffects.update();
                WaterEffects.render(
                        e.getPoseStack(), e.getCamera().m_90583_());
            }
        });

        // ── Tick: keybind + effect update ────────────────────────────────
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> {
            // Tick events fire in both START and END phases; returning on START makes the work run
            // once per tick.
            if (e.phase != TickEvent.Phase.END) return;
            onClientTick(Minecraft.m_91087_());
        });

        LOGGER.info("Valnorex mod initialized! (Forge)");
    }

    private static void onClientTick(Minecraft client) {
        // smoke auto-quit: se valnorex.smokeQuitTicks=N for definido, sai do mundo
        // apos N ticks com mundo carregado. Default 0 (off).
        if (SMOKE_QUIT_TICKS > 0 && client.f_91073_ != null && ++smokeTicks >= SMOKE_QUIT_TICKS) {
            LOGGER.info("[valnorex] smoke: saindo do mundo apos {} ticks", smokeTicks);
            client.m_91395_();
            return;
        }

        // Toggle overlay
        while (TOGGLE_REC.m_90859_()) {
            ValnorexConfig cfg = ValnorexConfig.load();
            cfg.recOverlayEnabled = !cfg.recOverlayEnabled;
            cfg.save();
            if (client.f_91074_ != null) {
                client.f_91074_.m_5661_(
                    Component.m_237115_(cfg.recOverlayEnabled
                        ? "valnorex.overlay.on" : "valnorex.overlay.off"),
                    true
                );
            }
        }

        // Pushed on every tick, so whatever loadCached returns becomes the active effects config
        // within one tick.
        ValnorexConfig currentConfig = ValnorexConfig.loadCached();
        ValnorexEffects.updateConfig(currentConfig);

        // ── Diagnóstico de efeitos (a cada 60 ticks) ────────────────────
        if (++tickCounter % 60 == 0) {
            LOGGER.info("[diag] tick={} frames={} dt={} steps={} iv={} enabled={} bobY={} "
                      + "foot={} lean={} lag={} roll={} step={} swayY={} swayP={} viewD={} "
                      + "breath={} runT={} water={} waveT={}",
                    tickCounter, ValnorexEffects.frames, ValnorexEffects.lastDt,
                    ValnorexEffects.footstepCount, ValnorexEffects.getFootInterval(),
                    currentConfig.enabled,
                    ValnorexEffects.getBobVertical(), ValnorexEffects.getFootRoll(),
                    ValnorexEffects.getLeanPitch(), ValnorexEffects.getYawLag(),
                    ValnorexEffects.getRoll(), ValnorexEffects.getStepOffsetY(),
                    TaczSway.getYawOffset(), TaczSway.getPitchOffset(),
                    CameraState.INSTANCE.viewDelta,
                    ValnorexEffects.getBreathMult(), ValnorexEffects.getRunTime(),
                    WaterEffects.isInWater(),
                    String.format("%.2f", WaterEffects.getWaveTime()));
        }
    }
}
