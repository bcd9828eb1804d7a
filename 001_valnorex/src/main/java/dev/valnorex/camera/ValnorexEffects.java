package dev.valnorex.camera;

import dev.valnorex.config.ValnorexConfig;

import net.minecraft.class_243;
import net.minecraft.class_2498;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Valnorex motion and environment effects.
 * Shared camera state lives in {@link CameraState}; sub-systems operate on it directly.
 */
public class ValnorexEffects {

    private static final CameraState state = CameraState.INSTANCE;
    /**
     * Replaced wholesale by updateConfig; every update reads the current reference.
     */
    private static ValnorexConfig config = ValnorexConfig.load();

    /** Speed tuning (blocks/tick). */
    private static final double WALK_SPEED = 0.216;
    private static final double SPRINT_SPEED = 0.281;
    /** Bob-cycle reference periods in seconds. */
    private static final double WALK_PERIOD = 1.0;
    private static final double SPRINT_PERIOD = 0.83;
    private static final double SNEAK_PERIOD = 1.45;

    /**
     * 0 means no frame measured yet.
     */
    private static long lastNanos = 0;

    /** Diagnostic counters. */
    public static long frames = 0;
    public static long footstepCount = 0;
    /** Last frame delta in seconds. */
    public static double lastDt = 0;
    /** One-shot log flags for the camera hooks. */
    public static boolean hookCameraLogado = false;
    public static boolean hookRollLogado = false;

    /** Flash over-exposure duration (s). */
    private static final double FLASH_DUR = 0.35;
    /** Damage shake duration (s). */
    private static final double DAMAGE_SHAKE_DUR = 0.4;
    /** Resting breath cycle (s). */
    private static final double BREATH_CYCLE = 3.06;

    public static void updateConfig(ValnorexConfig newConfig) { config = newConfig; }

    /** Real frame delta in seconds, clamped — fed to every TemporalSmoother call. */
    private static double frameDelta() {
        long now = System.nanoTime();
        // The first call after start or reset returns 0, since lastNanos == 0 marks "no previous
        // frame".
        double dt = lastNanos == 0 ? 0 : (now - lastNanos) / 1e9;
        lastNanos = now;
        // Caps dt at 0.1 s so a long stall cannot throw the springs and smoothers far in one step.
        dt = class_3532.method_15350(dt, 0, 0.1); // guard lag spikes (max 100 ms)
        lastDt = dt;
        return dt;
    }

    /** Monotonic wall-clock in seconds (footstep-period measurement). */
    private static double nowSec() { return System.nanoTime() / 1e9; }

    /** Footstep without block information. */
    public static void onFootstep() { onFootstep(null); }

    /**
     * Footstep impulse. Each footfall kicks the step spring and swaps the alternating
     * foot roll; the bob phase is snapped to the step boundary so the two systems stay
     * in lockstep. The measured interval between steps drives the bob rate. The
     * blockstate (when supplied) modulates the strike by surface.
     */
    public static void onFootstep(class_2680 blockState) {
        if (!config.enabled) return;
        footstepCount++;
        class_746 p = class_310.method_1551().field_1724;
        if (p == null) return;
        double speed = Math.sqrt(p.method_18798().field_1352 * p.method_18798().field_1352
                + p.method_18798().field_1350 * p.method_18798().field_1350);
        double speedNorm = class_3532.method_15350(speed / SPRINT_SPEED, 0, 1);
        // Steps below 10% of sprint speed (about 0.028 blocks/tick) are dropped. They are still
        // counted in footstepCount and do not move surfaceGain.
        if (speedNorm < 0.1) return;

        // Terrain modulation: smoothed toward the current surface's character.
        double target = 1.0;
        if (config.surfaceFootstepsEnabled && blockState != null) target = surfaceGainFor(blockState);
        // Halves the distance to the surface target on each step. From 1.0 onto a 0.75 surface
        // this gives 0.875, then 0.8125.
        state.surfaceGain += (target - state.surfaceGain) * 0.5;
        // With terrain footsteps off no multiplier is applied below.
        double gain = config.surfaceFootstepsEnabled ? state.surfaceGain * config.surfaceFootstepGain : 1.0;
        double t = nowSec();
        // lastFootstepT == 0 means no footstep since reset, so the first step only seeds the
        // timestamp.
        if (state.lastFootstepT > 0) {
            double e = t - state.lastFootstepT;
            // Intervals of 0.06 s or less, or 2 s and above, are ignored, so double events and
            // pauses do not skew the rhythm. The first valid interval seeds footInterval directly;
            // later ones blend 80/20 (0.5 then 0.6 → 0.52).
            if (e > 0.06 && e < 2.0) // valid interval → EMA-track the stride rhythm
                state.footInterval = state.footInterval <= 0.05 ? e : state.footInterval * 0.8 + e * 0.2;
        }
        state.lastFootstepT = t;
        // Rounds the phase to the nearest multiple of π (4.0 → 1.27π → π), the point where
        // -cos(2·phase) sits at its lowest. Every real footfall therefore lands at the bottom of
        // the vertical bob.
        state.bobPhase = Math.floor(state.bobPhase / Math.PI + 0.5) * Math.PI;
        // Kept equal to the snapped phase so updateFootfall counts no extra boundary crossing for
        // this step and does not fire a second impulse.
        state.lastFootPhase = state.bobPhase;
        // Alternate the foot: successive steps lean the camera to opposite sides.
        state.footSide = -state.footSide;
        // The strike is negative, a downward kick, and scales with speedNorm squared, so at half
        // sprint speed it is a quarter strength.
        double sprintWeight = config.gaitTransitionEnabled && p.method_5624()
                ? 1 + config.gaitSprintWeight * speedNorm : 1;
        // Speed-scaled strike; terrain gain scales only this strike.
        state.stepSpring.impulse(-2.0 * speedNorm * speedNorm * config.bobbing * sprintWeight * gain);
    }

