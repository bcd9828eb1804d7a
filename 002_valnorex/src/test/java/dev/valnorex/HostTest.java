package dev.valnorex;

import dev.valnorex.camera.ValnorexEffects;
import dev.valnorex.config.ValnorexConfig;
import java.nio.file.*;
import java.util.function.*;
import net.irisshaders.api.IrisApi;
import org.junit.jupiter.api.*;

/** Shared set-up: one started client per JVM; each test gets a fresh world and the default config. */
abstract class HostTest {
    static final Path CFG = Paths.get("run", "config", "valnorex.json");

    @BeforeAll static void boot() throws Exception { ForgeExample.start(); }

    /**
     * Cleans before each test as well, so the first test starts from the defaults even if a file
     * is left over, and the shadow pass starts off.
     */
    @BeforeEach void fresh() throws Exception { clean(); IrisApi.shadowPass = false; ForgeExample.joinWorld(); }

    @AfterEach void clean() throws Exception {
        Files.deleteIfExists(CFG);
        ValnorexConfig.invalidateCache();
        // The defaults reach the running mod now, not only at the next reload.
        ValnorexEffects.updateConfig(ValnorexConfig.load());
        ForgeExample.mc.m_91152_(null);
        ForgeExample.mc.f_91066_.f_92062_ = false;
    }

    /** Saves a config edited from the defaults (the mod picks it up at the next frame/tick). */
    static ValnorexConfig config(Consumer<ValnorexConfig> edit) {
        // Starts from the defaults, not from the current file, so edits from earlier in a test do
        // not carry over.
        ValnorexConfig c = new ValnorexConfig();
        edit.accept(c);
        c.save();
        return c;
    }

    /** Runs frames for `seconds`, sampling `probe` after each. */
    static java.util.DoubleSummaryStatistics sample(double seconds, DoubleSupplier probe) {
        var st = new java.util.DoubleSummaryStatistics();
        long end = System.nanoTime() + (long) (seconds * 1e9);
        // Each run(1/60) normally draws one frame, so there is about one sample per frame.
        while (System.nanoTime() < end) { ForgeExample.run(1 / 60.0); st.accept(probe.getAsDouble()); }
        return st;
    }

    /**
     * Takes the first component. A missing uniform throws a NullPointerException.
     */
    static float post(String uniform) { return ForgeExample.uniforms("valnorex:post").get(uniform)[0]; }

    static long postDraws() { return ForgeExample.draws.stream().filter(d -> d.shader().equals("valnorex:post")).count(); }
}
