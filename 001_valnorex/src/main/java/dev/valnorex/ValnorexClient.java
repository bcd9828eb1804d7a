package dev.valnorex;

import dev.valnorex.camera.ValnorexEffects;
import dev.valnorex.camera.BreathSound;
import dev.valnorex.camera.CameraState;
import dev.valnorex.camera.PostEffects;
import dev.valnorex.camera.TaczBridge;
import dev.valnorex.camera.TaczSway;
import dev.valnorex.camera.WaterEffects;
import dev.valnorex.config.ValnorexConfig;
import dev.valnorex.hud.RecOverlay;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValnorexClient implements ClientModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("Valnorex");
    public static final String MOD_ID = "valnorex";

    /**
     * Incremented once per client tick and used only to space out the diagnostic log.
     */
    private static int tickCounter = 0;

    /** Tecla para ligar/desligar rapidamente o overlay de gravação. Desmapeada por
     *  omissão; ao mapear e premir durante o jogo, alterna {@code recOverlayEnabled}. */
    public static class_304 toggleRecKey;

    /**
     * Sound and shader hooks are registered first, then the initial config is pushed to the
     * effects so they have values before the first tick reloads it.
     */
    @Override
    public void onInitializeClient() {
        // Registar o evento de breath
        BreathSound.register();

        // Registar pipeline de pós-processamento (fisheye/blur/vinheta)
        PostEffects.register();

        // Aplicar a config inicial nos efeitos
        ValnorexEffects.updateConfig(ValnorexConfig.load());

        // Overlay HUD de gravação
        RecOverlay.register();

        // Tecla rápida de ligar/desligar o overlay de gravação (desmapeada por omissão)
        toggleRecKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.valnorex.toggleRec", // chave de tradução
                class_3675.class_307.field_1668,
                class_3675.field_16237.method_1444(), // desmapeada por omissão
                "key.categories.valnorex"         // categoria
        ));

        // Integração opcional com o TACZ
        if (FabricLoader.getInstance().isModLoaded("tacz")) TaczBridge.init();
        // Efeitos de água depois das entidades
        WorldRenderEvents.AFTER_ENTITIES.register(ctx -> {
            // Update runs before render in the same callback, so each frame draws with the state
            // already advanced for that frame.
            WaterEffects.update();
            WaterEffects.render(ctx);
        });

        // Tecla de toggle, recarga da config e ticker de diagnóstico
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Tecla de toggle do overlay: alterna, persiste e mostra mensagem.
            while (toggleRecKey.method_1436()) {
                // Reads with load() and saves at once, so each iteration flips the last saved
                // value; an even number of iterations in one tick leaves the flag unchanged.
                ValnorexConfig cfg = ValnorexConfig.load();
                cfg.recOverlayEnabled = !cfg.recOverlayEnabled;
                cfg.save();
                // When field_1724 is null the flag is still toggled and saved; only the message is
                // skipped.
                if (client.field_1724 != null) {
                    client.field_1724.method_7353(class_2561.method_43471(cfg.recOverlayEnabled
                            ? "valnorex.overlay.on" : "valnorex.overlay.off"), true);
                }
            }

            // Hot-reload da configuração — sem reiniciar o jogo
            ValnorexConfig cfg = ValnorexConfig.loadCached();
            // Pushed every tick, so edits to the cached config reach the effects without a
            // restart.
            ValnorexEffects.updateConfig(cfg);
            // Pre-increment: the first line is logged at tick 60, then every 60 ticks.
            if (++tickCounter % 60 == 0) {
                LOGGER.info("[diag] tick={} frames={} dt={} steps={} iv={} enabled={} "
                                + "bobY={} foot={} lean={} lag={} roll={} step={} swayY={} swayP={} viewD={} breath={} "
                                + "runT={} water={} waveT={}",
                        tickCounter,
                        ValnorexEffects.frames, ValnorexEffects.lastDt,
                        ValnorexEffects.footstepCount, ValnorexEffects.getFootInterval(),
                        cfg.enabled,
                        ValnorexEffects.getBobVertical(), ValnorexEffects.getFootRoll(),
                        ValnorexEffects.getLeanPitch(), ValnorexEffects.getYawLag(),
                        ValnorexEffects.getRoll(), ValnorexEffects.getStepOffsetY(),
                        TaczSway.getYawOffset(), TaczSway.getPitchOffset(),
                        CameraState.INSTANCE.viewDelta, ValnorexEffects.getBreathMult(),
                        ValnorexEffects.getRunTime(),
                        WaterEffects.isInWater(), String.format("%.2f", WaterEffects.getWaveTime()));
            }
        });

        LOGGER.info("Valnorex mod initialized!");
    }
}