    /**
     * Footstep impact character per surface, by vanilla {@link class_2498}
     * sound group. No mapping → neutral 1.0.
     */
    private static double surfaceGainFor(class_2680 blockState) {
        try {
            class_2498 group = blockState.method_26231();
            // Heaviest.
            if (group == class_2498.field_11533) return 1.30;
            // Hard, percussive.
            if (group == class_2498.field_11547 || group == class_2498.field_40315
                    || group == class_2498.field_42766 || group == class_2498.field_40314)
                return 1.15;
            // Mid.
            if (group == class_2498.field_11544 || group == class_2498.field_29033
                    || group == class_2498.field_11537 || group == class_2498.field_27197)
                return 1.05;
            // Soft / muted.
            if (group == class_2498.field_11529 || group == class_2498.field_11526
                    || group == class_2498.field_11535 || group == class_2498.field_11548
                    || group == class_2498.field_11543 || group == class_2498.field_28696
                    || group == class_2498.field_28700 || group == class_2498.field_27884)
                return 0.75;
        } catch (Exception ignored) {}
        // Also reached when reading the sound group throws.
        return 1.0;
    }

    /** Per-frame update — advances every effect axis with the real frame delta. */
    public static void onFrame(float tickDelta) {
        frames++;
        // Disabled mode resets all state every frame, including lastNanos, so re-enabling starts
        // from rest with dt = 0.
        if (!config.enabled) { reset(); return; }

        class_746 p = class_310.method_1551().field_1724;
        // Returns before frameDelta, so lastNanos keeps its old value. The first dt after the
        // player reappears is then capped at 0.1 s.
        if (p == null) return;

        double dt = frameDelta();
        double speed = Math.sqrt(p.method_18798().field_1352 * p.method_18798().field_1352
                + p.method_18798().field_1350 * p.method_18798().field_1350);
        // Normalized 0..1 locomotion intensity relative to sprint speed.
        double speedNorm = class_3532.method_15350(speed / SPRINT_SPEED, 0, 1);

        // Order matters: step smoothing reads prevSpeed before updateBobbing overwrites it, so
        // collision checks see the previous frame's speed. Idle shake must follow bobbing because
        // bobbing assigns bobYaw and idle shake then adds to it.
        updateStepSmoothing(p, dt);
        updateBobbing(speed, speedNorm, dt);
        updateMicroJitter(dt, speedNorm);
        updateLean(dt, speedNorm);
        updateBreath(p, dt, speed);
        updateIdleShake(dt);
        updateDamage(p, dt);
        updateRoll(p, dt);
        updateEnvironment(p, dt);
    }

    /* ───────── Environment phenomena ───────── */

    /** Camera auto-exposure: smooth adaptation toward a darkness-based target,
     *  plus a flash transient on abrupt brightening. */
    private static void updateExposure(class_746 p, double dt) {
        if (!config.autoExposureEnabled && !config.flashShockEnabled) {
            state.exposureMult = 1; state.flashT = 0;
            // Light level and darkness are still tracked with both features off, because lens,
            // ghost, dust and grain read them.
            int lvlOff = class_3532.method_15340(p.method_37908().method_22339(p.method_24515()), 0, 15);
            state.darkness = Math.pow(1.0 - lvlOff / 15.0, 1.4); state.lightLevel = lvlOff; return;
        }
        int level = class_3532.method_15340(p.method_37908().method_22339(p.method_24515()), 0, 15);
        state.darkness = Math.pow(1.0 - level / 15.0, 1.4);
        double target = config.autoExposureEnabled ? 1.0 + state.darkness * config.autoExposureStrength : 1.0;
        double rate = target > state.exposureMult ? config.autoExposureSpeedDark : config.autoExposureSpeedBright;
        // Exponential approach with factor 1 - exp(-rate·dt), so convergence does not depend on
        // frame rate. A target above the current value (darker) uses the dark speed.
        state.exposureMult += (target - state.exposureMult) * (1.0 - Math.exp(-rate * dt));

        // Flash shock: an abrupt brightness jump → brief quadratic over-exposure decay.
        if (config.flashShockEnabled && state.lightLevel >= 0) {
            // lightLevel is -1 after reset, so the first sampled frame never counts as a jump.
            state.flashCooldown = Math.max(0, state.flashCooldown - dt);
            double jump = level - state.lightLevel;
            // Needs a jump of at least 6 levels; the 1 s cooldown keeps flickering light from
            // retriggering.
            if (jump >= 6 && state.flashCooldown <= 0) {
                // A 6-level jump gives 0.4 and a 15-level jump gives 1.0, times
                // flashShockStrength.
                state.flashAmp = class_3532.method_15350(jump / 15.0, 0.3, 1.0) * config.flashShockStrength;
                state.flashT = FLASH_DUR; state.flashCooldown = 1.0;
            }
        }
        state.lightLevel = level;
        if (state.flashT > 0) state.flashT = Math.max(0, state.flashT - dt);
    }

