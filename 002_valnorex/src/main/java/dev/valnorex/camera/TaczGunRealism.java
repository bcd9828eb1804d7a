package dev.valnorex.camera;

import dev.valnorex.config.ValnorexConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;

/**
 * Physical gun reactions to player state:
 *  - Weapon-lowering spring while sprinting
 *  - Micro-recoil kick impulse (pitch / yaw)
 *  - Reload tactical nod impulse
 *  - Landing lag compression
 * All values are spring-driven: impulse for kicks, continuous target for lowering.
 * No randomness -- pure state machine.
 */
public class TaczGunRealism {

    /**
     * Shared camera state handle; no method in this class reads or writes it.
     */
    private static final CameraState state = CameraState.INSTANCE;

    // springs
    private static final Spring lowerSpring    = new Spring();   // 0..1 weapon lowered amount
    private static final Spring recoilPitchSpring = new Spring(); // impulse-driven
    private static final Spring recoilYawSpring   = new Spring(); // impulse-driven
    private static final Spring reloadSpring      = new Spring(); // reload nod
    private static final Spring landLagSpring     = new Spring(); // landing compression

    private static double wallPullSmooth = 0.0;    // wall pull taken from TaczBridge
    private static double runSwayT       = 0.0;    // run-sway oscillator phase
    private static long   lastNanos      = 0L;

    /**
     * Seconds since the previous call, clamped to 0..0.1. The first call returns 0, and a 0.25 s
     * stall counts as 0.1 so the springs are not launched. The clock is separate from the one in
     * TaczSway.
     */
    private static double frameDelta() {
        long now = System.nanoTime();
        double dt = (lastNanos == 0L) ? 0.0 : (now - lastNanos) / 1_000_000_000.0;
        lastNanos = now;
        return Mth.m_14036_((float) dt, 0.0f, 0.1f);
    }

    public static void update() {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled) {
            // Recoil springs are left as they are here. Because lastNanos is kept, the first step
            // after re-enabling can take the full 0.1 s.
            lowerSpring.reset(); reloadSpring.reset(); landLagSpring.reset();
            wallPullSmooth = 0.0; runSwayT = 0.0;
            return;
        }

        // Taken before the player check so a missing player does not build up a large gap.
        double dt = frameDelta();
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        double speed = Math.sqrt(player.m_20184_().f_82479_ * player.m_20184_().f_82479_
                + player.m_20184_().f_82481_ * player.m_20184_().f_82481_);
        // The sprint flag alone is not enough; horizontal speed must also exceed 0.2.
        boolean sprinting = player.m_20142_() && speed > 0.2;

        // ---- lowering: target 1 while sprinting, ease back to 0 ----
        if (cfg.taczLoweringEnabled) {
            double targetLower = sprinting ? 1.0 : 0.0;
            // The target frequency is taczLoweringSpeed cycles per second (omega = 2π·speed) with
            // damping ratio 0.7.
            lowerSpring.step(dt, 2 * Math.PI * cfg.taczLoweringSpeed, 0.7, targetLower);
            // advance run-sway oscillator only while sprinting
            if (sprinting && cfg.taczRunSwayEnabled) runSwayT += dt * 6.0;
        } else {
            // The phase only resets when lowering or all effects are off. Stopping a sprint
            // freezes it instead.
            lowerSpring.reset(); runSwayT = 0.0;
        }

        // ---- recoil kick springs decay ----
        if (cfg.taczRecoilKickEnabled) {
            // Matches stiffness 120 and damping 14 at unit mass: omega ≈ 10.95, zeta =
            // 14/(2·10.95) ≈ 0.64.
            double omegaR = Math.sqrt(120.0);
            double zetaR  = 14.0 / (2.0 * omegaR);
            recoilPitchSpring.step(dt, omegaR, zetaR, 0.0);
            recoilYawSpring.step(dt, omegaR, zetaR, 0.0);
        } else {
            recoilPitchSpring.reset(); recoilYawSpring.reset();
        }

        // ---- reload / land lag decay ----
        double omegaN = Math.sqrt(40.0);
        // Reload and landing springs always decay; their enable flags gate only the impulse. omega
        // ≈ 6.32 with zeta 0.55; landing omega ≈ 7.07 with zeta 0.6.
        reloadSpring.step(dt, omegaN, 0.55, 0.0);
        double omegaL = Math.sqrt(50.0);
        landLagSpring.step(dt, omegaL, 0.6, 0.0);

        // ---- wall pull (computed by TaczBridge) ----
        TaczBridge.updateWallPull(player, dt);
        // Wall pull is advanced only here, after the springs, and its current value is copied once
        // per frame.
        wallPullSmooth = TaczBridge.getWallPull();
    }

    /** Adds a pitch / yaw recoil kick scaled by the configured strength. */
    public static void triggerRecoil(double pitchKick, double yawKick) {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.taczRecoilKickEnabled) return;
        // Does nothing while effects or recoil kick are off, so no kick can queue up for later.
        recoilPitchSpring.impulse(pitchKick * cfg.taczRecoilKickStrength);
        recoilYawSpring.impulse(yawKick * cfg.taczRecoilKickStrength);
    }

    /** Reload — tactical nod impulse. */
    public static void triggerReload() {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.taczReloadNodEnabled) return;
        // A fixed negative kick; the nod depth does not depend on any config value.
        reloadSpring.impulse(-3.0);
    }

    /** Landing — vertical compression kick scaled by impact. */
    public static void onLanding(double impact) {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.taczLandingLagEnabled) return;
        // Scaled ×6 and negated: an impact of 0.5 gives an impulse of −3.
        landLagSpring.impulse(-impact * 6.0);
    }

    // -------- outputs --------

    /** 0..1 lowered amount (spring). */
    public static double getLowerAmount() { return lowerSpring.pos; }

    /** Run-sway oscillator phase. */
    public static double getRunSwayT() { return runSwayT; }

    public static double getRecoilPitch() { return recoilPitchSpring.pos; }
    public static double getRecoilYaw()   { return recoilYawSpring.pos; }
    public static double getReloadNod()   { return reloadSpring.pos; }
    public static double getLandLag()     { return landLagSpring.pos; }
    public static double getWallPull()    { return wallPullSmooth; }
}
