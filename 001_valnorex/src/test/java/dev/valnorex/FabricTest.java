package dev.valnorex;

import static dev.valnorex.FabricExample.*;
import static org.junit.jupiter.api.Assertions.*;

import cn.sh1rocu.tacz.api.LogicalSide;
import com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator;
import com.tacz.guns.api.event.common.GunReloadEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.google.gson.Gson;
import com.mojang.blaze3d.systems.RenderSystem;
import com.terraformersmc.modmenu.api.ModMenuApi;
import dev.valnorex.camera.*;
import dev.valnorex.config.ValnorexConfig;
import dev.valnorex.core.RenderCoordinator;
import dev.valnorex.hud.RecOverlay;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.List;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.*;
import net.irisshaders.api.IrisApi;
import net.minecraft.*;
import org.joml.Matrix4f;
import org.junit.jupiter.api.*;

/** Tests of the Fabric part, through the mod's own entry, events and hooks (FabricExample plays the host). */
class FabricTest {
    /**
     * Path of the config file the mod reads. Each test starts with it deleted, so the mod runs on
     * its defaults.
     */
    static final Path FILE = Paths.get("run", "config", "valnorex.json");
    static final CameraState S = CameraState.INSTANCE;

    @BeforeAll
    static void boot() throws Exception { start(); }