    /** Result exposure multiplier (auto-exposure + flash), clamped to a safe display range.
     *  When Critical Cam is on, a panic jitter of the exposure is stacked on top. */
    public static double getExposure() {
        double e = state.exposureMult;
        // Quadratic fall-off: at half of FLASH_DUR the flash adds a quarter of flashAmp.
        if (state.flashT > 0) { double u = state.flashT / FLASH_DUR; e += state.flashAmp * u * u; }
        if (config.criticalCamEnabled && state.criticalAmt > 0.01)
            e += 0.08 * state.criticalAmt * config.criticalStrength
                    * TemporalSmoother.perlin2D(state.microT * 1.7, 4.2);
        return class_3532.method_15350(e, 0.5, 2.5);
    }

    private static void updateEnvironment(class_746 p, double dt) {
        // Exposure runs first because it refreshes lightLevel and flashT, which lens, ghost and
        // dust read. Underwater must precede lens, which reads underwaterT.
        updateExposure(p, dt);
        updateUnderwater(p, dt);
        updateLens(p, dt);
        updateGhost(p, dt);
        updateDust(p, dt);
        updateCritical(p, dt);
    }

    /** Submerged-lens distortion: smooth intensity with gradual fade-out after exit. */
    private static void updateUnderwater(class_746 p, double dt) {
        boolean inWater = WaterEffects.isInWater() && config.waterEnabled;
        double target = inWater ? 1.0 : 0.0;
        // Entering approaches at rate 6, leaving at 1.5, so the effect lingers after exit.
        double lambda = target > state.underwaterT ? 6.0 : 1.5;   // enter fast, leave gradual
        state.underwaterT = TemporalSmoother.expSmooth(state.underwaterT, target, lambda, dt);
        // Snapped to exactly 0 so the getter reports a clean zero once faded.
        if (state.underwaterT < 0.001) state.underwaterT = 0;
        // Surfacing leaves the lens covered in drops.
        if (state.wasInWater && !inWater) state.lensDrops = 1.0;
        // Updated after the exit test so the drop burst fires only on the frame of leaving water.
        state.wasInWater = inWater;
    }

    /** Lens drops + condensation (water, rain outdoors, flashes).
     *  When lens contamination is off, everything is cleared at once. */
    private static void updateLens(class_746 p, double dt) {
        if (!config.lensContaminationEnabled) {
            // condCd keeps counting down while disabled so the fog cooldown stays consistent when
            // re-enabled.
            state.lensSmudge = state.lensCond = state.lensDrops = 0; state.condCd = Math.max(0, state.condCd - dt); return;
        }
        // The 2 s fog cooldown outlasts a 0.35 s flash, so one flash fogs the lens only once.
        state.condCd = Math.max(0, state.condCd - dt);
        if (state.underwaterT > 0.5) {
            // Submerged: the lens stays fully wet.
            state.lensDrops = 1.0;
        } else if (p.method_37908().method_8419() && state.lightLevel >= 9)
            state.lensDrops = Math.min(1.0, state.lensDrops + dt * 0.35); // rain outdoors
        // A sudden flash/brightness jump fogs the lens.
        if (state.flashT > 0 && state.condCd <= 0) { state.lensCond = 1.0; state.condCd = 2.0; }
        // Everything slowly clears at lensCleanSpeed.
        double clean = config.lensCleanSpeed * dt;
        // Per second, drops clear at 0.15, condensation at 0.5 and smudge at 0.25 times
        // lensCleanSpeed. At speed 1, full drops take about 6.7 s.
        state.lensDrops = Math.max(0, state.lensDrops - clean * 0.15);
        state.lensCond = Math.max(0, state.lensCond - clean * 0.5);
        state.lensSmudge = Math.max(0, state.lensSmudge - clean * 0.25);
    }

    /** Impact smudge: accumulates smudges on hard impacts (only when lens contamination is on). */
    private static void smudgeLens(double amount) {
        if (config.lensContaminationEnabled)
            state.lensSmudge = Math.min(1.0, state.lensSmudge + amount);
    }

    /** Sun ghosting: a faint flare while looking toward the sun in bright daytime. */
    private static void updateGhost(class_746 p, double dt) {
        double target = 0;
        if (config.ghostFlareEnabled) {
            long t = p.method_37908().method_8532();
            // The double modulo keeps tod in [0, 1) even for negative time values.
            double tod = ((t % 24000) + 24000) % 24000 / 24000.0;
            // Nonzero only in the first half of the 24000-tick cycle, peaking at tod 0.25.
            double dayAmt = tod <= 0.5 ? Math.sin(Math.PI * (tod / 0.5)) : 0; // sun across daytime
            if (dayAmt > 0.01 && state.lightLevel >= 12) {
                // Sun direction from time of day.
                double a = Math.PI * (tod / 0.5);
                // The sun sweeps the X-Y plane, angle 0 to π across the daytime half.
                class_243 sun = new class_243(Math.cos(a), Math.sin(a), 0).method_1029();
                double yr = Math.toRadians(state.finalViewYaw), pr = Math.toRadians(state.finalViewPitch);
                // Yaw 0, pitch 0 gives (0, 0, 1); positive pitch points the vector downward.
                class_243 look = new class_243(-Math.sin(yr) * Math.cos(pr), -Math.sin(pr), Math.cos(yr) * Math.cos(pr));
                double dot = look.method_1026(sun);
                // Only views within about 20° of the sun (dot above 0.94) flare. A dot of 0.97
                // gives t2 = 0.5 and a smoothstep of 0.5.
                double t2 = class_3532.method_15350((dot - 0.94) / (1.0 - 0.94), 0, 1);
                target = t2 * t2 * (3 - 2 * t2) * dayAmt * config.ghostFlareStrength;
            }
        }
        double lambda = target > state.ghostAmt ? 2.5 : 0.8;
        state.ghostAmt = TemporalSmoother.expSmooth(state.ghostAmt, target, lambda, dt);
    }

