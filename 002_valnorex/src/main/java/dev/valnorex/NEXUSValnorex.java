/*
 * Sets up the client side of the mod and drives its per-tick and per-frame work. At construction
 * it registers the client config spec and a config screen factory, puts the two setup listeners on
 * the mod event bus, and registers this instance on the Forge bus for its @SubscribeEvent methods.
 * Client setup loads the config, pushes it into ValnorexEffects, and starts TaczBridge only when
 * tacz is present. Each client tick re-pushes the cached config, can quit the world for smoke
 * runs, and logs effect diagnostics every 60 ticks. Water effects are updated and drawn in the
 * render stage handler.
 */
package dev.valnorex;

import dev.valnorex.camera.ValnorexEffects;
import dev.valnorex.camera.CameraState;
import dev.valnorex.camera.TaczBridge;
import dev.valnorex.camera.TaczSway;
import dev.valnorex.camera.WaterEffects;
import dev.valnorex.config.ValnorexConfig;
import dev.valnorex.gui.ValnorexConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("valnorex")
public class NEXUSValnorex {

    public static final String MOD_ID = "valnorex";
    public static final Logger LOGGER = LoggerFactory.getLogger("Valnorex");

    public NEXUSValnorex() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ValnorexConfig.SPEC);

        // The supplier builds a factory whose screen wraps the parent screen, so closing it can
        // return there; the Minecraft argument is ignored.
        ModLoadingContext.get().registerExtensionPoint(
            ConfigScreenHandler.ConfigScreenFactory.class,
            () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new ValnorexConfigScreen(parent))
        );

        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::commonSetup);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::clientSetup);
        // The tick and render handlers are instance methods, so registering this object is what
        // makes the Forge bus call them.
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("Valnorex mod common setup complete!");
    }

    private void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the lambda to the main thread instead of the parallel setup thread.
        event.enqueueWork(() -> {
            ValnorexConfig config = ValnorexConfig.load();
            ValnorexEffects.updateConfig(config);
            // TaczBridge.init is reached only behind this check, so nothing in TaczBridge is
            // initialized when tacz is absent.
            if (ModList.get().isLoaded("tacz")) {
                TaczBridge.init();
            }
        });
    }

    // tickCounter conta os ticks de cliente com mundo carregado.
    // Usado pro log de diagnostico rate-limited.
    private static int tickCounter = 0;

    /** valnorex.smokeQuitTicks=N — sai do mundo automaticamente apos N ticks (0 = off). */
    private static final int SMOKE_QUIT_TICKS =
        Integer.getInteger("valnorex.smokeQuitTicks", 0);
    private static int smokeTicks = 0;

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires in both START and END phases, so this guard makes the body run
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Returning here before any counter moves means smokeTicks and tickCounter count only
        // ticks where f_91073_ is set.
        if (mc.f_91073_ == null) return;

        // smoke auto-quit: se valnorex.smokeQuitTicks=N for definido, sai do mundo
        // apos N ticks. Default 0 (off).
        if (SMOKE_QUIT_TICKS > 0 && ++smokeTicks >= SMOKE_QUIT_TICKS) {
            LOGGER.info(
                "[valnorex] smoke: saindo do mundo apos {} ticks", smokeTicks);
            mc.m_91395_();
            return;
        }

        // Re-pushing the cached config every tick lets edited settings reach the effects within
        // one tick.
        ValnorexConfig config = ValnorexConfig.loadCached();
        ValnorexEffects.updateConfig(config);

        // With the pre-increment the first diagnostic line appears at tick 60, then 120, 180 and
        // so on.
        if (++tickCounter % 60 == 0) {
            LOGGER.info("[diag] tick={} frames={} dt={} steps={} iv={} enabled={} " +
                        "bobY={} foot={} lean={} lag={} roll={} step={} " +
                        "swayY={} swayP={} viewD={} breath={} runT={} water={} waveT={}",
                tickCounter, ValnorexEffects.frames, ValnorexEffects.lastDt,
                ValnorexEffects.footstepCount, ValnorexEffects.getFootInterval(), config.enabled,
                ValnorexEffects.getBobVertical(), ValnorexEffects.getFootRoll(),
                ValnorexEffects.getLeanPitch(), ValnorexEffects.getYawLag(),
                ValnorexEffects.getRoll(), ValnorexEffects.getStepOffsetY(),
                TaczSway.getYawOffset(), TaczSway.getPitchOffset(), CameraState.INSTANCE.viewDelta,
                ValnorexEffects.getBreathMult(), ValnorexEffects.getRunTime(),
                WaterEffects.isInWater(), String.format("%.2f", WaterEffects.getWaveTime()));
        }
    }

    @SubscribeEvent
    public void onRenderLevel(RenderLevelStageEvent event) {
        // Atualiza e desenha os efeitos de agua uma vez por frame, depois das entidades.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        // Update runs before render so the frame draws state advanced this frame, with the partial
        // tick passed for interpolation.
        WaterEffects.update();
        WaterEffects.render(event.getPoseStack(), event.getCamera(), event.getPartialTick());
    }
}