    /**
     * Runs both before and after each test, so no config file, shadow-pass flag, frame time or
     * open screen carries over into the next test.
     */
    @BeforeEach
    @AfterEach
    void clean() throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.deleteIfExists(FILE);
        // Deleting the file is not enough, because the cached config would otherwise outlive it.
        ValnorexConfig.invalidateCache();
        IrisApi.shadowPass = false;
        // Frames of 16 ms stay clear of auto-quality. At 45 ms it halves uniforms such as
        // CAStrength, which would break the exact values other tests expect.
        frameMillis = 16;
        client.method_1507(null);
        stand();
        // A short run lets springs and the reloaded config settle before any assertion.
        run(0.05);
    }

    /** Saves defaults edited by the given code as the config file (the mod picks it up at the next frame/tick). */
    static void config(Consumer<ValnorexConfig> edit) throws Exception {
        ValnorexConfig c = new ValnorexConfig();
        edit.accept(c);
        c.save();
        // A save reaches the mod only at the next frame or tick, so the helper runs briefly before
        // returning.
        run(0.05);
    }

    /**
     * Matches the whole drawn text exactly. Partial matches, such as anything ending in "%", need
     * their own stream filter.
     */
    static boolean drawn(String text) { return class_332.DRAWN.stream().anyMatch(d -> text.equals(d.text())); }

    static class_339 row(class_437 s, String label) {
        // Rows are matched by label prefix because a slider label also carries its current value.
        return s.method_25396().stream().filter(w -> w.method_25369().getString().startsWith(label)).findFirst().orElseThrow();
    }

    /**
     * Four vertices means one quad drawn with the valnorex:post program.
     */
    static boolean postDrawn() { return class_289.DRAWS.stream().anyMatch(d -> "valnorex:post".equals(d.shader()) && d.vertices().size() == 4); }

    @Test
    void entryRegistersEverything() {
        assertTrue(LOG.toString().contains("Valnorex mod initialized!"));
        assertNotNull(class_7923.field_41172.method_10223(new class_2960("valnorex", "breath")));
        assertTrue(SHADERS.containsKey("valnorex:post") && SHADERS.containsKey("valnorex:dofblur") && PostEffects.isRegistered());
        // renderBlur returns true only when the dofblur program was actually handed to the mod,
        // not merely registered.
        assertTrue(PostEffects.renderBlur(4f), "dofblur program handed to the mod");
        // Exactly one listener per event. A second registration would run the effects twice per
        // frame or tick.
        assertEquals(1, HudRenderCallback.EVENT.listeners().size());
        assertEquals(1, WorldRenderEvents.AFTER_ENTITIES.listeners().size());
        assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listeners().size());
        assertTrue(KeyBindingHelper.REGISTERED.contains(ValnorexClient.toggleRecKey) && ValnorexClient.toggleRecKey.method_1415());
        assertEquals("Toggle REC Overlay / Valnorex", class_2561.method_43471(ValnorexClient.toggleRecKey.method_1431()).getString()
                + " / " + class_2561.method_43471(ValnorexClient.toggleRecKey.method_1423()).getString(), "key binding labels translated");
        assertEquals(1, GunShootEvent.CALLBACK.listeners().size(), "tacz in the mod list: bridge linked");
        assertEquals(1, GunReloadEvent.CALLBACK.listeners().size());
    }

    @Test
    void cameraHookMovesAndTurnsTheCameraPerMovement() throws Exception {
        run(0.6);
        // After 0.6 s of settling, the chest cam sits 0.3 below the eye and pitches about 10
        // degrees down.
        assertEquals(eye.field_1351 - 0.3, camera.method_19326().field_1351, 0.06, "chest cam height");
        assertEquals(10, camera.method_19329(), 1.5, "chest cam pitch");
        player.velocity = new class_243(0, 0, 0.216); run(1.2);
        double walkLean = ValnorexEffects.getLeanPitch();
        assertTrue(walkLean > 0.8 && Math.abs(S.bobPhase) > 1, "walking leans and bobs");
        player.sprinting = true; player.velocity = new class_243(0, 0, 0.281); run(0.8);
        assertTrue(ValnorexEffects.getLeanPitch() > walkLean + 0.4, "sprint leans more");
        player.sprinting = false; player.sneaking = true; player.velocity = new class_243(0, 0, 0.06); run(1);
        assertTrue(ValnorexEffects.getLeanPitch() < 0.3, "sneak barely leans");
        stand(); player.pos = new class_243(0.5, 67, 0.5); player.onGround = false;
        while (!player.onGround) run(0.01);
        run(0.06);
        assertTrue(S.landPitchSpring.pos > 0.2, "landing gathers pitch");
        stand(); run(0.6); player.health = 12; run(0.05);
        assertTrue(S.damageAmp > 0.25 && S.landPitchSpring.pos > 0.05, "hit shakes and flinches");
        // Raising this flag while moving forward must read as a wall bump, which both nods the
        // pitch and smudges the lens.
        stand(); run(0.4); player.velocity = new class_243(0, 0, 0.2); run(0.2); player.field_5976 = true; run(0.06);
        assertTrue(S.lensSmudge > 0 && S.landPitchSpring.pos > 0.05, "wall bump nods and smudges");
        // With the mod disabled, camera height, yaw and pitch must equal the player's values with
        // zero tolerance.
        config(c -> c.enabled = false);
        stand(); player.yaw = 33; player.pitch = 12; run(0.2);
        assertEquals(eye.field_1351, camera.method_19326().field_1351, 0.0);
        assertEquals(33f, camera.method_19330(), 0f);
        assertEquals(12f, camera.method_19329(), 0f);
    }

    @Test
    void viewSmoothingRules() throws Exception {
        // The easing and snap rules must hold with inertia both on and off.
        for (boolean inertia : new boolean[] {true, false}) {
            stand();
            // Shake, sway and chest cam are off, so the yaw read back comes only from smoothing.
            config(c -> { c.inertiaEnabled = inertia; c.idleShake = 0; c.swayIntensity = 0; c.chestCamEnabled = false; });
            run(0.3); player.yaw = 30; frame();
            assertTrue(camera.method_19330() > 0.5 && camera.method_19330() < 25, "turn is eased, inertia=" + inertia);
            run(0.8);
            assertEquals(30, camera.method_19330(), 1.5);
            // The jump from 30 to 170 is 140 degrees, which is over the 100-degree limit, so the
            // camera reaches the target in a single frame.
            player.yaw = 170; frame();
            assertEquals(170, camera.method_19330(), 1.5, "a jump over 100 degrees snaps");
        }
    }

    @Test
    void footstepScalesBySurfaceAndSpeedAndSetsTheRate() throws Exception {
        player.velocity = new class_243(0, 0, 0.216);
        double[] kick = new double[3];
        class_2680[] blocks = {STONE, WOOL, STONE};
        for (int i = 0; i < 3; i++) {
            if (i == 2) player.velocity = new class_243(0, 0, 0.02);
            // Resetting the gain to 1 gives every step the same starting point, so the kick
            // reflects the surface and speed alone.
            S.surfaceGain = 1; double v = S.stepSpring.vel;
            ValnorexEffects.onFootstep(blocks[i]);
            // The kick is how much one footstep lowers stepSpring's velocity.
            kick[i] = v - S.stepSpring.vel;
        }
        assertTrue(kick[0] > kick[1] && kick[1] > 0, "stone strikes harder than wool");
        assertEquals(0, kick[2], 0, "too slow: no strike");
        player.velocity = new class_243(0, 0, 0.216);
        // Zeroed so the interval comes only from the two steps below.
        S.footInterval = 0; S.lastFootstepT = 0;
        // The interval is measured in real time. The 0.05 s tolerance absorbs sleep jitter around
        // the 300 ms.
        ValnorexEffects.onFootstep(STONE); Thread.sleep(300); ValnorexEffects.onFootstep(STONE);
        assertEquals(0.3, ValnorexEffects.getFootInterval(), 0.05);
        double p0 = S.bobPhase; frame();
        // Bob phase advances by pi per measured step. With a 0.3 s interval that is about 10.5
        // radians per second.
        assertEquals(Math.PI / S.footInterval, (S.bobPhase - p0) / ValnorexEffects.lastDt, 1e-6, "bob rate = pi per measured step");
    }

    @Test
    void renderHooksRollFovAndRefresh() throws Exception {
        player.health = 4; run(1);
        float roll = (float) ValnorexEffects.getRollTotal();
        assertTrue(Math.abs(roll) > 1);
        // Pitch and yaw through the host's own quaternions: near 180 degrees they lose float precision alike.
        Matrix4f view = new Matrix4f().rotationZ((float) Math.toRadians(roll)).rotate(class_7833.field_40714.rotationDegrees(camera.method_19329()))
                .rotate(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f));
        // Roll is applied first about Z, then pitch, then yaw plus 180, so the roll turns about
        // the view's own axis.
        assertTrue(worldMatrices.method_23760().method_23761().equals(view, 1e-4f), "roll turns the view about its own axis");
        // By default the chest cam widens the base 70 by a factor of 1.15, giving 80.5.
        assertEquals(70 * 1.15, fov, 1e-9);
        ValnorexConfig wide = new ValnorexConfig();
        wide.fovWideMult = 1.4;
        // Saved without a run, so only the render-start refresh in the next frame can pick it up:
        // 70 × 1.4 = 98.
        wide.save();
        frame();
        assertEquals(98, fov, 1e-9, "config refreshed at render start");
        config(c -> c.chestCamEnabled = false);
        // With the chest cam off, no widening applies and the FOV returns to the base 70.
        assertEquals(70, fov, 0);
    }

    @Test
    void postEffectsFollowConfigAndEnvironment() throws Exception {
        run(0.3);
        assertTrue(postDrawn());
        assertEquals(0.18f, uniform("FisheyeK1"), 1e-6);
        assertEquals(0.003f, uniform("CAStrength"), 1e-6);
        assertNotNull(SHADERS.get("valnorex:post").samplers.get("ScreenTex"), "reads the screen copy");
        assertTrue(PostEffects.renderBlur(4f));
        // Any uniform the mod sets but the program does not declare would show up in this set.
        SHADERS.values().forEach(p -> assertEquals(java.util.Set.of(), p.undeclared, "every uniform the mod sets is declared in " + p.id));
        player.health = 4; run(1.2);
        assertTrue(uniform("GrainStrength") > 0.1, "critical cam raises grain");
        stand(); player.submergedInWater = player.touchingWater = true; run(1);
        assertTrue(uniform("Underwater") > 0.9 && uniform("WaterRefraction") > 0.04);
        player.submergedInWater = player.touchingWater = false; run(0.1);
        assertTrue(uniform("LensDrops") > 0.9, "drops after leaving water");
        // Light is held at 1 for 1.2 s and then jumps to 15. The flash comes from that jump, not
        // from the light level.
        stand(); world.light = 1; run(1.2); world.light = 15; run(0.05);
        assertTrue(uniform("Exposure") > 1.2 && uniform("LensCond") > 0.3, "flash after a light jump");
        // A time of 6000 with pitch -90 looks straight up at the noon sun.
        world.timeOfDay = 6000; player.pitch = -90; run(1.2);
        assertTrue(uniform("Ghost") > 0.3, "ghost toward the noon sun overhead");
        player.pitch = 30; world.light = 5; run(1.5);
        assertTrue(uniform("Ghost") < 0.3 && uniform("Dust") > 0.3, "dust in mid light");
        stand(); run(0.2); player.yaw = 50; run(0.05);
        // Blur comes from angular velocity, so a 50-degree turn after settling must give a nonzero
        // x.
        assertTrue(Math.abs(SHADERS.get("valnorex:post").method_34582("BlurVec").values[0]) > 0.001, "motion blur from angular velocity");
        config(c -> c.postFXEnabled = false);
        assertFalse(postDrawn());
    }

    @Test
    void autoQualityHalvesUnder40AndRestoresOver55() throws Exception {
        // 45 ms frames are about 22 FPS, under 40. After 1.6 s CAStrength is halved from 0.003 to
        // 0.0015.
        frameMillis = 45; run(1.6);
        assertEquals(0.0015f, uniform("CAStrength"), 1e-6);
        assertTrue(LOG.toString().contains("auto-quality: DEGRADADO"));
        // 12 ms frames are about 83 FPS, over 55, which restores full strength. The log lines are
        // matched in the wording the mod uses.
        frameMillis = 12; run(2.2);
        assertEquals(0.003f, uniform("CAStrength"), 1e-6);
        assertTrue(LOG.toString().contains("auto-quality: restaurado"));
    }

    @Test
    void waterDrawsOnlyInWater() throws Exception {
        config(c -> c.waveSpeed = 2);
        player.submergedInWater = player.touchingWater = true; run(0.2);
        double w0 = WaterEffects.getWaveTime(); long t0 = System.nanoTime();
        run(1);
        // Wave time advances by waveSpeed per real second, so 2 × ~1 s gives ~2. The 0.15
        // tolerance covers timing slack.
        assertEquals(2 * (System.nanoTime() - t0) / 1e9, WaterEffects.getWaveTime() - w0, 0.15, "wave time advances by waveSpeed");
        assertEquals(8, RenderSystem.getShaderFogEnd(), 1e-4);
        List<class_289.Draw> water = class_289.DRAWS.stream().filter(d -> d.format().equals("POSITION_COLOR")).toList();
        assertEquals(2, water.size(), "caustics and surface");
        // The surface is a 24 × 24 grid of quads with 4 vertices each, which is 2304 vertices.
        assertEquals(24 * 24 * 4, water.get(1).vertices().size());
        assertTrue(water.stream().allMatch(d -> "minecraft:position_color".equals(d.shader())), "drawn with the position-colour program");
        assertTrue(water.get(1).vertices().stream().allMatch(v -> Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]) < 20), "drawn around the camera");
        // v[3] is alpha. It exceeds 0.4 only on foam crests and stays under 0.11 elsewhere.
        assertTrue(water.get(1).vertices().stream().anyMatch(v -> v[3] > 0.4f) && water.get(1).vertices().stream().anyMatch(v -> v[3] < 0.11f), "foam whitens crests only");
        player.submergedInWater = player.touchingWater = false; run(0.1);
        assertTrue(class_289.DRAWS.stream().noneMatch(d -> d.format().equals("POSITION_COLOR")));
        config(c -> c.waterEnabled = false);
        // With water disabled, even touching water must draw nothing and leave the wave time
        // frozen.
        player.touchingWater = true; double w1 = WaterEffects.getWaveTime(); run(0.2);
        assertTrue(class_289.DRAWS.stream().noneMatch(d -> d.format().equals("POSITION_COLOR")));
        assertEquals(w1, WaterEffects.getWaveTime(), 0);
    }

    @Test
    void recOverlayAndItsKey() throws Exception {
        run(0.1);
        assertTrue(drawn("REC") && drawn("NEXUS-7 VALNOREX") && drawn("100%"));
        assertTrue(class_332.DRAWN.stream().anyMatch(d -> d.text() != null && d.text().matches("854x480 \\d+FPS")));
        assertTrue(class_332.DRAWN.stream().anyMatch(d -> d.text() != null && d.text().matches("\\d\\d:\\d\\d:\\d\\d")));
        Field battery = RecOverlay.class.getDeclaredField("battery"), drain = RecOverlay.class.getDeclaredField("lastDrain");
        battery.setAccessible(true); drain.setAccessible(true);
        // Each row holds the stored battery, the percent expected after this frame, and the
        // expected bar colour. A value of 8 stays at 8.
        int[][] cases = {{51, 50, 0xFFFFAA00}, {21, 20, 0xFFFF5555}, {8, 8, 0xFFFF5555}, {90, 89, 0xFF55FF55}};
        for (int[] c : cases) {
            // Setting the last drain just past 180 s ago makes this frame drain, so 51 is shown as
            // 50.
            battery.set(null, c[0]); drain.set(null, System.currentTimeMillis() - 180_001); frame();
            assertTrue(drawn(c[1] + "%"), "battery " + c[1]);
            assertTrue(class_332.DRAWN.stream().anyMatch(d -> d.text() == null && d.color() == c[2]), "colour at " + c[1]);
        }
        config(c -> { c.recOverlayBattery = false; c.recOverlayInfo = false; c.recOverlayTimestamp = false; });
        assertTrue(drawn("REC") && !drawn("NEXUS-7 VALNOREX") && class_332.DRAWN.stream().noneMatch(d -> d.text() != null && d.text().endsWith("%")));
        client.field_1690.field_1842 = true; frame(); client.field_1690.field_1842 = false;
        assertFalse(drawn("REC"), "HUD hidden");
        // The file and cache are cleared, so the toggle has to write the saved state itself.
        Files.delete(FILE); ValnorexConfig.invalidateCache();
        ValnorexClient.toggleRecKey.press(); tick(); frame();
        assertFalse(drawn("REC"));
        assertFalse(ValnorexConfig.load().recOverlayEnabled, "saved");
        assertEquals("REC overlay: OFF", player.actionBar.get(player.actionBar.size() - 1));
        ValnorexClient.toggleRecKey.press(); tick();
        assertEquals("REC overlay: ON", player.actionBar.get(player.actionBar.size() - 1));
        // After the tick consumed it, the press must not trigger a second flip.
        assertFalse(ValnorexClient.toggleRecKey.method_1436(), "one flip per press");
    }

    @Test
    void configFileLoadSanitizeReloadPresets() throws Exception {
        assertEquals(new ValnorexConfig().bobbing, ValnorexConfig.load().bobbing, "no file: defaults");
        Files.writeString(FILE, "{ not json");
        assertEquals(0.55, ValnorexConfig.load().bobbing, "malformed: defaults");
        // Out-of-range values are clamped on load: bobbing 9 becomes 2.0, fisheyeK1 -1 becomes 0,
        // and waveSpeed 0 becomes 0.1.
        Files.writeString(FILE, "{\"bobbing\": 9, \"fisheyeK1\": -1, \"waveSpeed\": 0}");
        ValnorexConfig c = ValnorexConfig.load();
        assertEquals(2.0, c.bobbing); assertEquals(0.0, c.fisheyeK1); assertEquals(0.1, c.waveSpeed);
        c.bobbing = 1.25; c.save();
        tick();
        assertEquals(1.25, ValnorexEffects.getConfig().bobbing, "hot reload on the next tick");
        c.applyPreset("EXTREME");
        assertEquals(1.2, c.bobbing); assertEquals(2.6, c.idleShakeFrequency); assertEquals("EXTREME", c.preset);
        c.applyPreset("raw gopro");
        assertEquals(1.40, c.fovWideMult);
        c.applyPreset("TACTICAL");
        assertEquals(1.05, c.fovWideMult); assertEquals(0.3, c.bobbing);
        ValnorexConfig horror = new ValnorexConfig();
        horror.applyPreset("HORROR"); horror.applyPreset("NORMAL");
        // Comparing the full JSON checks every field, so NORMAL must reset everything HORROR
        // touched.
        assertEquals(new Gson().toJson(new ValnorexConfig()), new Gson().toJson(horror), "NORMAL after HORROR restores every preset value");
        c.applyPreset("NOPE");
        // An unknown preset name is stored, but the values left by TACTICAL remain.
        assertEquals("NOPE", c.preset); assertEquals(0.3, c.bobbing, "unknown preset changes nothing else");
    }

    @Test
    void configScreenFromModMenu() throws Exception {
        class_437 parent = new class_437(class_2561.method_43470("Mods")) {};
        class_437 screen = ((ModMenuApi) entrypoint("modmenu")).getModConfigScreenFactory().create(parent);
        client.method_1507(screen); frame();
        assertTrue(drawn("Smoothing & Motion") && drawn("Valnorex Settings"));
        assertTrue(class_289.DRAWS.stream().anyMatch(d -> "valnorex:dofblur".equals(d.shader())), "blurred background");
        List<class_339> ws = screen.method_25396();
        class_339 s0 = ws.get(2), s1 = ws.get(3);
        assertTrue(s0 instanceof class_357 && s0.method_46427() == s1.method_46427() && s1.method_46426() > s0.method_46426(), "two columns");
        // The click lands 75% along the track, inset 4 px on each side, so 0.75 × 1.5 gives 1.125.
        screen.method_25402(s0.method_46426() + 4 + 0.75 * (s0.method_25368() - 8), s0.method_46427() + 2, 0);
        assertEquals(1.125, ValnorexConfig.load().stepSmoothing, 1e-9, "slider maps onto [0, 1.5] and saves");
        class_339 tg = ws.stream().filter(w -> w.method_25369().getString().endsWith(": ON")).findFirst().orElseThrow();
        screen.method_25402(tg.method_46426() + 2, tg.method_46427() + 2, 0);
        assertTrue(tg.method_25369().getString().endsWith(": OFF"));
        assertFalse(ValnorexConfig.load().taczSwayEnabled);
        int y0 = row(screen, "Idle Shake:").method_46427();
        // Two scroll units move the rows up 32 px, which is 16 px per unit.
        screen.method_25401(0, 0, -2);
        assertEquals(y0 - 32, row(screen, "Idle Shake:").method_46427(), "scroll moves rows");
        for (String p : new String[] {"INTENSE", "EXTREME"}) {
            // The preset button is the last widget, and each click moves to the next preset.
            class_339 preset = screen.method_25396().get(screen.method_25396().size() - 1);
            screen.method_25402(preset.method_46426() + 2, preset.method_46427() + 2, 0);
            assertEquals("Preset: " + p, screen.method_25396().get(screen.method_25396().size() - 1).method_25369().getString());
        }
        java.util.Set<String> shown = new java.util.TreeSet<>();
        // Scrolls one unit per frame over 60 frames, so every row is drawn at least once.
        for (int i = 0; i < 60; i++, screen.method_25401(0, 0, -1)) {
            frame();
            class_332.DRAWN.stream().filter(d -> d.text() != null).forEach(d -> shown.add(d.text()));
        }
        // Text still shaped like a translation key means a translation is missing.
        assertTrue(shown.stream().noneMatch(t -> t.matches("(?s).*\\b(valnorex|options|key)\\.\\w.*")), "no raw translation keys: " + shown);
        screen.method_25401(0, 0, -500); frame();
        assertTrue(drawn(class_2561.method_43471("valnorex.config.motionSicknessWarning").getString()), "EXTREME warning");
        // Widget 1 must restore the defaults: preset NORMAL, step smoothing 0.65 and TaCZ sway on.
        screen.method_25402(screen.method_25396().get(1).method_46426() + 2, screen.method_25396().get(1).method_46427() + 2, 0);
        screen.method_25419();
        assertSame(parent, client.field_1755);
        ValnorexConfig saved = ValnorexConfig.load();
        assertEquals("NORMAL", saved.preset); assertEquals(0.65, saved.stepSmoothing); assertTrue(saved.taczSwayEnabled);
    }

    @Test
    void taczGunMotion() throws Exception {
        run(0.6);
        // Events from another player, or from the server side, must leave recoil and reload nod at
        // zero.
        GunShootEvent.CALLBACK.invoker().post(new GunShootEvent(other, LogicalSide.CLIENT));
        GunShootEvent.CALLBACK.invoker().post(new GunShootEvent(player, LogicalSide.SERVER));
        GunReloadEvent.CALLBACK.invoker().post(new GunReloadEvent(other, LogicalSide.CLIENT));
        run(0.05);
        assertEquals(0, TaczGunRealism.getRecoilPitch(), 1e-3, "others' events do nothing");
        assertEquals(0, TaczGunRealism.getReloadNod(), 1e-3);
        Matrix4f before = new Matrix4f(gunPose.method_23760().method_23761());
        GunShootEvent.CALLBACK.invoker().post(new GunShootEvent(player, LogicalSide.CLIENT));
        GunReloadEvent.CALLBACK.invoker().post(new GunReloadEvent(player, LogicalSide.CLIENT));
        run(0.05);
        assertTrue(TaczGunRealism.getRecoilPitch() > 0.005 && TaczGunRealism.getReloadNod() < -0.05);
        assertFalse(gunPose.method_23760().method_23761().equals(before, 1e-3f), "gun transform applies it");
        IClientPlayerGunOperator.AIMING.put(player, 0.5f); frame();
        assertEquals(0.5f, TaczBridge.getAimAmount());
        stand(); player.sprinting = true; player.velocity = new class_243(0, 0, 0.281); run(1);
        assertTrue(TaczGunRealism.getLowerAmount() > 0.8 && TaczGunRealism.getRunSwayT() > 1);
        stand(); player.pos = new class_243(0.5, 67, 0.5); player.onGround = false;
        while (!player.onGround) run(0.01);
        run(0.05);
        assertTrue(TaczGunRealism.getLandLag() < -0.05, "landing lags the gun");
        stand(); world.solidBlocks.add(new class_2338(0, 65, 1)); run(0.5);
        assertEquals(0.5, TaczGunRealism.getWallPull(), 0.05, "wall half a block ahead");
        Field inited = TaczBridge.class.getDeclaredField("inited");
        inited.setAccessible(true);
        // Clearing inited makes the bridge act as absent. The finally block restores it so later
        // tests still see the bridge.
        inited.set(null, false);
        try {
            IClientPlayerGunOperator.AIMING.put(player, 1f); run(0.5);
            assertEquals(0, TaczBridge.getAimAmount());
            assertEquals(0, TaczGunRealism.getWallPull(), 0.02, "bridge off: no wall pull");
        } finally { inited.set(null, true); }
    }

    @Test
    void breathSoundAtCycleEnd() throws Exception {
        run(1);
        int n = player.sounds.size();
        // breathT sits just short of 2π, so the next frame crosses the cycle end and plays exactly
        // one breath.
        S.breathT = 2 * Math.PI - 1e-4; frame();
        assertEquals(n + 1, player.sounds.size());
        assertTrue(player.sounds.get(n).matches("valnorex:breath vol=0\\.[3-5]\\d pitch=1\\.00"), player.sounds.get(n));
        // A long run time with the gate fully open counts as exhausted, and the breath plays at
        // pitch 1.65.
        player.sprinting = true; player.velocity = new class_243(0, 0, 0.281); S.runTime = 30; S.breathGate = 1;
        S.breathT = 2 * Math.PI - 1e-4; frame();
        assertTrue(player.sounds.get(player.sounds.size() - 1).endsWith("pitch=1.65"), "exhausted: faster, louder");
        // A gate of 0.1 means the breath is not visible, so no sound plays.
        player.sprinting = false; player.velocity = new class_243(0, 0, 0.2); S.runTime = 0; S.breathGate = 0.1;
        n = player.sounds.size(); S.breathT = 2 * Math.PI - 1e-4; frame();
        assertEquals(n, player.sounds.size(), "breath not visible: silent");
    }

    @Test
    void diagEvery60Ticks() {
        int from = LOG.length();
        for (int i = 0; i < 60; i++) tick();
        String out = LOG.substring(from);
        // The split uses a -1 limit so a match at the very end still counts. Sixty ticks must give
        // exactly one diag line.
        assertEquals(1, out.split("\\[diag] tick=", -1).length - 1, out);
    }

    @Test
    void irisShadowPassSkips() throws Exception {
        long frames = RenderCoordinator.frames, skips = RenderCoordinator.shadowSkips;
        IrisApi.shadowPass = true;
        run(0.2);
        // During a shadow pass no frame is counted and nothing post-processed is drawn.
        assertEquals(frames, RenderCoordinator.frames);
        assertTrue(RenderCoordinator.shadowSkips > skips);
        assertFalse(postDrawn());
    }
}