    /** Volumetric indoor dust: faint motes in medium-low light. */
    private static void updateDust(class_746 p, double dt) {
        double target = 0;
        if (config.dustEnabled && state.lightLevel >= 0) {
            double level = state.lightLevel;
            // Ramps in from level 1 to 3, is full from 3 to 7, and fades out from 7 to 10. Level 0
            // gives 0; level 8.5 gives 0.5.
            double gate = smoothstep(1, 3, level) * (1 - smoothstep(7, 10, level)); // mid-dark → mid-light
            target = config.dustStrength * gate;
        }
        state.dustAmt = TemporalSmoother.expSmooth(state.dustAmt, target, 2.0, dt);
    }

    /** Critical Cam: intensity ramps up while health is at or below 25%. */
    private static void updateCritical(class_746 p, double dt) {
        // A non-positive divisor counts as a fraction of 1, which keeps the effect off instead of
        // dividing by zero.
        double frac = p.method_6063() > 0 ? p.method_6032() / p.method_6063() : 1;
        double target = config.criticalCamEnabled && frac <= 0.25 ? 1.0 : 0.0;
        double lambda = target > state.criticalAmt ? 3.0 : 0.35;
        state.criticalAmt = TemporalSmoother.expSmooth(state.criticalAmt, target, lambda, dt);
    }

    private static double smoothstep(double a, double b, double x) {
        double t = class_3532.method_15350((x - a) / (b - a), 0, 1);
        return t * t * (3 - 2 * t);
    }

    /** Grain strength for the render pipeline (low-light driven when enabled). */
    public static double getGrainStrength() {
        double g = config.grainStrength;
        // The factors multiply. A gain of 1 at full darkness doubles grain before the critical
        // factor is applied.
        if (config.lowLightNoiseEnabled) g *= 1.0 + config.lowLightNoiseGain * state.darkness;
        if (config.criticalCamEnabled) g *= 1.0 + 1.5 * state.criticalAmt * config.criticalStrength;
        return g;
    }

    // Environment getters.
    public static double getLensDrops() { return config.lensContaminationEnabled ? state.lensDrops : 0; }
    public static double getLensCond() { return config.lensContaminationEnabled ? state.lensCond * config.lensCondStrength : 0; }
    public static double getLensSmudge() { return config.lensContaminationEnabled ? state.lensSmudge : 0; }
    public static double getGhostAmt() { return state.ghostAmt; }
    public static double getDustAmt() { return state.dustAmt; }
    public static double getCriticalAmt() { return state.criticalAmt; }
    public static double getUnderwaterT() { return state.underwaterT; }

    /* ───────── Ground-contact step smoothing ───────── */

    /**
     * Ground-contact smoothing: impulse on landing scaled by fall distance,
     * plus an impact impulse on horizontal collisions while moving.
     */
    private static void updateStepSmoothing(class_746 p, double dt) {
        boolean onGround = p.method_24828();
        // One cooldown is shared by landings, collisions and damage flinches so their impulses do
        // not stack.
        state.impactCd = Math.max(0, state.impactCd - dt);
        // Track the peak fall distance while airborne.
        if (!onGround) state.airborneMaxFall = Math.max(state.airborneMaxFall, p.field_6017);
        // Landing: a brief absorbed dip with a small recoil, scaled by the
        // accumulated airborne fall (capped).
        if (!state.wasOnGround && onGround && state.airborneMaxFall > 0) {
            // Fall 4 → 0.6, capped at 1.5 from 10 blocks up, before landingDamping.
            double impact = Math.min(state.airborneMaxFall * 0.15, 1.5) * config.landingDamping;
            state.stepSpring.impulse(-impact);   // brief absorbed dip…
            state.landPitchSpring.impulse(impact * 50);  // …with a pitch gather…
            // The roll side follows the current foot.
            state.landRollSpring.impulse(impact * 25 * state.footSide); // …and a subtle weight-shift
            state.impactCd = 0.15;
            // Pass the landing on to the weapon system.
            TaczGunRealism.onLanding(impact);
        }
        // Hard horizontal collision while moving: small nod + weight-shift, with cooldown.
        if (config.impactRecoveryEnabled && p.field_5976 && state.impactCd <= 0
                && state.prevSpeed > 0.06) {
            // prevSpeed 0.1 → 0.4; the floor of 0.2 keeps slow bumps visible.
            double s = class_3532.method_15350(state.prevSpeed / 0.25, 0.2, 1) * config.impactStrength;
            state.landPitchSpring.impulse(s * 22); // small nod
            // Weight-shift; sides alternate between impacts.
            state.landRollSpring.impulse(s * 8 * state.impactSide);
            state.stepSpring.impulse(-s * 0.4);
            state.impactSide = -state.impactSide;
            state.impactCd = 0.3;
            smudgeLens(s * 0.5); // hard impact smudges the lens
        }
        // Cleared only after the landing test, so the landing reads the peak before it is
        // discarded.
        if (onGround) state.airborneMaxFall = 0;
        state.wasOnGround = onGround;
        state.fallDistance = p.field_6017;

        // stepSpring = stiffer (steps/landings); landPitchSpring/landRollSpring = softer
        // (landing/impact camera response), more damped when impact recovery is off.
        double k = 220 * (1 + config.stepSmoothing);
        double c = 30 * (1 + config.stepSmoothing * 0.5);
        double omega = Math.sqrt(k);
        state.stepSpring.step(dt, omega, c / (2.0 * omega), 0);
        double omegaL = Math.sqrt(180);
        // ω = √180 ≈ 13.42. ζ ≈ 0.60 with impact recovery on (some overshoot) and ≈ 0.82 with it
        // off.
        double zetaL = (config.impactRecoveryEnabled ? 16.0 : 22.0) / (2.0 * omegaL);
        state.landPitchSpring.step(dt, omegaL, zetaL, 0);
        state.landRollSpring.step(dt, omegaL, zetaL, 0);
    }

