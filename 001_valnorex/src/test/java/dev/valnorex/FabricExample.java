/*
 * Runs the mod's client entrypoint outside a running game and prints what it computes. start
 * copies stderr into LOG, reads fabric.mod.json, runs the client initializer, records the core
 * shaders it registers and finds the mixin hook methods by reflection. frame calls those hooks in
 * a fixed order on one shared camera, tick moves the player under gravity and fires
 * END_CLIENT_TICK, and run interleaves them in real time at 20 ticks per second. main scripts
 * movement, damage, water, light, gun events, the REC key and the config screen, printing poses,
 * uniforms and drawn text after each phase. All state is static, so start must come first and each
 * phase inherits what the previous one left.
 */
package dev.valnorex;

import cn.sh1rocu.tacz.api.LogicalSide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator;
import com.tacz.guns.api.event.common.GunReloadEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.client.model.BedrockGunModel;
import com.terraformersmc.modmenu.api.ModMenuApi;
import dev.valnorex.camera.*;
import dev.valnorex.config.ValnorexConfig;
import dev.valnorex.core.RenderCoordinator;
import dev.valnorex.mixin.*;
import java.io.*;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Collectors;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.*;
import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.api.IrisApi;
import net.minecraft.*;
import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Start example: plays the Fabric host for Valnorex on the stand-ins and prints what the mod computes. */
public final class FabricExample {
    /** Everything printed to stderr (the mod's slf4j log) since start. */
    public static final StringBuffer LOG = new StringBuffer();
    /**
     * Filled during shader registration, keyed by the id's string form; uniform and u look up
     * "valnorex:post" here, so they work only after registration has put that entry in.
     */
    public static final Map<String, class_5944> SHADERS = new HashMap<>();
    /**
     * Two distinct block states assigned to stepBlock so footsteps on different surfaces can be
     * compared.
     */
    public static final class_2680 STONE = new class_2680(class_2498.field_11544), WOOL = new class_2680(class_2498.field_11543);
    public static class_310 client;
    public static class_638 world;
    public static class_746 player;
    public static class_1297 other;
    /**
     * One camera reused for every frame, so the mod's hooks see the state the previous frame left
     * on it.
     */
    public static final class_4184 camera = new class_4184();
    public static class_4587 worldMatrices, gunPose;
    public static double fov;
    /** The vanilla camera position of the last frame (before the mod's hook). */
    public static class_243 eye;
    public static boolean vanillaBobFlag;
    /** Footstep surface while walking (null: no steps), frame length (ms) the host aims at. */
    public static class_2680 stepBlock;
    /**
     * 16 ms targets about 60 frames per second; main switches to 40 for about 25.
     */
    public static long frameMillis = 16;
    private static JsonObject meta;
    /**
     * Anonymous subclass whose accessors forward to the shared camera, so the hook's reads and
     * writes land on it.
     */
    private static CameraMixin cameraHook;
    private static final GameRendererMixin rendererHook = new GameRendererMixin();
    /**
     * Resolved once in start by exact method name and reused each frame.
     */
    private static Method onUpdate, onRenderWorld, applyRoll, vanillaBob, wideFov, postFX, gunTransform;
    /**
     * lastTick advances by exactly 50 ms per tick, keeping ticks on a fixed 20 Hz grid; secStart
     * and secFrames count frames for the once-per-second FPS value.
     */
    private static long lastTick, lastStep, secStart;
    private static int secFrames;

