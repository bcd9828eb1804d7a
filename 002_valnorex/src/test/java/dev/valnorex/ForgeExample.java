/*
 * Plays a Forge client around the mod: start finds the @Mod class named in mods.toml, posts its
 * registration and setup events and looks up the mixin hook methods by reflection; joinWorld then
 * places a player. run interleaves 20 Hz ticks with rate-limited frames, and each frame calls the
 * camera, render, FOV, gun and post hooks in host order, storing fov, view and gun matrices, the
 * peak kick, the HUD and the draws in static fields. All state is static and shared, so start must
 * come before joinWorld, and joinWorld before any run or frame. play scripts phases that change
 * player and world state and prints the resulting pose and shader uniforms.
 */
package dev.valnorex;

import cn.sh1rocu.tacz.api.LogicalSide;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.*;
import com.mojang.math.Axis;
import com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator;
import com.tacz.guns.api.event.common.*;
import com.tacz.guns.client.model.BedrockGunModel;
import dev.valnorex.camera.*;
import dev.valnorex.config.ValnorexConfig;
import dev.valnorex.core.RenderCoordinator;
import dev.valnorex.mixin.*;
import java.io.*;
import java.lang.reflect.*;
import java.net.URI;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.*;
import java.util.stream.Stream;
import net.irisshaders.api.IrisApi;
import net.minecraft.client.*;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.*;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory;
import net.minecraftforge.client.event.*;
import net.minecraftforge.client.gui.overlay.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.*;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.*;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.injection.callback.*;

/** Start example: plays the Forge host for Valnorex on the stand-in game (test sources, not shipped). */
public final class ForgeExample {
    static Minecraft mc;
    static LocalPlayer player;
    static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();
    static final List<ShaderInstance> SHADERS = new ArrayList<>();
    /**
     * Collects everything written to stderr once start has redirected it, alongside the normal
     * output.
     */
    static final StringBuffer LOG = new StringBuffer();
    static final HostCamera camera = new HostCamera();
    /**
     * fov is the value returned through the FOV hook from a base of 70; kick is the largest
     * landing-spring magnitude seen since it was last set to 0.
     */
    static double fov, kick;
    static Matrix4f view = new Matrix4f(), gun = new Matrix4f();
    static GuiGraphics hud = new GuiGraphics();
    /**
     * Immutable copy of the previous frame's draws, read after run returns.
     */
    static List<Tesselator.Draw> draws = List.of();
    static BlockState stepBlock;
    static Runnable onTick = () -> {};
    static long ticks;
    /**
     * 50 ms in nanoseconds, giving 20 ticks per second.
     */
    static final long TICK = 50_000_000L;
    static long lastTick, fpsStart;
    static int fpsFrames;
    /**
     * walked is horizontal distance scaled by 0.6; nextStep is the next whole number it must pass
     * for a footstep.
     */
    static double walked, nextStep;
    static final GameRendererMixin renderer = new GameRendererMixin();
    static CameraMixin cameraHook;
    /**
     * Hook methods found by hook() in start, invoked through call().
     */
    static Method onUpdate, renderStart, roll, bob, wideFov, postFX, gunHook;

    /** The vanilla camera; the mixin's @Shadow members reach its protected setters through it. */
    static final class HostCamera extends Camera {
        /**
         * Exposes the protected setters so the CameraMixin subclass in start can forward to this
         * shared camera.
         */
        void rotate(float y, float p) { m_90572_(y, p); }
        void move(Vec3 v) { m_90581_(v); }
    }