    /**
     * Camera response to taking a hit, detected from a health drop (healing is ignored).
     * The shake amplitude scales with the damage taken (clamp(lostHP × 0.14, 0.25, 1.4)
     * × swayIntensity, replacing any in-flight shake) and decays over DAMAGE_SHAKE_DUR.
     * With impact recovery on, the hit also flinches the camera via the landing springs.
     */
    private static void updateDamage(class_746 p, double dt) {
        float hp = p.method_6032();
        if (state.prevHealth < 0) { state.prevHealth = hp; return; }
        if (hp < state.prevHealth - 0.05f) {
            float dmg = state.prevHealth - hp;
            // Snap to the latest hit's magnitude (overwrites any prior amplitude).
            state.damageAmp = class_3532.method_15363(dmg * 0.14f, 0.25f, 1.4f) * config.swayIntensity;
            // Damage 1 → 0.25 (floor), 4 → 0.56, 10 and above → 1.4, times swayIntensity.
            state.damageShakeT = DAMAGE_SHAKE_DUR;
            if (config.impactRecoveryEnabled && state.impactCd <= 0) {
                // Damage 4 gives s = 0.4. The flinch is skipped while a landing or collision
                // cooldown is running.
                double s = class_3532.method_15350(dmg * 0.10, 0.2, 1.0) * config.impactStrength;
                state.landPitchSpring.impulse(s * 18); // pitch jolt
                state.landRollSpring.impulse(s * 7 * state.impactSide); // roll flinch, alternating side
                state.stepSpring.impulse(-s * 0.45);   // vertical recoil
                state.impactSide = -state.impactSide;
                state.impactCd = 0.15;
                smudgeLens(s * 0.6); // being hit smudges the lens
            }
        }
        // Updated every frame, so healing just raises the baseline without a shake.
        state.prevHealth = hp;
        // Decay the high-frequency body shake; zero it once settled.
        if (state.damageShakeT > 0) {
            state.damageShakeT = Math.max(0, state.damageShakeT - dt);
            state.damageNoiseT += dt * 28;          // body-shake frequency
            if (state.damageShakeT <= 0) state.damageAmp = 0;
        }
    }

    /** 0..1 decay envelope of the damage shake (1 = on impact → 0 when settled). */
    private static double damageDecay() {
        return state.damageShakeT > 0 ? state.damageShakeT / DAMAGE_SHAKE_DUR : 0;
    }

    /* ───────── Bobbing + footfall (single unified head-bob) ───────── */

