/*
 * Drives gun-feel offsets as springs, stepped once per frame by update() and read back through the
 * getters: a lowering spring for sprinting, two recoil springs, a reload nod and a landing lag.
 * triggerRecoil, triggerReload and onLanding push one-off impulses into their springs, and
 * update() then pulls each back toward its rest value. Wall pullback is not a spring here: it is
 * smoothed in TaczBridge and copied each frame. All state is static and shared, so every getter
 * returns the value left by the last update().
 */
package dev.valnorex.camera;

import dev.valnorex.config.ValnorexConfig;

import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

public class TaczGunRealism {
    private static final CameraState state = CameraState.INSTANCE;

    private static final Spring lowerSpring = new Spring();
    private static final Spring recoilPitchSpring = new Spring();
    private static final Spring recoilYawSpring = new Spring();
    private static final Spring reloadSpring = new Spring();
    private static final Spring landLagSpring = new Spring();
    private static double wallPullSmooth = 0;
    private static double runSwayT = 0;
    private static long lastNanos = 0;

    /**
     * The first call returns 0 because no earlier timestamp exists. After that the gap is clamped
     * to 0–0.1 s, so a 250 ms hitch counts as 0.1 s. The clamp also caps the long gap left while
     * the effects were disabled.
     */
    private static double frameDelta() {
        long now = System.nanoTime();
        double dt = lastNanos == 0 ? 0 : (now - lastNanos) / 1e9;
        lastNanos = now;
        return class_3532.method_15363((float) dt, 0f, 0.1f);
    }

    public static void update() {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled) {
            lowerSpring.reset();
            reloadSpring.reset();
            landLagSpring.reset();
            wallPullSmooth = 0;
            runSwayT = 0;
            return;
        }

        double dt = frameDelta();
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        if (player == null) return;

        // Horizontal speed from the x and z velocity components; vertical motion is ignored, so
        // falling does not count as sprinting.
        double speed = Math.sqrt(player.method_18798().field_1352 * player.method_18798().field_1352 +
                player.method_18798().field_1350 * player.method_18798().field_1350);
        boolean sprinting = player.method_5624() && speed > 0.2;

        // 1. Lowering (sprint)
        if (cfg.taczLoweringEnabled) {
            double targetLower = sprinting ? 1.0 : 0.0;
            // For example, taczLoweringSpeed 1.0 gives omega ≈ 6.28 rad/s, with damping 0.7.
            double omegaL = 2.0 * Math.PI * cfg.taczLoweringSpeed;
            double zetaL = 0.7;
            lowerSpring.step(dt, omegaL, zetaL, targetLower);
            
            if (sprinting && cfg.taczRunSwayEnabled) {
                // Advances 6 units per second only while sprinting. When sprinting stops it holds
                // its value, and it resets only when lowering is turned off.
                runSwayT += dt * 6.0;
            }
        } else {
            lowerSpring.reset();
            runSwayT = 0;
        }

        // 2. Recoil Model
        if (cfg.taczRecoilKickEnabled) {
            double omegaR = Math.sqrt(120.0);
            // Equivalent to stiffness 120 and damping 14: omega ≈ 10.95, zeta ≈ 0.64.
            double zetaR = 14.0 / (2.0 * omegaR);
            recoilPitchSpring.step(dt, omegaR, zetaR, 0.0);
            recoilYawSpring.step(dt, omegaR, zetaR, 0.0);
        } else {
            recoilPitchSpring.reset();
            recoilYawSpring.reset();
        }

        // 3. Reload Nod
        double omegaN = Math.sqrt(40.0);
        // Steps even when the reload nod is disabled; the toggle only gates triggerReload.
        reloadSpring.step(dt, omegaN, 0.55, 0.0);

        // 4. Landing Lag
        double omegaL = Math.sqrt(50.0);
        landLagSpring.step(dt, omegaL, 0.6, 0.0);

        // 5. Wall Pullback
        TaczBridge.updateWallPull(player, dt);
        wallPullSmooth = TaczBridge.getWallPull();
    }

    public static void triggerRecoil(double pitchKick, double yawKick) {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.taczRecoilKickEnabled) return;
        // For example, with strength 2 the kick of (0.5, 0.08) sent by TaczBridge on a shot
        // becomes impulses of 1.0 and 0.16.
        recoilPitchSpring.impulse(pitchKick * cfg.taczRecoilKickStrength);
        recoilYawSpring.impulse(yawKick * cfg.taczRecoilKickStrength);
    }

    public static void triggerReload() {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.taczReloadNodEnabled) return;
        reloadSpring.impulse(-3.0);
    }

    public static void onLanding(double impact) {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.taczLandingLagEnabled) return;
        // For example, impact 0.5 gives an impulse of -3.0.
        landLagSpring.impulse(-impact * 6.0);
    }

    // Read Accessors
    public static double getLowerAmount() { return lowerSpring.pos; }
    public static double getRunSwayT() { return runSwayT; }
    public static double getRecoilPitch() { return recoilPitchSpring.pos; }
    public static double getRecoilYaw() { return recoilYawSpring.pos; }
    public static double getReloadNod() { return reloadSpring.pos; }
    public static double getLandLag() { return landLagSpring.pos; }
    public static double getWallPull() { return wallPullSmooth; }
}