    /** Creates the client and loads the mod through mods.toml (once per JVM). */
    static synchronized void start() throws Exception {
        // Returns at once after the first successful call, so tests can call it repeatedly.
        if (mc != null) return;
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info"); // the game's log config
        PrintStream err = System.err;
        // Each written byte goes both to the original stderr and to LOG; the stream is created
        // with autoflush.
        System.setErr(new PrintStream(new OutputStream() {
            public void write(int b) { err.write(b); LOG.append((char) b); }
            public void write(byte[] b, int o, int n) { err.write(b, o, n); LOG.append(new String(b, o, n)); }
        }, true));
        mc = new Minecraft();
        // The TACZ mod id is listed unless the system property is exactly "false".
        if (!"false".equals(System.getProperty("valnorex.example.tacz"))) ModList.get().add("tacz");
        Class<?> entry = modClass();
        // Creates the loading context before the mod is constructed; the mod event bus is then
        // read back from it.
        new FMLJavaModLoadingContext(new EventBus());
        entry.getConstructor().newInstance();
        var bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Registration, key, overlay and shader events go out before client setup, so setup sees
        // everything registered.
        bus.post(new RegisterEvent(ForgeRegistries.SOUND_EVENTS));
        bus.post(new RegisterKeyMappingsEvent(mc.f_91066_));
        bus.post(new RegisterGuiOverlaysEvent(OVERLAYS));
        bus.post(new RegisterShadersEvent(mc.m_91098_(), SHADERS));
        bus.post(new FMLClientSetupEvent());
        // Forwards the mixin's protected setters and public getters to the shared HostCamera, so
        // hook code reads and moves that camera.
        cameraHook = new CameraMixin() {
            protected void m_90572_(float y, float p) { camera.rotate(y, p); }
            protected void m_90581_(Vec3 v) { camera.move(v); }
            public float m_90590_() { return camera.m_90590_(); }
            public float m_90589_() { return camera.m_90589_(); }
            public Vec3 m_90583_() { return camera.m_90583_(); }
        };
        onUpdate = hook(CameraMixin.class, "onUpdate");
        renderStart = hook(GameRendererMixin.class, "onRenderLevel");
        roll = hook(GameRendererMixin.class, "applyRoll");
        bob = hook(GameRendererMixin.class, "vanillaBob");
        wideFov = hook(GameRendererMixin.class, "wideFov");
        postFX = hook(GameRendererMixin.class, "postFX");
        gunHook = hook(TaczGunTransformMixin.class, "applySway");
    }

    /** The class whose @Mod value is the modId that META-INF/mods.toml names. */
    static Class<?> modClass() throws Exception {
        // A resource inside a jar needs a zip filesystem open before Paths.get can resolve it;
        // going up two levels from META-INF/mods.toml reaches the classpath root.
        URI uri = ForgeExample.class.getClassLoader().getResource("META-INF/mods.toml").toURI();
        if ("jar".equals(uri.getScheme())) FileSystems.newFileSystem(uri, Map.of());
        Path toml = Paths.get(uri), root = toml.getParent().getParent();
        // (?s) lets the lazy .*? cross lines, capturing the first modId after a [[mods]] header.
        Matcher m = Pattern.compile("(?s)\\[\\[mods]].*?modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(toml));
        if (!m.find()) throw new IllegalStateException("no modId in mods.toml");
        ModList.get().add(m.group(1));
        try (Stream<Path> s = Files.walk(root)) {
            for (Path p : s.filter(f -> f.toString().endsWith(".class")).toList()) {
                // Turns a relative path into a class name, e.g. dev/valnorex/X.class becomes
                // dev.valnorex.X, on both separator styles.
                String n = root.relativize(p).toString().replace('/', '.').replace('\\', '.').replaceAll("\\.class$", "");
                // Loads without initializing just to read the annotation; only the matching class
                // is initialized by the second forName.
                Mod mod = Class.forName(n, false, ForgeExample.class.getClassLoader()).getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(m.group(1))) return Class.forName(n);
            }
        }
        throw new IllegalStateException("no @Mod(\"" + m.group(1) + "\") class");
    }

    static Method hook(Class<?> c, String name) {
        // Mixin hooks carry a valnorex$ prefix; the first declared method with that name is made
        // accessible and returned, otherwise start fails.
        for (Method m : c.getDeclaredMethods()) if (m.getName().equals("valnorex$" + name)) { m.setAccessible(true); return m; }
        throw new IllegalStateException("no hook " + name);
    }

    static void call(Method m, Object self, Object... args) {
        // Rethrows the cause of a failed reflective call unchecked, so the hook's own exception
        // appears in the trace.
        try { m.invoke(self, args); } catch (ReflectiveOperationException e) { throw new RuntimeException(e.getCause()); }
    }

    /** Joins a fresh flat world, standing at (0.5, 64, 0.5). */
    static void joinWorld() {
        // Each call makes a new level and player, clears stepBlock and onTick, and restarts the
        // timers so the next run does not replay missed ticks.
        Level level = new Level();
        player = new LocalPlayer(level);
        player.setPos(0.5, 64, 0.5);
        mc.f_91073_ = level;
        mc.f_91074_ = player;
        mc.running = true;
        stepBlock = null; onTick = () -> {};
        lastTick = fpsStart = System.nanoTime();
    }