    /**
     * Head-bob driven by one continuous phase. Period, amplitude and footfall all ride
     * this single phase; idle rests at zero.
     */
    private static void updateBobbing(double speed, double speedNorm, double dt) {
        class_746 p = class_310.method_1551().field_1724;
        boolean sprinting = p != null && p.method_5624();
        boolean sneaking = p != null && p.method_5715();

        // Smoothed longitudinal acceleration; while decelerating, settleGate scales the
        // sway amplitudes down so the camera eases to a stop.
        double rawAccel = dt > 1e-4 ? (speed - state.prevSpeed) / dt : 0;
        // Guarded by dt > 1e-4 so the dt = 0 first frame yields no acceleration rather than a
        // division by zero.
        state.prevSpeed = speed;
        // Raw acceleration is clamped to ±4 before smoothing so one jolty frame cannot dominate.
        state.speedAccel = TemporalSmoother.expSmooth(state.speedAccel,
                class_3532.method_15350(rawAccel, -4, 4), 10.0, dt);
        double decel = config.gaitTransitionEnabled
                ? class_3532.method_15350(-state.speedAccel / 0.8, 0, 1) : 0; // 0 in steady motion
        // Full braking (smoothed acceleration ≤ -0.8) pulls settleGate toward 0.7.
        state.settleGate = TemporalSmoother.expSmooth(state.settleGate, 1.0 - 0.3 * decel, 6.0, dt);
        // The vertical bob eases out while airborne and resumes smoothly on landing.
        state.airGate = TemporalSmoother.expSmooth(state.airGate,
                p != null && p.method_24828() ? 1.0 : 0.0, 8.0, dt);

        double mult = 1;
        if (sprinting) mult *= config.sprintMultiplier;
        if (sneaking) mult *= config.sneakMultiplier;

        // While real footsteps are arriving (synced) the phase rate follows the measured
        // step interval. Otherwise the period blends from WALK_PERIOD to SPRINT_PERIOD
        // above walk speed, and (with gait transitions) from SNEAK_PERIOD to WALK_PERIOD
        // when creeping; acceleration adds a small Perlin irregularity to the rate.
        boolean synced = state.footInterval > 0.05 && state.lastFootstepT > 0 && nowSec() - state.lastFootstepT <= 3.0;
        // Unlike the check in updateFootfall, this one also needs a measured interval. With one
        // recent footstep but no interval yet, the period-based rate is used while fallback steps
        // stay off.
        double rate;
        if (synced) {
            // One step per π of phase. A 0.5 s interval gives 2π rad/s, and bobbingFrequency is
            // not applied in this branch.
            rate = Math.PI / state.footInterval;            // π rad per step
        } else {
            double period = WALK_PERIOD;
            if (speed > WALK_SPEED) {
                // Halfway between walk and sprint speed, the period is 0.915 s.
                double t = class_3532.method_15350((speed - WALK_SPEED) / (SPRINT_SPEED - WALK_SPEED), 0, 1);
                period = WALK_PERIOD + (SPRINT_PERIOD - WALK_PERIOD) * t; // walk → run transition
            } else if (config.gaitTransitionEnabled && speed > 0.02) {
                // Very slow creeping: the period stretches toward SNEAK_PERIOD.
                double t = class_3532.method_15350(speed / WALK_SPEED, 0, 1);
                // At half walk speed, the period is 1.225 s.
                period = SNEAK_PERIOD + (WALK_PERIOD - SNEAK_PERIOD) * t;
            }
            // bobbingFrequency scales only this unsynced rate.
            rate = (2 * Math.PI / period) * config.bobbingFrequency;
            if (config.gaitTransitionEnabled) {
                // Irregularity only while accelerating/braking; none in steady motion.
                double accelFactor = Math.min(Math.abs(state.speedAccel) / 1.2, 1.0);
                rate *= 1.0 + TemporalSmoother.perlin2D(state.microT * 1.9, 6.4)
                        * config.gaitIrregularity * accelFactor;
            }
        }
        state.bobPhase += rate * dt;
        updateFootfall(speedNorm, dt, sprinting);

        // Uses raw speed, so all three bob axes are 0 when standing still.
        double amp = config.bobbing * mult * speed;
        // cos(2·phase) completes one cycle per step (π), sin(0.5·phase) one per four steps, and
        // sin(0.25·phase) one per eight.
        state.bobVertical = -Math.cos(state.bobPhase * 2) * amp * 0.55 * state.airGate; // 0 when standing still
        state.bobRoll = Math.sin(state.bobPhase * 0.5) * amp * 8;        // sway side-to-side
        state.bobYaw = Math.sin(state.bobPhase * 0.25) * amp * 4;        // gentle flutter
    }

    /**
     * Footfall fallback and lateral weight-shift. When no real footsteps are arriving,
     * each π of bob phase crossed counts as a step: the foot side swaps and the step
     * spring is kicked. The foot roll then eases toward the current foot side, scaled
     * by speed and settleGate.
     */
    private static void updateFootfall(double speedNorm, double dt, boolean sprinting) {
        // Any real footstep within the last 3 s disables the phase-driven fallback steps.
        boolean synced = state.lastFootstepT > 0 && nowSec() - state.lastFootstepT <= 3.0;
        double prev = state.lastFootPhase, now = state.bobPhase;
        if (!synced && speedNorm > 0.15 && now > prev) {
            // Counts π boundaries passed this frame, capped at 4 so a long frame cannot fire a
            // burst of step impulses.
            int crossed = (int) Math.min(Math.floor(now / Math.PI) - Math.floor(prev / Math.PI), 4);
            // Per-step wobble, gated by acceleration so it only appears while speed changes.
            double accelFactor = config.gaitTransitionEnabled
                    ? Math.min(Math.abs(state.speedAccel) / 1.2, 1.0) : 0;
            double wobble = 1.0 + TemporalSmoother.perlin2D(state.microT * 2.3, 9.1)
                    * config.gaitIrregularity * accelFactor;
            // With gait transitions off the sprint emphasis is skipped (flat weight).
            double sprintWeight = config.gaitTransitionEnabled && sprinting ? 1 + config.gaitSprintWeight * speedNorm : 1;
            for (int i = 0; i < crossed; i++) {
                state.footSide = -state.footSide;
                state.stepSpring.impulse(-2.0 * speedNorm * speedNorm * config.bobbing * sprintWeight * wobble); // phase-driven step bump
            }
        }
        state.lastFootPhase = now;
        // Weight-shift lean gated by settleGate: full while striding, eases to rest on stop.
        double footTarget = state.footSide * 1.2 * speedNorm * config.swayIntensity * state.settleGate;
        // footSide is ±1; at full speed with sway 1 and settleGate 1 the lean target is ±1.2.
        state.footRoll = TemporalSmoother.expSmooth(state.footRoll, footTarget, 9.0, dt);
    }

