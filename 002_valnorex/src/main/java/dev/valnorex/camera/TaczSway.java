/*
 * Turns the final view direction into a sway offset: two springs chase the view yaw and pitch each
 * frame, and how far they lag behind becomes the yaw and pitch offsets, scaled by intensity and
 * reduced while aiming. A third spring fades a noise drift in while the player both moves and
 * aims. update must run once per frame, since it measures real time between calls and advances the
 * aim state through TaczBridge before reading it. The getters only return what the last update
 * stored.
 */
package dev.valnorex.camera;

import dev.valnorex.config.ValnorexConfig;
import dev.valnorex.core.GameState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;

/**
 * Camera sway driven by a critically/under-damped spring (not raw sin noise).
 * Also manages a separate movement sway spring that fades in only while moving + aiming.
 * The sway offsets are the spring's lag behind the current view direction.
 */
public class TaczSway {

    private static final CameraState state = CameraState.INSTANCE;

    private static boolean inited = false;
    private static long lastNanos = 0L;

    // sway springs (angular, degrees)
    private static final Spring yawSpring   = new Spring();
    private static final Spring pitchSpring = new Spring();

    // movement sway amount (fades in/out smoothly)
    private static final Spring moveSpring  = new Spring();

    public static double lastYawOffset = 0.0;
    public static double lastPitchOffset = 0.0;
    public static boolean hookLogado = false;

    /**
     * Seconds since the previous call; the first call yields 0 because lastNanos starts at 0.
     */
    private static double frameDelta() {
        long now = System.nanoTime();
        double dt = (lastNanos == 0L) ? 0.0 : (now - lastNanos) / 1_000_000_000.0;
        lastNanos = now;
        return Mth.m_14036_((float) dt, 0.0f, 0.1f);
    }

    /** Map the user "overshoot" slider (0..1, 0 = none) to a damping ratio. */
    private static double dampingRatio(double overshoot) {
        // Inverts the second-order overshoot relation; e.g. overshoot 0.1 gives ln 10 ≈ 2.303 and
        // zeta ≈ 2.303 / 3.895 ≈ 0.59, while input near zero returns 1 (critically damped) and
        // never reaches the log of zero.
        if (overshoot <= 0.0005) return 1.0;
        double ln = Math.log(1.0 / overshoot);
        double zeta = ln / Math.sqrt(Math.PI * Math.PI + ln * ln);
        return Mth.m_14036_((float) zeta, 0.1f, 1.0f);
    }

    public static void update() {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.taczSwayEnabled) {
            // Clearing inited makes the next enabled frame snap both springs onto the view, so old
            // lag is not released as a swing.
            inited = false;
            lastYawOffset = 0.0;
            lastPitchOffset = 0.0;
            moveSpring.reset();
            return;
        }

        double dt = frameDelta();
        TaczBridge.tickFrame();
        float aim = TaczBridge.getAimAmount();

        float targetYaw = state.finalViewYaw;
        float targetPitch = state.finalViewPitch;

        if (!inited) {
            yawSpring.snap(targetYaw);
            pitchSpring.snap(targetPitch);
            inited = true;
        }

        // A gap over 100 degrees (wrapped for yaw) is snapped instead of sprung, so the offset
        // never swings through a huge jump.
        if (Math.abs(Mth.m_14175_(targetYaw - yawSpring.pos)) > 100.0) {
            yawSpring.snap(targetYaw);
        }
        if (Math.abs(targetPitch - pitchSpring.pos) > 100.0) {
            pitchSpring.snap(targetPitch);
        }

        // Example: a sway speed of 2 gives 2π·2·0.9 ≈ 11.3 rad/s.
        double omega = 2.0 * Math.PI * cfg.taczSwaySpeed * 0.9;
        double zeta = dampingRatio(cfg.taczSwayOvershoot);

        yawSpring.stepWrapped(dt, omega, zeta, targetYaw);
        pitchSpring.step(dt, omega, zeta, targetPitch);

        double yawOff = Mth.m_14177_((float) (yawSpring.pos - targetYaw))
                * cfg.taczSwayIntensity;
        // Each offset is the spring's lag behind the view; yaw lag is wrapped so crossing the ±180
        // seam does not read as a near-full turn.
        double pitchOff = (pitchSpring.pos - targetPitch) * cfg.taczSwayIntensity;

        // ADS stabilization
        if (cfg.taczAdsStabilization && aim > 0.0f) {
            // Full aim leaves 45% of the spring lag.
            double stab = 1.0 - 0.55 * aim;
            yawOff *= stab;
            pitchOff *= stab;
        }

        // ---- movement sway (only while moving AND aiming) ----
        double moveTarget = 0.0;
        // At sprint speed the target is 2.5·aim; below aim 0.5 it stays 0, so the drift fades out
        // through the spring.
        if (cfg.taczMovePenaltyEnabled && aim > 0.5f) {
            LocalPlayer p = Minecraft.m_91087_().f_91074_;
            if (p != null) {
                double spd = Math.sqrt(p.m_20184_().f_82479_ * p.m_20184_().f_82479_
                        + p.m_20184_().f_82481_ * p.m_20184_().f_82481_);
                // horizontal speed normalized against the sprint speed
                moveTarget = Mth.m_14008_(spd / GameState.SPRINT_SPEED, 0.0, 1.0) * 2.5 * aim;
            }
        }
        moveSpring.step(dt, 2 * Math.PI * 2.5, 0.9, moveTarget);

        // Below 0.01 the drift is skipped; the fixed second coordinates keep yaw and pitch
        // sampling different lines of the noise.
        if (moveSpring.pos > 0.01) {
            // drift driven by the micro-shake clock
            double driftY = TemporalSmoother.perlin2D(state.microT * 0.5, 13.7);
            double driftP = TemporalSmoother.perlin2D(17.3, state.microT * 0.45);
            yawOff += driftY * moveSpring.pos;
            pitchOff += driftP * moveSpring.pos * 0.6;
        }

        lastYawOffset = yawOff;
        lastPitchOffset = pitchOff;
    }

    public static double getYawOffset() { return lastYawOffset; }
    public static double getPitchOffset() { return lastPitchOffset; }
}