    /** One client tick: the player moves (footstep each 1/0.6 block walked, as vanilla), then Forge's tick events. */
    static void tick() {
        LocalPlayer p = mc.f_91074_;
        if (p != null) {
            // Runs before the player's tick so per-tick changes such as yaw steps apply in that
            // same tick.
            onTick.run();
            p.tick();
            p.level.dayTime++;
            // At a speed of 0.216 per tick walked grows by 0.1296, so it crosses a whole number
            // about every 7.7 ticks, roughly 0.39 s between footsteps.
            walked += Math.hypot(p.x - p.xo, p.z - p.zo) * 0.6;
            if (stepBlock != null && p.onGround && !p.inWater && walked > nextStep) {
                // Setting the threshold to the next integer gives at most one footstep per tick,
                // even if walked jumps past several integers.
                nextStep = (int) walked + 1;
                ValnorexEffects.onFootstep(stepBlock); // what EntityMixin's playStepSound hook calls
            }
        }
        ticks++;
        // START and END are posted every tick, even with no player.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame, the mod's hooks in the host's order. */
    static void frame(float pt) {
        // Cleared first so the copied draws belong only to this frame.
        Tesselator.DRAWS.clear();
        mc.m_91385_().m_83947_(true);
        GuiGraphics g = new GuiGraphics();
        if (mc.f_91073_ != null && mc.f_91074_ != null) {
            long start = System.nanoTime();
            CallbackInfo ci = new CallbackInfo();
            RenderSystem.setShaderGameTime(mc.f_91073_.dayTime, pt);
            // The vanilla camera setup runs first and the mod's hook then runs with the same
            // arguments, so the hook adjusts the vanilla placement.
            camera.m_90575_(mc.f_91073_, mc.f_91074_, false, false, pt);
            call(onUpdate, cameraHook, mc.f_91073_, mc.f_91074_, false, false, pt, ci);
            PoseStack pose = new PoseStack();
            call(renderStart, renderer, pt, start, pose, ci);
            // The two camera rotations go into the pose between the render-start and roll hooks,
            // the order the view matrix test checks.
            pose.m_252781_(Axis.f_252529_.m_252977_(camera.m_90589_()));
            pose.m_252781_(Axis.f_252436_.m_252977_(camera.m_90590_() + 180f));
            call(roll, renderer, pt, start, pose, ci);
            call(bob, renderer, new GameRenderer(), pose, pt);
            // The FOV hook receives 70 as the default return value and may replace it.
            var f = new CallbackInfoReturnable<>(70.0);
            call(wideFov, renderer, camera, pt, true, f);
            fov = f.getReturnValue();
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, camera));
            PoseStack gunPose = new PoseStack();
            // The gun hook is static, so it gets a null receiver, and it writes into its own pose,
            // later read as the gun matrix.
            call(gunHook, null, mc.f_91074_, new ItemStack(), gunPose, new BedrockGunModel(), pt, ci);
            call(postFX, renderer, pt, start, pose, ci);
            view = pose.m_85850_().m_252922_();
            gun = gunPose.m_85850_().m_252922_();
            kick = Math.max(kick, Math.abs(CameraState.INSTANCE.landPitchSpring.pos));
        }
        // Overlays draw unless the f_92062_ option is set, but always while a screen is open.
        if (!mc.f_91066_.f_92062_ || mc.f_91080_ != null)
            OVERLAYS.values().forEach(o -> o.render(new ForgeGui(mc), g, pt, mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_()));
        if (mc.f_91080_ != null) mc.f_91080_.m_88315_(g, 0, 0, pt);
        hud = g;
        draws = List.copyOf(Tesselator.DRAWS);
    }

    /** Runs frames at up to `fps` per second (really sleeping) and 20 ticks per second. */
    static void run(double seconds, int fps) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (mc.running && System.nanoTime() < end) {
            long t = System.nanoTime();
            // After more than ten ticks of lag the backlog shrinks to one tick, so a pause does
            // not cause a burst of catch-up ticks.
            if (t - lastTick > 10 * TICK) lastTick = t - TICK;
            while (t - lastTick >= TICK && mc.running) { tick(); lastTick += TICK; }
            // Partial tick is the fraction of a tick since the last one, from 0 up to just under
            // 1.
            frame((t - lastTick) / (float) TICK);
            // Counts every frame and publishes the count to mc.fps once a full second has passed.
            if (++fpsFrames > 0 && t - fpsStart >= 1_000_000_000L) { mc.fps = fpsFrames; fpsFrames = 0; fpsStart = t; }
            // Sleeps the rest of the 1/fps frame budget; when the frame overran, the wait is zero
            // or negative and no sleep happens.
            LockSupport.parkNanos(t + 1_000_000_000L / fps - System.nanoTime());
        }
        // If the client stopped during the run, the script ends by unwinding to main.
        if (!mc.running) throw new SessionEnded();
    }

    /** The client stopped (the mod's smoke auto-quit left the world): the script ends there. */
    static final class SessionEnded extends RuntimeException {}

    static void run(double seconds) { run(seconds, 60); }

    /**
     * Sets only forward motion along z and keeps the current vertical motion, so a jump in
     * progress continues.
     */
    static void walk(double speed) { player.motion = new Vec3(0, player.motion.f_82480_, speed); }

    static Map<String, float[]> uniforms(String shader) {
        Map<String, float[]> u = new LinkedHashMap<>();
        // Merges uniforms from every shader with that name; a later shader's value replaces an
        // earlier one with the same uniform name.
        SHADERS.stream().filter(s -> s.m_173365_().equals(shader)).forEach(s -> s.uniforms().forEach(x -> u.put(x.getName(), x.values)));
        return u;
    }

    static AbstractWidget widget(String key) {
        String t = Component.m_237115_(key).getString();
        // Matches on the start of the translated label, so labels followed by a value such as ":
        // ON" still match; throws with the label when none does.
        return mc.f_91080_.m_6702_().stream().filter(w -> w.m_6035_().getString().startsWith(t)).findFirst().orElseThrow(() -> new NoSuchElementException(t));
    }

    /**
     * Clicks at fraction fx across the widget's width, two pixels below its top edge.
     */
    static void click(AbstractWidget w, double fx) { mc.f_91080_.m_6375_(w.m_252754_() + fx * w.m_5711_(), w.m_252907_() + 2, 0); }

    static List<String> texts() { return hud.drawn.stream().filter(o -> o.text() != null).map(Object::toString).toList(); }

    static void say(String fmt, Object... a) { System.out.println("[host] " + f(fmt, a)); }

    static String pose() {
        return f("cam dy=%+.3f yaw=%.2f pitch=%.2f roll=%+.2f fov=%.1f", camera.m_90583_().f_82480_ - player.y - player.eyeHeight,
                camera.m_90590_(), camera.m_90589_(), ValnorexEffects.getRollTotal(), fov);
    }

    static String post(String... names) {
        StringBuilder b = new StringBuilder();
        for (String n : names) b.append(n).append('=').append(Arrays.toString(uniforms("valnorex:post").get(n))).append(' ');
        return b.toString();
    }

    static String f(String fmt, Object... a) { return String.format(Locale.ROOT, fmt, a); }

    /**
     * Runs setup, then measures over the phase: kick restarts at 0 and the sound count is noted so
     * only sounds from this phase are printed.
     */
    static void phase(String name, double seconds, Runnable setup, String... uniforms) {
        setup.run();
        int s0 = player.sounds.size();
        kick = 0;
        run(seconds);
        // Gun rotation is converted from radians to degrees before printing.
        Vector3f r = gun.getEulerAnglesXYZ(new Vector3f()).mul((float) (180 / Math.PI)), t = gun.getTranslation(new Vector3f());
        say("%-9s %s%s | %s| gun rot=(%.2f,%.2f,%.2f) t=(%.3f,%.3f,%.3f)%s", name, pose(), kick > 0.05 ? f(" peak-kick=%.2f", kick) : "",
                post(uniforms), r.x, r.y, r.z, t.x, t.y, t.z, player.sounds.size() > s0 ? " | sound " + player.sounds.subList(s0, player.sounds.size()) : "");
    }

    static void aim(float a) { ((IClientPlayerGunOperator.Operator) IClientPlayerGunOperator.fromLocalPlayer(player)).aimingProgress = a; }

    public static void main(String[] args) throws Exception {
        start();
        say("loaded %s; sounds=%s shaders=%s overlays=%s keys=%s configScreen=%s tacz shoot/reload callbacks=%d/%d", modClass().getSimpleName(),
                ForgeRegistries.SOUND_EVENTS.getKeys(), SHADERS.stream().map(ShaderInstance::m_173365_).toList(), OVERLAYS.keySet(),
                mc.f_91066_.keyMappings.stream().map(k -> k.getName() + (k.isUnbound() ? " (unbound)" : "")).toList(),
                ModLoadingContext.get().getExtensionPoint(ConfigScreenFactory.class).isPresent(), GunShootEvent.CALLBACK.listeners().size(), GunReloadEvent.CALLBACK.listeners().size());
        joinWorld();
        // SessionEnded ends the script early; the summary below still prints.
        try {
            play();
        } catch (SessionEnded ended) {
            // the client left the world before the end of the script
        }
        say("session ends: ticks=%d frames=%d world=%s", ticks, ValnorexEffects.frames, mc.f_91073_ != null ? "joined" : "left");
    }

    /**
     * Phases run in order and each builds on the state left by the previous one, e.g. sneak clears
     * sprinting and water clears the wall blocks.
     */
    static void play() throws IOException {
        LocalPlayer p = player;
        Level lv = p.level;
        CameraState st = CameraState.INSTANCE;
        phase("stand", 3.5, () -> {}, "Exposure");
        say("post uniforms: %s", post(uniforms("valnorex:post").keySet().toArray(new String[0])));
        phase("walk", 2, () -> { stepBlock = new BlockState(SoundType.f_56742_); walk(0.216); });
        say("  footsteps on stone: %d, interval %.2fs, surface gain %.2f", ValnorexEffects.footstepCount, st.footInterval, st.surfaceGain);
        phase("walk-wool", 1.5, () -> stepBlock = new BlockState(SoundType.f_56745_));
        say("  footsteps: %d, surface gain %.2f (wool)", ValnorexEffects.footstepCount, st.surfaceGain);
        phase("sprint", 7.5, () -> { p.sprinting = true; walk(0.281); });
        phase("sneak", 1.5, () -> { p.sprinting = false; p.crouching = true; walk(0.065); });
        phase("jump", 1.5, () -> { p.crouching = false; p.motion = new Vec3(0, 0.42, 0); });
        phase("fall6", 2, () -> p.setPos(p.x, 70, p.z));
        phase("hurt", 1, () -> p.health = 14, "LensSmudge");
        phase("critical", 2, () -> p.health = 4, "Exposure", "GrainStrength");
        phase("wall", 1.5, () -> { p.health = 20; p.setPos(0.5, 64, 0.2); lv.solidBlocks.add(new BlockPos(0, 65, 2)); walk(0.216); }, "LensSmudge");
        phase("water", 2, () -> { lv.solidBlocks.clear(); p.inWater = p.underWater = true; stepBlock = null; walk(0.05); }, "Underwater", "WaterRefraction");
        // Takes the first draw with 2304 vertices, or an empty array; the loop reads 7-float
        // records from offset 3 and keeps the four values whose first is largest.
        float[] foam = new float[4], surf = draws.stream().filter(d -> d.vertices() == 2304).findFirst().map(Tesselator.Draw::data).orElse(new float[0]);
        for (int i = 3; i < surf.length; i += 7) if (surf[i] > foam[0]) foam = Arrays.copyOfRange(surf, i, i + 4);
        say("  water draws %s; foam colour %s; fog %.1f..%.1f; waveTime %.2f", draws.stream().map(d -> d.format() + " " + d.shader() + " x" + d.vertices() / 4).toList(),
                Arrays.toString(foam), RenderSystem.getShaderFogStart(), RenderSystem.getShaderFogEnd(), WaterEffects.getWaveTime());
        phase("out+rain", 2, () -> { p.inWater = p.underWater = false; lv.raining = true; walk(0); }, "Underwater", "LensDrops");
        say("  water draws now: %d", draws.stream().filter(d -> d.format().equals("POSITION_COLOR")).count());
        phase("dark", 1.5, () -> { lv.raining = false; lv.light = 2; }, "Exposure", "GrainStrength");
        phase("light", 0.15, () -> lv.light = 15, "Exposure", "LensCond");
        phase("dust", 2, () -> lv.light = 5, "Dust");
        phase("fire", 0.12, () -> { lv.light = 15; new GunShootEvent(p, LogicalSide.CLIENT).post(); new GunShootEvent(new Entity(lv), LogicalSide.CLIENT).post(); });
        say("  recoil pitch/yaw %.3f/%.3f (own CLIENT shot; another entity's shot ignored)", TaczGunRealism.getRecoilPitch(), TaczGunRealism.getRecoilYaw());
        phase("reload", 0.3, () -> new GunReloadEvent(p, LogicalSide.CLIENT).post());
        say("  reload nod %.3f", TaczGunRealism.getReloadNod());
        phase("ads-walk", 1.5, () -> { aim(1); walk(0.216); });
        say("  ADS %.2f, sway yaw/pitch %.3f/%.3f", TaczBridge.getAimAmount(), TaczSway.getYawOffset(), TaczSway.getPitchOffset());
        phase("sun", 2, () -> { aim(0); walk(0); lv.dayTime = 3000; p.yRot = -90; p.xRot = -55; }, "Ghost");
        phase("turn", 1, () -> onTick = () -> p.yRot += 18, "BlurVec");
        onTick = () -> {};
        // The same measurements at 25 and 60 frames per second show how the effects react to frame
        // rate.
        run(2.5, 25); say("low fps %d: %s", mc.fps, post("CAStrength", "Dust", "GrainStrength"));
        run(2.5, 60); say("fps %d: %s", mc.fps, post("CAStrength", "Dust", "GrainStrength"));
        long skips = RenderCoordinator.shadowSkips;
        IrisApi.shadowPass = true;
        run(0.3);
        IrisApi.shadowPass = false;
        say("iris shadow pass: camera skips %d, post draws %d", RenderCoordinator.shadowSkips - skips, draws.stream().filter(d -> d.shader().equals("valnorex:post")).count());
        // The first registered key mapping is the one the mod registers for recording.
        KeyMapping rec = mc.f_91066_.keyMappings.get(0);
        rec.setKey(InputConstants.Type.KEYSYM.m_84895_(82)); // the player binds R
        // Two clicks toggle the setting on and back, each read after a short run.
        for (int i = 0; i < 2; i++) {
            KeyMapping.click(rec.getKey());
            run(0.3);
            say("REC key -> action bar %s; recOverlayEnabled=%s; hud %s", p.actionBar, ValnorexConfig.loadCached().recOverlayEnabled, hud.drawn);
        }
        screenSession();
        Path cfg = Paths.get("run", "config", "valnorex.json");
        String saved = Files.readString(cfg);
        // Edits the saved JSON text in place; the next frames pick up the change from the file,
        // and the original is written back afterwards.
        Files.writeString(cfg, saved.replace("\"bobbing\": 0.55", "\"bobbing\": 1.2").replace("\"disableVanillaBobbing\": true", "\"disableVanillaBobbing\": false"));
        run(0.2); // frames now call the vanilla-bob redirect with the flag off
        ValnorexConfig c = ValnorexEffects.getConfig();
        say("hot reload: file edited -> mod config bobbing=%.2f disableVanillaBobbing=%s", c.bobbing, c.disableVanillaBobbing);
        Files.writeString(cfg, saved);
        run(0.2);
    }

    static void screenSession() throws IOException {
        Screen parent = new Screen(Component.m_237113_("Mods")) {};
        mc.m_91152_(parent);
        mc.m_91152_(ModLoadingContext.get().getExtensionPoint(ConfigScreenFactory.class).orElseThrow().screenFunction().apply(mc, parent));
        run(0.1);
        say("config screen: %d widgets, blur draws %d, drew %s", mc.f_91080_.m_6702_().size(),
                draws.stream().filter(d -> d.shader().equals("valnorex:dofblur")).count(), texts().subList(0, 8));
        click(widget("valnorex.config.bobbing"), 0.75);
        click(widget("valnorex.config.taczSwayEnabled"), 0.5);
        // The preset widget is clicked twice, stepping through two presets.
        for (int i = 0; i < 2; i++) click(widget("Preset"), 0.5);
        say("slider/toggle/preset -> %s | %s | %s", widget("valnorex.config.bobbing").m_6035_().getString(),
                widget("valnorex.config.taczSwayEnabled").m_6035_().getString(), widget("Preset").m_6035_().getString());
        // A large negative scroll moves the list to its end.
        mc.f_91080_.m_6050_(0, 0, -100);
        run(0.1);
        say("scrolled to the end: %s", texts().stream().filter(t -> !t.matches(".*: ([-0-9]|ON|OFF).*")).toList());
        click(widget("valnorex.config.reset"), 0.5);
        // The printout then checks whether the current screen is the parent again and shows the
        // saved settings.
        mc.f_91080_.m_7379_();
        say("closed: back to parent=%s; saved %s", mc.f_91080_ == parent, Files.readAllLines(Paths.get("run", "config", "valnorex.json")).stream()
                .filter(l -> l.matches(".*\"(preset|bobbing|taczSwayEnabled|recOverlayEnabled)\".*")).map(String::trim).toList());
        // Clears the screen so later frames run without it.
        mc.m_91152_(null);
    }
}
