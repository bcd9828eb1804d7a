/*
 * Forge mod entry point. The constructor, run by the loader, registers the breath sound on both
 * client and server. On the client only, it also adds mod-bus listeners for the toggle key, the
 * HUD overlay, the two core shaders and client setup, plus the config screen factory. Those
 * listeners run later in loading, and clientSetup hands off to ValnorexClient.init, which attaches
 * the game-bus tick and render handlers.
 */
package dev.valnorex;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import dev.valnorex.camera.BreathSound;
import dev.valnorex.camera.PostEffects;
import dev.valnorex.gui.ValnorexConfigScreen;
import dev.valnorex.hud.RecOverlay;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(ValnorexForge.MOD_ID)
public class ValnorexForge {

    /**
     * Must match the mod id in the mod metadata, and it is the same valnorex namespace used for
     * the sound and shader names.
     */
    public static final String MOD_ID = "valnorex";
    public static final Logger LOGGER = LoggerFactory.getLogger("Valnorex");

    public ValnorexForge() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Sons próprios
        BreathSound.registerSounds(modBus);

        // Tudo abaixo é exclusivo do cliente (FMLEnvironment.dist guard)
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(this::registerKeys);
            modBus.addListener(this::registerOverlays);
            modBus.addListener(this::registerShaders);
            modBus.addListener(this::clientSetup);

            // Config screen
            ModLoadingContext.get().registerExtensionPoint(
                ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory(
                    (mc, parent) -> new ValnorexConfigScreen(parent)
                )
            );
        }

        LOGGER.info("Valnorex (Forge) construtor: dist={}", FMLEnvironment.dist);
    }

    // ── Registo de keybind ───────────────────────────────────────────────

    private void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(ValnorexClient.TOGGLE_REC);
    }

    // ── Overlay REC (HUD) ────────────────────────────────────────────────

    private void registerOverlays(RegisterGuiOverlaysEvent event) {
        // Registered above every other overlay, so it draws last; only graphics and partialTick
        // are passed on, and the gui, width and height arguments are dropped.
        event.registerAboveAll("rec_overlay",
            (gui, graphics, partialTick, width, height) ->
                RecOverlay.renderOverlay(graphics, partialTick));
    }

    // ── Shaders ──────────────────────────────────────────────────────────
    //
    // Cada shader é registado num try/catch isolado: se um falhar,
    // só esse efeito fica de fora e o mod continua.
    private void registerShaders(RegisterShadersEvent event) {
        try {
            // If the ShaderInstance constructor throws, the onLoad callback for that shader is
            // never registered, so PostEffects receives nothing for it.
            event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                    "valnorex:post", DefaultVertexFormat.f_85814_),
                PostEffects::onLoadShader);
        } catch (Exception ex) {
            LOGGER.warn("[valnorex] Falha ao registar core shader post: {}", ex.getMessage());
        }
        try {
            event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                    "valnorex:dofblur", DefaultVertexFormat.f_85814_),
                PostEffects::onLoadBlurShader);
        } catch (Exception ex) {
            LOGGER.warn("[valnorex] Falha ao registar core shader dofblur: {}", ex.getMessage());
        }
    }

    // ── Setup principal (mods opcionais, tick handlers) ─────────────────

    private void clientSetup(FMLClientSetupEvent event) {
        // The game-bus tick and render listeners are attached here, so they do not exist before
        // client setup fires.
        ValnorexClient.init();
    }
}