    /**
     * synchronized with an early return, so only the first call initialises; order matters: stderr
     * is redirected before the initializer logs, and the mod list is filled before the initializer
     * runs.
     */
    public static synchronized void start() throws Exception {
        if (client != null) return;
        PrintStream err = System.err;
        // Each byte goes to the original stderr and to a line buffer; only on '\n' is the line
        // decoded as UTF-8 and appended to LOG, so multibyte characters are never split and a
        // trailing line without a newline never reaches LOG.
        System.setErr(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();
            @Override public void write(int b) {
                err.write(b);
                line.write(b);
                if (b == '\n') { LOG.append(line.toString(StandardCharsets.UTF_8)); line.reset(); }
            }
        }, true));
        client = new class_310();
        try (Reader r = new InputStreamReader(FabricExample.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            meta = JsonParser.parseReader(r).getAsJsonObject();
        }
        // The mod's own id is taken from the manifest, so the list always matches whatever
        // fabric.mod.json declares.
        FabricLoader.getInstance().mods.addAll(List.of("minecraft", "fabricloader", "fabric-api", meta.get("id").getAsString(), "modmenu", "tacz", "iris"));
        ((ClientModInitializer) entrypoint("client")).onInitializeClient();
        // Resource load: the host builds the core shaders the mod registered.
        CoreShaderRegistrationCallback.EVENT.invoker().registerShaders((id, fmt, cb) ->
                CoreShaderRegistrationCallback.RegistrationContext.CLASSPATH.register(id, fmt, p -> { SHADERS.put(id.toString(), p); cb.accept(p); }));
        cameraHook = new CameraMixin() {
            @Override protected void method_19325(float yaw, float pitch) { camera.method_19325(yaw, pitch); }
            @Override protected void method_19322(class_243 pos) { camera.method_19322(pos); }
            @Override public float method_19330() { return camera.method_19330(); }
            @Override public float method_19329() { return camera.method_19329(); }
            @Override public class_243 method_19326() { return camera.method_19326(); }
        };
        // hook throws if a name is missing, so a renamed mixin method fails here at start rather
        // than mid-frame.
        onUpdate = hook(CameraMixin.class, "valnorex$onUpdate");
        onRenderWorld = hook(GameRendererMixin.class, "valnorex$onRenderWorld");
        applyRoll = hook(GameRendererMixin.class, "valnorex$applyRoll");
        vanillaBob = hook(GameRendererMixin.class, "valnorex$vanillaBob");
        wideFov = hook(GameRendererMixin.class, "valnorex$wideFov");
        postFX = hook(GameRendererMixin.class, "valnorex$postFX");
        gunTransform = hook(TaczGunTransformMixin.class, "valnorex$applySway");
        // world comes first because the player and the other entity are built with it.
        world = new class_638();
        player = new class_746(world);
        other = new class_1297(world);
        client.field_1687 = world;
        client.field_1724 = player;
        // stand fixes the starting pose, and lastTick and secStart are set just before the first
        // frame so its partial tick starts near zero.
        stand();
        lastTick = secStart = System.nanoTime();
    }

    /** Instantiates the first entrypoint of the given kind that fabric.mod.json names. */
    public static Object entrypoint(String kind) throws Exception {
        // Takes the first class name in entrypoints[kind] and calls its no-arg constructor; a
        // missing kind or class throws.
        return Class.forName(meta.getAsJsonObject("entrypoints").getAsJsonArray(kind).get(0).getAsString())
                .getDeclaredConstructor().newInstance();
    }

    private static Method hook(Class<?> c, String name) {
        Method m = Arrays.stream(c.getDeclaredMethods()).filter(x -> x.getName().equals(name)).findFirst().orElseThrow();
        m.setAccessible(true);
        return m;
    }

    /** Player standing still on the ground at (0.5, 64, 0.5), facing +Z, in bright daylight, dry, healthy. */
    public static void stand() {
        // Resets every field the script changes, so each phase that calls stand starts from the
        // same pose and world.
        player.pos = new class_243(0.5, 64, 0.5);
        player.velocity = new class_243(0, 0, 0);
        player.yaw = player.pitch = 0;
        player.sprinting = player.sneaking = player.submergedInWater = player.touchingWater = player.field_5976 = false;
        player.onGround = true;
        player.field_6017 = 0;
        player.health = 20;
        world.light = 15; world.raining = false; world.timeOfDay = 1000;
        world.solidBlocks.clear();
        stepBlock = null;
        // Clearing the aim map keeps an aim set in an earlier phase from leaking into the next.
        IClientPlayerGunOperator.AIMING.clear();
    }

    /** One frame, calling the mod's hooks in the host's order. */
    public static void frame() throws Exception {
        long now = System.nanoTime();
        // Fraction of the current 50 ms tick, capped at 1; 25 ms after the last tick gives 0.5.
        float td = Math.min(1f, (now - lastTick) / 5e7f);
        client.method_1522().method_1235(true);
        // Recorded draws and drawn text are cleared each frame, so after run they hold only the
        // last frame's output, which main prints.
        class_289.DRAWS.clear();
        class_332.DRAWN.clear();
        RenderSystem.setShaderGameTime(world.timeOfDay, td);
        CallbackInfo ci = new CallbackInfo();
        camera.method_19321(world, player, false, false, td);
        // Captured after the vanilla update but before the mod's camera hook, so pose reports the
        // mod's vertical offset as the difference from this.
        eye = camera.method_19326();
        onUpdate.invoke(cameraHook, world, player, false, false, td, ci);
        worldMatrices = new class_4587();
        // The mod's world hook runs before the pitch and yaw rotations (yaw plus 180), roll is
        // applied after them, then the bob hook.
        onRenderWorld.invoke(rendererHook, td, now, worldMatrices, ci);
        worldMatrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));
        worldMatrices.method_22907(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f));
        applyRoll.invoke(rendererHook, td, now, worldMatrices, ci);
        vanillaBob.invoke(rendererHook, new class_757(), worldMatrices, td);
        // 70.0 is the incoming FOV the hook receives; whatever it sets as the return value becomes
        // fov.
        CallbackInfoReturnable<Double> cir = new CallbackInfoReturnable<>(70.0);
        wideFov.invoke(rendererHook, camera, td, true, cir);
        fov = cir.getReturnValue();
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext(worldMatrices, camera));
        gunPose = new class_4587();
        // Invoked with a null receiver, so this hook must be static; it writes into a fresh
        // gunPose each frame.
        gunTransform.invoke(null, player, new class_1799(), gunPose, new BedrockGunModel(), td, ci);
        // Post-processing runs after the world and gun passes and before the HUD and any open
        // screen.
        postFX.invoke(rendererHook, td, now, worldMatrices, ci);
        class_332 ctx = new class_332(client);
        HudRenderCallback.EVENT.invoker().onHudRender(ctx, td);
        if (client.field_1755 != null) client.field_1755.method_25394(ctx, 0, 0, td);
        secFrames++;
        // Frames are counted per wall-clock second and published as currentFps, then the count
        // restarts.
        if (now - secStart >= 1_000_000_000L) { client.currentFps = secFrames; secFrames = 0; secStart = now; }
    }

    /** One client tick: the player moves by its velocity (falling under gravity), then END_CLIENT_TICK. */
    public static void tick() {
        // Adds 0.08 of downward speed per tick while airborne and adds each downward step to the
        // fall distance; from y 68 at rest, y is 64.4 after 9 ticks and 63.6 after 10, which snaps
        // to 64 with a fall of 4.4.
        class_243 v = player.velocity;
        if (!player.onGround) {
            player.velocity = v = new class_243(v.field_1352, v.field_1351 - 0.08, v.field_1350);
            if (v.field_1351 < 0) player.field_6017 -= (float) v.field_1351;
        }
        // With field_5976 set the whole move is skipped, vertical included, which holds the player
        // in place at a wall.
        if (!player.field_5976) player.pos = player.pos.method_1031(v.field_1352, v.field_1351, v.field_1350);
        // Landing clamps y to 64 and zeroes vertical speed; the fall distance survives the landing
        // tick and is cleared on the next one.
        if (!player.onGround && player.pos.field_1351 <= 64) {
            player.pos = new class_243(player.pos.field_1352, 64, player.pos.field_1350);
            player.velocity = new class_243(v.field_1352, 0, v.field_1350);
            player.onGround = true;
        } else if (player.onGround) player.field_6017 = 0;
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /** Runs frames (really sleeping toward frameMillis) and 20 ticks per second for the given time. */
    public static void run(double seconds) throws Exception {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            long f0 = System.nanoTime();
            frame();
            // When a frame runs long, several ticks are caught up here, each moving lastTick
            // forward by exactly 50 ms.
            while (System.nanoTime() - lastTick >= 50_000_000L) { tick(); lastTick += 50_000_000L; }
            // Calls the footstep effect every 0.5 s while a surface is set and the player is on
            // the ground.
            if (stepBlock != null && player.onGround && f0 - lastStep >= 500_000_000L) {
                ValnorexEffects.onFootstep(stepBlock); // what EntityMixin's step hook calls for the local player
                lastStep = f0;
            }
            // Sleeps only the part of the frame budget left; a frame that overran does not sleep
            // at all.
            long left = frameMillis * 1_000_000L - (System.nanoTime() - f0);
            if (left > 0) Thread.sleep(left / 1_000_000L, (int) (left % 1_000_000L));
        }
    }

    /**
     * Returns only the first value of the named uniform.
     */
    public static float uniform(String name) { return SHADERS.get("valnorex:post").method_34582(name).values[0]; }

    static String u(String... names) {
        return Arrays.stream(names).map(n -> SHADERS.get("valnorex:post").method_34582(n).toString()).collect(Collectors.joining(" "));
    }

    /**
     * dy is the camera height minus eye, that is the offset the mod added on top of the vanilla
     * position.
     */
    static void pose(String phase) {
        class_243 p = camera.method_19326();
        System.out.printf("[%s] camera dy=%+.3f yaw=%.2f pitch=%.2f roll=%.2f fov=%.1f | bobY=%.3f step=%.3f landP=%.2f foot=%.2f lean=%.2f%n",
                phase, p.field_1351 - eye.field_1351, camera.method_19330(), camera.method_19329(), ValnorexEffects.getRollTotal(), fov,
                ValnorexEffects.getBobVertical(), ValnorexEffects.getStepOffsetY(), CameraState.INSTANCE.landPitchSpring.pos, ValnorexEffects.getFootRoll(), ValnorexEffects.getLeanPitch());
    }

    static void out(String line) { System.out.println(line); }

    static String strings() {
        return class_332.DRAWN.stream().filter(d -> d.text() != null).map(class_332.Drawn::text).collect(Collectors.joining(" | "));
    }

    static String gun() {
        // Prints the 3x3 rotation part row by row and m30..m32 as the translation of the gun pose.
        Matrix4f m = gunPose.method_23760().method_23761();
        return String.format("gun pose rows [%.3f %.3f %.3f | %.3f %.3f %.3f | %.3f %.3f %.3f] t=(%.3f %.3f %.3f) recoil=%.2f nod=%.2f lower=%.2f land=%.2f wall=%.2f aim=%.1f",
                m.m00(), m.m10(), m.m20(), m.m01(), m.m11(), m.m21(), m.m02(), m.m12(), m.m22(), m.m30(), m.m31(), m.m32(),
                TaczGunRealism.getRecoilPitch(), TaczGunRealism.getReloadNod(), TaczGunRealism.getLowerAmount(),
                TaczGunRealism.getLandLag(), TaczGunRealism.getWallPull(), TaczBridge.getAimAmount());
    }

    /**
     * Clicks 4 px inside the widget's left edge plus frac of the width less 8 px, 1 px below its
     * top, with button 0; width 200 and frac 0.75 land 148 px from the left, then 0.1 s of frames
     * let the screen redraw.
     */
    static void click(class_339 w, double frac) throws Exception {
        client.field_1755.method_25402(w.method_46426() + 4 + frac * (w.method_25368() - 8), w.method_46427() + 1, 0);
        run(0.1);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info"); // mvn -q sets it to error in-process
        // Removing the file makes every run start from field defaults.
        Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("valnorex.json")); // fresh profile
        start();
        out("[start] mods=" + FabricLoader.getInstance().mods + " sound valnorex:breath="
                + (class_7923.field_41172.method_10223(new class_2960("valnorex", "breath")) != null) + " shaders=" + SHADERS.keySet()
                + " key=" + ValnorexClient.toggleRecKey.method_1431() + " unbound=" + ValnorexClient.toggleRecKey.method_1415()
                + " hud=" + HudRenderCallback.EVENT.listeners().size() + " afterEntities=" + WorldRenderEvents.AFTER_ENTITIES.listeners().size()
                + " tick=" + ClientTickEvents.END_CLIENT_TICK.listeners().size() + " taczShoot=" + GunShootEvent.CALLBACK.listeners().size());
        run(2); pose("stand");
        out("[post] " + u("Exposure", "GrainStrength", "CAStrength", "FisheyeK1", "VignetteBlur", "EdgeProfile", "ScreenSize"));
        out("[hud] " + strings() + " | fills=" + class_332.DRAWN.stream().filter(d -> d.text() == null).count());
        // 0.216 blocks per tick is 4.32 blocks per second at 20 ticks; sprint and sneak below use
        // 0.281 and 0.065.
        player.velocity = new class_243(0, 0, 0.216); stepBlock = STONE; run(3); pose("walk stone");
        stepBlock = WOOL; run(1.5); pose("walk wool");
        System.out.printf("[steps] count=%d interval=%.3fs%n", ValnorexEffects.footstepCount, ValnorexEffects.getFootInterval());
        player.sprinting = true; player.velocity = new class_243(0, 0, 0.281); run(3); pose("sprint");
        out("[gun sprint] " + gun());
        player.sprinting = false; player.sneaking = true; player.velocity = new class_243(0, 0, 0.065); run(1.5); pose("sneak");
        stand(); player.pos = new class_243(0.5, 68, 0.5); player.onGround = false;
        while (player.pos.field_1351 > 64.5) run(0.02);
        pose("falling, fall=" + player.field_6017); while (!player.onGround) run(0.01); run(0.1); pose("landed"); out("[gun land] " + gun()); run(1);
        player.health = 14; run(0.1); pose("hit"); player.health = 4; run(2); pose("critical");
        out("[post critical] " + u("Exposure", "GrainStrength"));
        // The player is stopped and a solid block is placed 0.31 ahead on the z axis at y 65.
        stand(); player.velocity = new class_243(0, 0, 0.216); run(0.3); player.field_5976 = true; // walked into a block face 0.3 ahead
        world.solidBlocks.add(new class_2338(0, 65, (int) Math.floor(player.pos.field_1350 + 0.31)));
        run(0.5); pose("wall bump"); out("[gun wall] " + gun());
        stand(); player.submergedInWater = player.touchingWater = true; run(2); pose("underwater");
        out("[water] " + class_289.DRAWS.stream().map(d -> d.mode() + " " + d.format() + " " + d.shader() + " quads=" + d.vertices().size() / 4).collect(Collectors.joining(", "))
                + String.format(" fog=%.1f..%.1f wave=%.2f", RenderSystem.getShaderFogStart(), RenderSystem.getShaderFogEnd(), WaterEffects.getWaveTime()));
        // Takes the first recorded draw with exactly 2304 vertices and, within it, the vertex with
        // the largest element 3, printing elements 3 to 6 as colour.
        float[] foam = class_289.DRAWS.stream().filter(d -> d.vertices().size() == 2304).findFirst().orElseThrow().vertices().stream().max(Comparator.comparingDouble(v -> v[3])).orElseThrow();
        System.out.printf("[water] foam colour r=%.2f g=%.2f b=%.2f a=%.2f | %s%n", foam[3], foam[4], foam[5], foam[6], u("Underwater", "WaterRefraction"));
        player.submergedInWater = player.touchingWater = false; world.raining = true; run(0.5);
        out("[out of water, rain] draws=" + class_289.DRAWS.size() + " " + u("LensDrops", "Underwater"));
        stand(); world.light = 2; run(1.5); world.light = 15; run(0.1);
        out("[light jump] " + u("Exposure", "LensCond"));
        world.timeOfDay = 6000; player.pitch = -90; run(2); out("[sun] " + u("Ghost"));
        stand(); world.light = 5; run(2); out("[mid light] " + u("Dust"));
        frameMillis = 40; run(1.5); out("[25 fps] " + u("CAStrength", "Dust"));
        frameMillis = 16; run(2); out("[60 fps] " + u("CAStrength", "Dust"));
        stand(); player.yaw = 0; run(0.2); player.yaw = 40; run(0.05); out("[turn] " + u("BlurVec")); run(0.5);
        // The skip counter is read before and after, so the output shows only skips during this
        // phase.
        IrisApi.shadowPass = true; long skips = RenderCoordinator.shadowSkips; run(0.3);
        out("[iris shadow pass] skips+=" + (RenderCoordinator.shadowSkips - skips) + " postDraws=" + class_289.DRAWS.size());
        IrisApi.shadowPass = false;
        stand(); run(0.3);
        GunShootEvent.CALLBACK.invoker().post(new GunShootEvent(player, LogicalSide.CLIENT)); run(0.05);
        out("[shot] " + gun()); run(0.6);
        // Same event fired for another entity, so the gun output can be compared with the player's
        // own shot.
        GunShootEvent.CALLBACK.invoker().post(new GunShootEvent(other, LogicalSide.CLIENT)); run(0.05);
        out("[other's shot] " + gun());
        GunReloadEvent.CALLBACK.invoker().post(new GunReloadEvent(player, LogicalSide.CLIENT)); run(0.1);
        out("[reload] " + gun()); run(0.6);
        IClientPlayerGunOperator.AIMING.put(player, 1f); player.velocity = new class_243(0, 0, 0.2); run(1);
        System.out.printf("[aim] sway yaw=%.3f pitch=%.3f %s%n", TaczSway.getYawOffset(), TaczSway.getPitchOffset(), gun());
        // save clears the config cache, so the next loadCached read sees enabled=false.
        ValnorexConfig cfg = ValnorexConfig.load(); cfg.enabled = false; cfg.save(); run(0.3); pose("config file edited: enabled=false");
        cfg.enabled = true; cfg.save();
        stand(); ValnorexClient.toggleRecKey.press(); run(0.2);
        // The path is relative to the working directory and the check relies on pretty-printed
        // spacing.
        out("[REC key] actionBar=" + player.actionBar + " hud=" + strings() + " file=" + Files.readString(Paths.get("run/config/valnorex.json")).contains("\"recOverlayEnabled\": false"));
        ValnorexClient.toggleRecKey.press(); run(0.2);
        out("[REC key] actionBar=" + player.actionBar);
        CameraState st = CameraState.INSTANCE; st.breathT = 2 * Math.PI - 0.01; run(0.1);
        out("[breath] sounds=" + player.sounds);
        class_437 parent = new class_437(class_2561.method_43470("Mod Menu")) {};
        client.method_1507(((ModMenuApi) entrypoint("modmenu")).getModConfigScreenFactory().create(parent)); run(0.1);
        out("[screen] shaders=" + class_289.DRAWS.stream().map(class_289.Draw::shader).distinct().toList() + " drew: " + strings());
        List<class_339> ws = client.field_1755.method_25396();
        class_339 slider = ws.stream().filter(w -> w instanceof class_357).findFirst().orElseThrow();
        click(slider, 0.75); out("[screen] slider -> " + slider.method_25369().getString());
        class_339 toggle = ws.stream().filter(w -> w instanceof class_4185 && w.method_25369().getString().endsWith("ON")).findFirst().orElseThrow();
        click(toggle, 0.5); out("[screen] toggle -> " + toggle.method_25369().getString());
        // The widget list is fetched anew before each click on its last entry.
        for (int i = 0; i < 2; i++) { List<class_339> c = client.field_1755.method_25396(); click(c.get(c.size() - 1), 0.5); }
        client.field_1755.method_25401(100, 100, -200); run(0.1);
        out("[screen] preset EXTREME, scrolled to the end: " + strings());
        // Clicks the second widget, whose effect is printed as the state after Reset.
        click(client.field_1755.method_25396().get(1), 0.5);
        out("[screen] after Reset: " + client.field_1755.method_25396().get(client.field_1755.method_25396().size() - 1).method_25369().getString());
        client.field_1755.method_25419();
        // Closing the screen comes first, so the file read here holds what the screen saved.
        String saved = Files.readString(Paths.get("run/config/valnorex.json"));
        out("[screen closed] back to parent=" + (client.field_1755 == parent) + " saved: " + Arrays.stream(saved.split("\n"))
                .filter(l -> l.matches(".*\"(preset|stepSmoothing|taczSwayEnabled|bobbing|recOverlayEnabled)\".*")).map(String::trim).collect(Collectors.joining(" ")));
    }
}