    /**
     * Micro-jitter — continuous, dt-driven Perlin drift. Amplitude scales with movement
     * intensity: 0.18 at idle → full at speed, and eases down while decelerating.
     */
    private static void updateMicroJitter(double dt, double speedNorm) {
        state.microT += dt * 8;
        // 0.18 of full strength remains at rest; full strength is reached at sprint speed.
        double vib = (0.18 + 0.82 * speedNorm) * config.swayIntensity * state.settleGate;
        state.jitterYaw = TemporalSmoother.perlin2D(state.microT, 3.7) * vib * 1.2;
        state.jitterPitch = TemporalSmoother.perlin2D(7.1, state.microT * 1.17) * vib * 0.9;
    }

    /** Forward lean from movement intensity. */
    private static void updateLean(double dt, double speedNorm) {
        // Half sprint speed gives 0.45°.
        double target = 1.8 * speedNorm * speedNorm; // up to 1.8° pitch at sprint speed
        state.leanPitch = TemporalSmoother.expSmooth(state.leanPitch, target, 4.0, dt);
    }

    /* ───────── Breathing + stamina ───────── */

    /**
     * Breathing on one continuous dt-driven phase. Run duration raises the breath rate:
     *   • 0–5 s  : resting cycle (BREATH_CYCLE, ×1.0)
     *   • 5–20 s : ×1.35 rising to ×1.65
     *   • 20 s+  : ×1.65
     * Stopping resets the run time. Exhaustion also strengthens the pitch/height motion,
     * and a breath sound plays at the end of each cycle while breathing is visible.
     */
    private static void updateBreath(class_746 p, double dt, double speed) {
        // Counts as running above this speed even without the sprint flag. The threshold lies
        // between WALK_SPEED and SPRINT_SPEED.
        boolean running = p.method_5624() || speed >= 0.23885;
        state.runTime = running ? state.runTime + dt : 0;
        double mult;
        if (state.runTime < 5) {
            mult = 1.0;
        } else if (state.runTime < 20) {
            // Jumps from 1.0 to 1.35 at 5 s, then rises linearly (12.5 s → 1.5).
            mult = 1.35 + 0.3 * (state.runTime - 5) / 15.0;
        } else {
            mult = 1.65;
        }
        state.breathRateMult = mult;
        // Maps rate 1.0 to 0, 1.35 to about 0.54, and 1.65 to 1.
        state.exhaustion = (mult - 1.0) / 0.65;
        state.breathT += dt * (2 * Math.PI / BREATH_CYCLE) * mult;
        // At most one wrap per frame: the fastest rate is about 3.39 rad/s, and dt never exceeds
        // 0.1 s.
        boolean cycled = state.breathT >= 2 * Math.PI;
        if (cycled) state.breathT -= 2 * Math.PI;
        double phase = state.breathT / (2 * Math.PI);
        // Inhale on the first half, exhale on the second.
        double shape = phase < 0.5 ? Math.sin(phase * Math.PI) : Math.cos((phase - 0.5) * Math.PI);
        // shape runs 0 → 1 → 0 over the cycle, continuous at the wrap.
        double irregular = 1.0 + TemporalSmoother.perlin2D(state.microT * 0.7, 11.7) * 0.22;
        // Full while standing still; while moving only as strong as the exhaustion.
        double gateTarget = speed < 0.05 ? 1.0 : 0.15 + 0.85 * state.exhaustion;
        state.breathGate = TemporalSmoother.expSmooth(state.breathGate, gateTarget, 2.5, dt);
        double basePitch = 0.75 + 0.6 * state.exhaustion;
        // Offsetting by 0.35 lets the motion swing both sides of rest, from -0.35 to 0.65 times
        // the amplitude.
        state.breathPitch = (shape - 0.35) * basePitch * state.breathGate * irregular;
        state.breathY = (shape - 0.35) * (0.03 + 0.02 * state.exhaustion) * state.breathGate * irregular;
        if (cycled && state.breathGate > 0.25 && BreathSound.EVENT != null) {
            float vol = (float) ((0.5 + 0.5 * state.exhaustion) * state.breathGate * 1.05);
            p.method_5783(BreathSound.EVENT, vol, (float) mult);
        }
    }

    /** Idle shake: slow Perlin drift added to the bob yaw and driving the bob pitch. */
    private static void updateIdleShake(double dt) {
        state.idleNoiseT += dt * config.idleShakeFrequency;
        double shake = config.idleShake;
        // Adds to the bobYaw that updateBobbing assigned earlier this frame.
        state.bobYaw += TemporalSmoother.perlin2D(state.idleNoiseT, 0.0) * shake * 2.0;
        state.bobPitch = TemporalSmoother.perlin2D(0.0, state.idleNoiseT * 1.3) * shake * 2.0;
    }

    /** Turn roll from the yaw change plus strafe lean from lateral velocity; yaw lag trails turns. */
    private static void updateRoll(class_746 p, double dt) {
        float yawDiff = class_3532.method_15381(p.method_36454(), state.lastYaw);
        state.lastYaw = p.method_36454();
        state.lastPitch = p.method_36455();
        double yawRad = Math.toRadians(p.method_36454());
        double fwdX = -Math.sin(yawRad);
        double fwdZ = Math.cos(yawRad);
        double rightX = fwdZ;
        double rightZ = -fwdX;
        double lateral = p.method_18798().field_1352 * rightX + p.method_18798().field_1350 * rightZ;
        double targetRoll = -yawDiff * config.rollLean
                + class_3532.method_15350(lateral * 5.0, -2.5, 2.5) * config.swayIntensity;
        // Strafe alone saturates at a lateral speed of 0.5; the total is capped at ±10°.
        targetRoll = class_3532.method_15350(targetRoll, -10.0, 10.0);
        state.rollSmooth = TemporalSmoother.expSmooth(state.rollSmooth, targetRoll, 12.0, dt);
        // 4° of turn in a frame gives -1.8°, saturating at about 11°.
        double lagTarget = class_3532.method_15350(-yawDiff * 0.45, -5.0, 5.0);
        state.yawLag = TemporalSmoother.expSmooth(state.yawLag, lagTarget, 12.0, dt);
    }

    public static double getStepOffsetY()   { return state.stepSpring.pos; }       // step/landing/impact vertical spring
    public static double getBobVertical()   { return state.bobVertical; }          // rhythmic vertical bob (walk/run)
    public static double getBobRoll()       { return state.bobRoll; }              // rhythmic side sway (walk/run)
    public static double getBobYaw()        { return state.bobYaw; }               // rhythmic horizontal waver + idle shake
    public static double getIdlePitch()     { return state.bobPitch; }             // idle shake pitch
    /** Turn/strafe roll only (no bob, footfall or springs). The camera total uses
     *  {@link #getRollTotal()}. */
    public static double getRoll()          { return state.rollSmooth; }
    public static double getFootRoll()      { return state.footRoll; }             // alternating weight-shift
    public static double getYawLag()        { return state.yawLag; }               // turn follow-through
    public static double getLeanPitch()     { return state.leanPitch; }            // movement-intensity lean
    public static double getFootInterval()  { return state.footInterval; }         // measured step interval (s)
    public static double getBreathMult()    { return state.breathRateMult; }       // breath cadence × (1 → 1.65)
    public static double getRunTime()       { return state.runTime; }              // continuous run duration (s)

    /** Net vertical offset (world blocks): step spring + rhythmic bob + breath rise. */
    public static double getVerticalOffset() { return state.stepSpring.pos + state.bobVertical + state.breathY; }

    /** Net yaw offset (degrees): bob + micro-jitter + yaw lag + damage shake. */
    public static double getYawOffset() {
        // Yaw and pitch use different noise coordinates so the two shake axes stay uncorrelated.
        double dmg = TemporalSmoother.perlin2D(state.damageNoiseT, 5.3) * state.damageAmp * damageDecay() * 1.6;
        return state.bobYaw + state.jitterYaw + state.yawLag + dmg;
    }

    /** Net pitch offset (degrees): idle shake + micro-jitter + lean + breath + landing spring + damage shake. */
    public static double getPitchOffset() {
        double dmg = TemporalSmoother.perlin2D(3.9, state.damageNoiseT * 1.3) * state.damageAmp * damageDecay() * 1.2;
        return state.bobPitch + state.jitterPitch + state.leanPitch + state.breathPitch + state.landPitchSpring.pos + dmg;
    }

    /** Net camera roll (degrees): turn/strafe lean + bob + footfall + landing/impact spring
     *  + critical-cam tilt. */
    public static double getRollTotal() {
        // Up to 2° of tilt at full critical amount and strength 1.
        double critTilt = config.criticalCamEnabled ? 2.0 * state.criticalAmt * config.criticalStrength : 0;
        return state.rollSmooth + state.bobRoll + state.footRoll + state.landRollSpring.pos + critTilt;
    }

    public static ValnorexConfig getConfig() { return config; }

    /**
     * Sentinels are restored here: lightLevel -1 and prevHealth -1 mean "no sample yet", NaN marks
     * no previous camera angle, and lastNanos 0 makes the next dt 0.
     */
    private static void reset() {
        state.stepSpring.reset(); state.landPitchSpring.reset(); state.landRollSpring.reset();
        state.bobYaw = state.bobRoll = state.bobVertical = state.bobPhase = 0;
        state.bobPitch = 0; state.rollSmooth = 0; state.idleNoiseT = 0;
        state.leanPitch = 0; state.yawLag = 0; state.footRoll = 0;
        state.breathT = 0; state.breathGate = 0; state.breathY = 0; state.breathPitch = 0;
        state.exhaustion = 0; state.runTime = 0;
        state.breathRateMult = 1;
        state.jitterPitch = state.jitterYaw = state.microT = 0;
        state.lastFootPhase = 0; state.footSide = 1; state.lastFootstepT = 0; state.footInterval = 0; state.airborneMaxFall = 0;
        state.airGate = 1; state.prevSpeed = 0; state.speedAccel = 0; state.settleGate = 1;
        state.inertiaYawSpring.reset(); state.inertiaPitchSpring.reset(); state.inertiaInit = false;
        state.exposureMult = 1; state.lightLevel = -1; state.darkness = 0;
        state.flashT = 0; state.flashAmp = 0; state.flashCooldown = 0;
        state.lensDrops = state.lensCond = state.lensSmudge = 0; state.condCd = 0;
        state.underwaterT = 0; state.wasInWater = false; state.ghostAmt = state.dustAmt = state.criticalAmt = 0;
        state.yawVel = state.pitchVel = 0; state.lastCamYaw = state.lastCamPitch = Double.NaN;
        state.surfaceGain = 1.0;
        state.prevHealth = -1; state.impactCd = 0; state.impactSide = 1; state.damageShakeT = 0; state.damageAmp = 0; state.damageNoiseT = 0;
        lastNanos = 0;
    }

}
