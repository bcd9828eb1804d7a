/*
 * Computes the per-frame camera offsets (position, pitch, yaw and roll) and post-effect amounts
 * from the local player's motion, health, light level and surroundings. onFrame runs once per
 * frame and calls the update methods in a fixed order. Each update reads or writes fields of the
 * shared CameraState.INSTANCE. onFootstep events feed a measured step rhythm that updateBobbing
 * follows. The public getters only read that state and combine it, and a disabled config makes
 * onFrame clear everything through reset.
 */
package dev.valnorex.camera;

import dev.valnorex.config.ValnorexConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ValnorexEffects {

    /**
     * Shared mutable state: every update method and getter reads and writes this one instance, so
     * values persist between frames and between onFootstep and onFrame calls.
     */
    private static final CameraState state = CameraState.INSTANCE;

    /**
     * Replaced wholesale by updateConfig; every method reads the current reference on each call,
     * so a new config takes effect on the next frame or footstep.
     */
    private static ValnorexConfig config = ValnorexConfig.load();

    /**
     * Horizontal speeds in blocks per tick that set the gait scale: speedNorm divides by
     * SPRINT_SPEED, so walking at 0.216 gives about 0.77 and sprinting gives 1.0.
     */
    private static final double WALK_SPEED = 0.216;

    private static final double SPRINT_SPEED = 0.281;

    /**
     * Seconds per bob cycle used when no footstep rhythm is measured; updateBobbing interpolates
     * between them by speed.
     */
    private static final double WALK_PERIOD = 1.0;

    private static final double SPRINT_PERIOD = 0.83;

    private static final double SNEAK_PERIOD = 1.45;

    /**
     * Zero means no previous frame, which frameDelta turns into a zero dt; reset puts it back to
     * zero.
     */
    private static long lastNanos = 0L;

    public static void updateConfig(ValnorexConfig newConfig) {
        config = newConfig;
    }

    /**
     * Returns seconds since the previous call and stores it in lastDt. The first call after start
     * or reset yields 0, and the m_14008_ call with bounds 0 and 0.1 keeps a long stall from
     * passing a huge step to the springs. Only onFrame calls it, so dt covers one rendered frame.
     */
    private static double frameDelta() {
        long now = System.nanoTime();
        double dt = lastNanos == 0L ? 0.0 : (now - lastNanos) / 1.0E9;
        lastNanos = now;
        dt = Mth.m_14008_(dt, 0.0, 0.1);
        lastDt = dt;
        return dt;
    }

    private static double nowSec() {
        return System.nanoTime() / 1.0E9;
    }

    /**
     * Footstep with no block: the surface target stays 1.0.
     */
    public static void onFootstep() {
        onFootstep(null);
    }

    /**
     * Footstep hook that pulls the bob phase and step spring into line with a real step. Steps
     * below 10% of sprint speed are ignored after counting. The interval estimate is a running
     * average: with footInterval 0.5 and a new gap of 0.4 s it becomes 0.5*0.8 + 0.4*0.2 = 0.48.
     * Gaps outside 0.06 to 2 s are discarded, and the first valid gap is taken whole.
     */
    public static void onFootstep(BlockState blockState) {
        if (!config.enabled) return;
        footstepCount++;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        double speed = Math.sqrt(player.m_20184_().f_82479_ * player.m_20184_().f_82479_ + player.m_20184_().f_82481_ * player.m_20184_().f_82481_);
        double speedNorm = Mth.m_14008_(speed / SPRINT_SPEED, 0.0, 1.0);
        if (speedNorm < 0.1) return;
        double target = 1.0;
        if (config.surfaceFootstepsEnabled && blockState != null) {
            target = surfaceGainFor(blockState);
        }
        // surfaceGain moves halfway to the new surface's value on each step, so going from 1.0
        // onto a 1.3 surface gives 1.15, then 1.225.
        state.surfaceGain += (target - state.surfaceGain) * 0.5;
        double gain = config.surfaceFootstepsEnabled ? state.surfaceGain * config.surfaceFootstepGain : 1.0;
        double t = nowSec();
        if (state.lastFootstepT > 0.0) {
            double e = t - state.lastFootstepT;
            if (e > 0.06 && e < 2.0) {
                state.footInterval = (state.footInterval <= 0.05) ? e : state.footInterval * 0.8 + e * 0.2;
            }
        }
        state.lastFootstepT = t;
        // Snap the bob phase to the nearest half cycle so the bob lines up with the real footstep
        state.bobPhase = Math.floor(state.bobPhase / Math.PI + 0.5) * Math.PI;
        // The snap rounds to a multiple of PI: phase 3.5 gives floor(1.11 + 0.5) = 1, so PI.
        // Recording it here keeps updateFootfall from counting this crossing again as a simulated
        // step.
        state.lastFootPhase = state.bobPhase;
        state.footSide = -state.footSide;
        double sprintWeight = (config.gaitTransitionEnabled && player.m_20142_()) ? (1.0 + config.gaitSprintWeight * speedNorm) : 1.0;
        // The kick scales with the square of speedNorm, so a half-speed step pushes a quarter as
        // hard as a full sprint step.
        state.stepSpring.impulse(-2.0 * speedNorm * speedNorm * config.bobbing * sprintWeight * gain);
    }

    /**
     * Maps a block's SoundType to a footstep strength by identity comparison. It returns 1.0 for
     * any type not listed and for any exception thrown while reading the sound type.
     */
    private static double surfaceGainFor(BlockState blockState) {
        try {
            SoundType group = blockState.m_60827_();
            if (group == SoundType.f_56743_) return 1.3;
            if (group == SoundType.f_56736_ || group == SoundType.f_244244_ || group == SoundType.f_271497_ || group == SoundType.f_243772_) return 1.15;
            if (group == SoundType.f_56742_ || group == SoundType.f_154677_ || group == SoundType.f_56744_ || group == SoundType.f_154654_) return 1.05;
            if (group == SoundType.f_56739_ || group == SoundType.f_56746_ || group == SoundType.f_56740_ || group == SoundType.f_56747_ || group == SoundType.f_56745_ || group == SoundType.f_154668_ || group == SoundType.f_154672_ || group == SoundType.f_154681_) return 0.75;
        } catch (Exception ignored) {}
        return 1.0;
    }

    /**
     * Frame entry point. The order matters: updateStepSmoothing reads prevSpeed from the last
     * frame before updateBobbing overwrites it. updateMicroJitter advances microT before breath
     * and gait noise use it. updateIdleShake adds to the bobYaw that updateBobbing just set.
     * Environment runs last because it reads finalViewYaw and updates the light level.
     */
    public static void onFrame(float tickDelta) {
        frames++;
        if (!config.enabled) {
            reset();
            return;
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // With no player the frame clock is not advanced, so the first frame after the player
        // appears measures from the last frame that had one, capped by frameDelta.
        if (player == null) return;
        double dt = frameDelta();
        double speed = Math.sqrt(player.m_20184_().f_82479_ * player.m_20184_().f_82479_ + player.m_20184_().f_82481_ * player.m_20184_().f_82481_);
        double speedNorm = Mth.m_14008_(speed / SPRINT_SPEED, 0.0, 1.0);
        updateStepSmoothing(player, dt);
        updateBobbing(speed, speedNorm, dt);
        updateMicroJitter(dt, speedNorm);
        updateLean(dt, speedNorm);
        updateBreath(player, dt, speed);
        updateIdleShake(dt);
        updateDamage(player, dt);
        updateRoll(player, dt);
        updateEnvironment(player, dt);
    }

    /**
     * Tracks the light level at the player's block and the exposure multiplier. Exposure
     * approaches its target by 1 - exp(-rate*dt) per frame, which makes the speed independent of
     * frame rate. The dark rate applies when the target rises, meaning the scene darkened. With
     * both features off, only darkness and lightLevel are kept current.
     */
    private static void updateExposure(LocalPlayer player, double dt) {
        if (!config.autoExposureEnabled && !config.flashShockEnabled) {
            state.exposureMult = 1.0;
            state.flashT = 0.0;
            double level = Mth.m_14045_(player.m_9236_().m_46803_(player.m_20183_()), 0, 15);
            // darkness is 0 at light 15 and 1 at light 0, with exponent 1.4 bending the curve:
            // light 7.5 gives 0.5^1.4, about 0.38.
            state.darkness = Math.pow(1.0 - level / 15.0, 1.4);
            state.lightLevel = level;
            return;
        }
        double light = Mth.m_14045_(player.m_9236_().m_46803_(player.m_20183_()), 0, 15);
        double darkness = Math.pow(1.0 - light / 15.0, 1.4);
        state.darkness = darkness;
        double target = config.autoExposureEnabled ? (1.0 + darkness * config.autoExposureStrength) : 1.0;
        double rate = target > state.exposureMult ? config.autoExposureSpeedDark : config.autoExposureSpeedBright;
        state.exposureMult += (target - state.exposureMult) * (1.0 - Math.exp(-rate * dt));
        // lightLevel below zero is the reset sentinel, so the first frame has no previous level
        // and cannot register a jump.
        if (config.flashShockEnabled && state.lightLevel >= 0.0) {
            state.flashCooldown = Math.max(0.0, state.flashCooldown - dt);
            double jump = light - state.lightLevel;
            // A rise of at least 6 levels starts a flash, with at most one per second. A jump of 9
            // gives amplitude 0.6 times flashShockStrength.
            if (jump >= 6.0 && state.flashCooldown <= 0.0) {
                state.flashAmp = Mth.m_14008_(jump / 15.0, 0.3, 1.0) * config.flashShockStrength;
                state.flashT = FLASH_DUR;
                state.flashCooldown = 1.0;
            }
        }
        // Stored after the jump check, since the check compares against the previous frame's
        // level.
        state.lightLevel = light;
        if (state.flashT > 0.0) state.flashT = Math.max(0.0, state.flashT - dt);
    }

    /**
     * The flash term falls off with the square of the remaining time: halfway through FLASH_DUR, x
     * is 0.5 and adds a quarter of flashAmp. Critical health adds a small noise flicker, and the
     * m_14008_ call with bounds 0.5 and 2.5 limits the total.
     */
    public static double getExposure() {
        double mult = state.exposureMult;
        if (state.flashT > 0.0) {
            double x = state.flashT / FLASH_DUR;
            mult += state.flashAmp * x * x;
        }
        if (config.criticalCamEnabled && state.criticalAmt > 0.01) {
            mult += 0.08 * state.criticalAmt * config.criticalStrength * TemporalSmoother.perlin2D(state.microT * 1.7, 4.2);
        }
        return Mth.m_14008_(mult, 0.5, 2.5);
    }

    /**
     * Exposure runs first because updateLens, updateGhost and updateDust read the lightLevel and
     * flashT it writes this frame.
     */
    private static void updateEnvironment(LocalPlayer player, double dt) {
        updateExposure(player, dt);
        updateUnderwater(player, dt);
        updateLens(player, dt);
        updateGhost(player, dt);
        updateDust(player, dt);
        updateCritical(player, dt);
    }

    /**
     * The fade is asymmetric: lambda 6 going in and 1.5 coming out. Values under 0.001 are set to
     * exactly zero. Leaving the water fully wets the lens.
     */
    private static void updateUnderwater(LocalPlayer player, double dt) {
        boolean inWater = WaterEffects.isInWater() && config.waterEnabled;
        double target = inWater ? 1.0 : 0.0;
        double lambda = target > state.underwaterT ? 6.0 : 1.5;
        state.underwaterT = TemporalSmoother.expSmooth(state.underwaterT, target, lambda, dt);
        if (state.underwaterT < 0.001) state.underwaterT = 0.0;
        if (state.wasInWater && !inWater) state.lensDrops = 1.0;
        state.wasInWater = inWater;
    }

    /**
     * The condensation cooldown keeps counting down even while the feature is off, so turning it
     * back on does not start with a stale cooldown.
     */
    private static void updateLens(LocalPlayer player, double dt) {
        if (!config.lensContaminationEnabled) {
            state.lensDrops = state.lensCond = state.lensSmudge = 0.0;
            state.condCd = Math.max(0.0, state.condCd - dt);
            return;
        }
        state.condCd = Math.max(0.0, state.condCd - dt);
        // A submerged camera holds drops at 1. Otherwise drops build by 0.35 per second while the
        // m_46471_ check on the level holds and the light is at least 9.
        if (state.underwaterT > 0.5) {
            state.lensDrops = 1.0;
        } else if (player.m_9236_().m_46471_() && state.lightLevel >= 9.0) {
            state.lensDrops = Math.min(1.0, state.lensDrops + dt * 0.35);
        }
        if (state.flashT > 0.0 && state.condCd <= 0.0) {
            state.lensCond = 1.0;
            state.condCd = 2.0;
        }
        // Each amount decays linearly at its own rate. With lensCleanSpeed 1, full drops clear in
        // about 6.7 s, condensation in 2 s and smudge in 4 s.
        double clean = config.lensCleanSpeed * dt;
        state.lensDrops = Math.max(0.0, state.lensDrops - clean * 0.15);
        state.lensCond = Math.max(0.0, state.lensCond - clean * 0.5);
        state.lensSmudge = Math.max(0.0, state.lensSmudge - clean * 0.25);
    }

    /**
     * Adds smudge from impacts, capped at 1; it does nothing while lens contamination is off.
     */
    private static void smudgeLens(double amount) {
        if (config.lensContaminationEnabled) {
            state.lensSmudge = Math.min(1.0, state.lensSmudge + amount);
        }
    }

    /**
     * Sun glare strength. The day time is wrapped into 0..1 even for negative tick values, and
     * only the first half counts as day: at 6000 ticks tod is 0.25, so dayAmt is 1 and the sun
     * vector points straight up. The view direction comes from state.finalViewYaw/Pitch, and glare
     * needs a light level of at least 12.
     */
    private static void updateGhost(LocalPlayer player, double dt) {
        double target = 0.0;
        if (config.ghostFlareEnabled) {
            long ticks = player.m_9236_().m_46468_();
            double tod = ((ticks % 24000) + 24000) % 24000 / 24000.0;
            double dayAmt = tod <= 0.5 ? Math.sin(Math.PI * (tod / 0.5)) : 0.0;
            if (dayAmt > 0.01 && state.lightLevel >= 12.0) {
                double a = Math.PI * (tod / 0.5);
                Vec3 sun = new Vec3(Math.cos(a), Math.sin(a), 0.0).m_82541_();
                double yr = Math.toRadians(state.finalViewYaw), pr = Math.toRadians(state.finalViewPitch);
                Vec3 look = new Vec3(-Math.sin(yr) * Math.cos(pr), -Math.sin(pr), Math.cos(yr) * Math.cos(pr));
                double dot = look.m_82526_(sun);
                // Flare only when looking almost straight at the sun
                double t = Mth.m_14008_((dot - 0.94) / 0.056, 0.0, 1.0);
                // Dot 0.94 gives 0 and 0.996 or above gives 1, with the smoothstep curve easing
                // the ends.
                target = t * t * (3.0 - 2.0 * t) * dayAmt * config.ghostFlareStrength;
            }
        }
        // Glare rises at rate 2.5 and fades at 0.8, so it lingers after looking away.
        double lambda = target > state.ghostAmt ? 2.5 : 0.8;
        state.ghostAmt = TemporalSmoother.expSmooth(state.ghostAmt, target, lambda, dt);
    }

    /**
     * Dust shows in dim light only: the gate rises over light 1..3 and falls over 7..10. At light
     * 2 it is 0.5 * 1 = 0.5, and at 8.5 it is 1 * 0.5.
     */
    private static void updateDust(LocalPlayer player, double dt) {
        double target = 0.0;
        if (config.dustEnabled && state.lightLevel >= 0.0) {
            double level = state.lightLevel;
            double gate = smoothstep(1.0, 3.0, level) * (1.0 - smoothstep(7.0, 10.0, level));
            target = config.dustStrength * gate;
        }
        state.dustAmt = TemporalSmoother.expSmooth(state.dustAmt, target, 2.0, dt);
    }

    /**
     * Critical mode targets 1 at a health ratio of 0.25 or less, for example 5 of 20, and guards a
     * zero maximum by treating it as full health. It arrives at rate 3 and leaves slowly at 0.35.
     */
    private static void updateCritical(LocalPlayer player, double dt) {
        double frac = player.m_21233_() > 0.0F ? (player.m_21223_() / player.m_21233_()) : 1.0;
        double target = (config.criticalCamEnabled && frac <= 0.25) ? 1.0 : 0.0;
        double lambda = target > state.criticalAmt ? 3.0 : 0.35;
        state.criticalAmt = TemporalSmoother.expSmooth(state.criticalAmt, target, lambda, dt);
    }

    /**
     * Cubic ease over [a, b]: the midpoint returns 0.5, and values outside the range give 0 or 1.
     * It needs b != a.
     */
    private static double smoothstep(double a, double b, double x) {
        double t = Mth.m_14008_((x - a) / (b - a), 0.0, 1.0);
        return t * t * (3.0 - 2.0 * t);
    }

    /**
     * Grain is scaled by darkness and critical state: full darkness with lowLightNoiseGain 0.5
     * gives 1.5 times the base.
     */
    public static double getGrainStrength() {
        double g = config.grainStrength;
        if (config.lowLightNoiseEnabled) g *= 1.0 + config.lowLightNoiseGain * state.darkness;
        if (config.criticalCamEnabled) g *= 1.0 + 1.5 * state.criticalAmt * config.criticalStrength;
        return g;
    }

    public static double getLensDrops() {
        return config.lensContaminationEnabled ? state.lensDrops : 0.0;
    }

    /**
     * Only condensation is scaled by a strength setting. The other lens getters return raw 0..1
     * amounts.
     */
    public static double getLensCond() {
        return config.lensContaminationEnabled ? state.lensCond * config.lensCondStrength : 0.0;
    }

    public static double getLensSmudge() {
        return config.lensContaminationEnabled ? state.lensSmudge : 0.0;
    }

    public static double getGhostAmt() {
        return state.ghostAmt;
    }

    public static double getDustAmt() {
        return state.dustAmt;
    }

    public static double getCriticalAmt() {
        return state.criticalAmt;
    }

    public static double getUnderwaterT() {
        return state.underwaterT;
    }

    /**
     * Handles landings and side impacts on three springs. The largest airborne f_19789_ value sets
     * the landing: 6 gives min(0.9, 1.5) times landingDamping, and the cap is reached at 10. The
     * impactCd cooldown is shared with damage impacts so kicks do not stack within 0.15 to 0.3 s.
     */
    private static void updateStepSmoothing(LocalPlayer player, double dt) {
        boolean onGround = player.m_20096_();
        state.impactCd = Math.max(0.0, state.impactCd - dt);
        if (!onGround) {
            state.airborneMaxFall = Math.max(state.airborneMaxFall, player.f_19789_);
        }
        if (!state.wasOnGround && onGround && state.airborneMaxFall > 0.0) {
            double impact = Math.min(state.airborneMaxFall * 0.15, 1.5) * config.landingDamping;
            state.stepSpring.impulse(-impact);
            state.landPitchSpring.impulse(impact * 50.0);
            state.landRollSpring.impulse(impact * 25.0 * state.footSide);
            state.impactCd = 0.15;
            TaczGunRealism.onLanding(impact);
        }
        // Collision kicks use prevSpeed, which still holds last frame's speed because
        // updateBobbing has not run yet.
        if (config.impactRecoveryEnabled && player.f_19862_ && state.impactCd <= 0.0 && state.prevSpeed > 0.06) {
            double s = Mth.m_14008_(state.prevSpeed / 0.25, 0.2, 1.0) * config.impactStrength;
            state.landPitchSpring.impulse(s * 22.0);
            state.landRollSpring.impulse(s * 8.0 * state.impactSide);
            state.stepSpring.impulse(-s * 0.4);
            state.impactSide = -state.impactSide;
            state.impactCd = 0.3;
            smudgeLens(s * 0.5);
        }
        // Reset only after the landing check, which needs the fall value gathered while airborne.
        if (onGround) {
            state.airborneMaxFall = 0.0;
        }
        state.wasOnGround = onGround;
        state.fallDistance = player.f_19789_;
        // Damping is passed as a ratio c / (2*omega). With stepSmoothing 0 this gives omega about
        // 14.8 and a ratio about 1.01. The landing springs use omega sqrt(180), about 13.4, with a
        // ratio of 0.60 or 0.82.
        double k = 220.0 * (1.0 + config.stepSmoothing);
        double c = 30.0 * (1.0 + config.stepSmoothing * 0.5);
        double omega = Math.sqrt(k);
        state.stepSpring.step(dt, omega, c / (2.0 * omega), 0.0);
        double omegaL = Math.sqrt(180.0);
        double zetaL = (config.impactRecoveryEnabled ? 16.0 : 22.0) / (2.0 * omegaL);
        state.landPitchSpring.step(dt, omegaL, zetaL, 0.0);
        state.landRollSpring.step(dt, omegaL, zetaL, 0.0);
    }

    /**
     * A negative prevHealth is the reset sentinel: the first frame only records health. A drop of
     * more than 0.05 starts a 0.4 s shake: losing 4 gives amplitude 0.56 times swayIntensity and
     * impact strength 0.4 times impactStrength.
     */
    private static void updateDamage(LocalPlayer player, double dt) {
        float hp = player.m_21223_();
        if (state.prevHealth < 0.0f) {
            state.prevHealth = hp;
            return;
        }
        if (hp < state.prevHealth - 0.05f) {
            float dmg = state.prevHealth - hp;
            state.damageAmp = Mth.m_14036_(dmg * 0.14f, 0.25f, 1.4f) * config.swayIntensity;
            state.damageShakeT = DAMAGE_SHAKE_DUR;
            if (config.impactRecoveryEnabled && state.impactCd <= 0.0) {
                double s = Mth.m_14008_(dmg * 0.1, 0.2, 1.0) * config.impactStrength;
                state.landPitchSpring.impulse(s * 18.0);
                state.landRollSpring.impulse(s * 7.0 * state.impactSide);
                state.stepSpring.impulse(-s * 0.45);
                state.impactSide = -state.impactSide;
                state.impactCd = 0.15;
                smudgeLens(s * 0.6);
            }
        }
        state.prevHealth = hp;
        // The shake noise clock advances only while a shake is active. The amplitude is zeroed
        // when the timer ends.
        if (state.damageShakeT > 0.0) {
            state.damageShakeT = Math.max(0.0, state.damageShakeT - dt);
            state.damageNoiseT += dt * 28.0;
            if (state.damageShakeT <= 0.0) state.damageAmp = 0.0;
        }
    }

    /**
     * Linear fade from 1 at the start of a damage shake to 0 at its end.
     */
    private static double damageDecay() {
        return state.damageShakeT > 0.0 ? state.damageShakeT / DAMAGE_SHAKE_DUR : 0.0;
    }

    /**
     * Advances the bob phase and builds the bob offsets. A very small dt skips the acceleration
     * estimate, which covers the zero dt of the first frame. Smoothed deceleration lowers
     * settleGate by up to 30%, and airGate fades vertical bob while off the ground.
     */
    private static void updateBobbing(double speed, double speedNorm, double dt) {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        boolean sprinting = p != null && p.m_20142_();
        boolean sneaking = p != null && p.m_6047_();
        double rawAccel = dt > 1.0E-4 ? (speed - state.prevSpeed) / dt : 0.0;
        state.prevSpeed = speed;
        state.speedAccel = TemporalSmoother.expSmooth(state.speedAccel, Mth.m_14008_(rawAccel, -4.0, 4.0), 10.0, dt);
        double decel = config.gaitTransitionEnabled ? Mth.m_14008_(-state.speedAccel / 0.8, 0.0, 1.0) : 0.0;
        state.settleGate = TemporalSmoother.expSmooth(state.settleGate, 1.0 - 0.3 * decel, 6.0, dt);
        state.airGate = TemporalSmoother.expSmooth(state.airGate, (p != null && p.m_20096_()) ? 1.0 : 0.0, 8.0, dt);
        double mult = 1.0;
        if (sprinting) mult *= config.sprintMultiplier;
        if (sneaking) mult *= config.sneakMultiplier;
        // Follow the measured footstep rhythm while real footsteps keep arriving
        boolean synced = state.footInterval > 0.05 && state.lastFootstepT > 0.0 && nowSec() - state.lastFootstepT <= 3.0;
        // With a measured rhythm, the rate is PI per footInterval, so one half cycle passes per
        // real step: 0.5 s steps give 2*PI rad/s. Without it, the period is interpolated by speed:
        // 0.2485, halfway from walk to sprint, gives 0.915 s. Below walking speed with gait
        // transitions on, 0.108 gives 1.225 s.
        double rate;
        if (synced) {
            rate = Math.PI / state.footInterval;
        } else {
            double period = WALK_PERIOD;
            if (speed > WALK_SPEED) {
                double t = Mth.m_14008_((speed - WALK_SPEED) / (SPRINT_SPEED - WALK_SPEED), 0.0, 1.0);
                period = WALK_PERIOD + (SPRINT_PERIOD - WALK_PERIOD) * t;
            } else if (config.gaitTransitionEnabled && speed > 0.02) {
                double t = Mth.m_14008_(speed / WALK_SPEED, 0.0, 1.0);
                period = SNEAK_PERIOD + (WALK_PERIOD - SNEAK_PERIOD) * t;
            }
            rate = 2.0 * Math.PI / period * config.bobbingFrequency;
            if (config.gaitTransitionEnabled) {
                double accelFactor = Math.min(Math.abs(state.speedAccel) / 1.2, 1.0);
                rate *= 1.0 + TemporalSmoother.perlin2D(state.microT * 1.9, 6.4) * config.gaitIrregularity * accelFactor;
            }
        }
        state.bobPhase += rate * dt;
        updateFootfall(speedNorm, dt, sprinting);
        double amp = config.bobbing * mult * speed;
        // The channels run at different multiples of the phase: vertical at twice, roll at half
        // and yaw at a quarter, so roll and yaw sway more slowly than the vertical bounce.
        state.bobVertical = -Math.cos(state.bobPhase * 2.0) * amp * 0.55 * state.airGate;
        state.bobRoll = Math.sin(state.bobPhase * 0.5) * amp * 8.0;
        state.bobYaw = Math.sin(state.bobPhase * 0.25) * amp * 4.0;
    }

    /**
     * Simulated steps used when no real footstep arrived in the last 3 s. Unlike updateBobbing,
     * this check ignores footInterval. lastFootPhase is updated on every call so crossings are
     * never counted twice.
     */
    private static void updateFootfall(double speedNorm, double dt, boolean sprinting) {
        boolean synced = state.lastFootstepT > 0.0 && nowSec() - state.lastFootstepT <= 3.0;
        double prev = state.lastFootPhase;
        double now = state.bobPhase;
        if (!synced && speedNorm > 0.15 && now > prev) {
            // Simulated footfalls: one per half cycle crossed since the last frame
            int crossed = (int) Math.min(Math.floor(now / Math.PI) - Math.floor(prev / Math.PI), 4);
            // Phase 2.9 to 3.3 crosses PI once: floor(0.92) = 0 and floor(1.05) = 1. The cap of 4
            // limits the burst after a long frame.
            double accelFactor = config.gaitTransitionEnabled ? Math.min(Math.abs(state.speedAccel) / 1.2, 1.0) : 0.0;
            double wobble = 1.0 + TemporalSmoother.perlin2D(state.microT * 2.3, 9.1) * config.gaitIrregularity * accelFactor;
            double sprintWeight = (config.gaitTransitionEnabled && sprinting) ? (1.0 + config.gaitSprintWeight * speedNorm) : 1.0;
            for (int i = 0; i < crossed; i++) {
                state.footSide = -state.footSide;
                state.stepSpring.impulse(-2.0 * speedNorm * speedNorm * config.bobbing * sprintWeight * wobble);
            }
        }
        state.lastFootPhase = now;
        // footSide flips on each step, real or simulated, so this roll target swings from side to
        // side.
        double footTarget = state.footSide * 1.2 * speedNorm * config.swayIntensity * state.settleGate;
        state.footRoll = TemporalSmoother.expSmooth(state.footRoll, footTarget, 9.0, dt);
    }

    /**
     * microT runs at 8 units per second and also drives the breath, gait and critical noise
     * elsewhere. Vibration scales from 0.18 at rest to 1.0 at sprint speed.
     */
    private static void updateMicroJitter(double dt, double speedNorm) {
        state.microT += dt * 8.0;
        double vib = (0.18 + 0.82 * speedNorm) * config.swayIntensity * state.settleGate;
        state.jitterYaw = TemporalSmoother.perlin2D(state.microT, 3.7) * vib * 1.2;
        state.jitterPitch = TemporalSmoother.perlin2D(7.1, state.microT * 1.17) * vib * 0.9;
    }

    /**
     * Forward pitch target grows with the square of speed: 1.8 at full sprint and 0.45 at half
     * speed.
     */
    private static void updateLean(double dt, double speedNorm) {
        double target = 1.8 * speedNorm * speedNorm;
        state.leanPitch = TemporalSmoother.expSmooth(state.leanPitch, target, 4.0, dt);
    }

    /**
     * Breathing speeds up after sustained running, with the threshold between walk and sprint
     * speed. It stays at 1 for 5 s, then ramps from 1.35 to 1.65 by 20 s: 12.5 s gives 1.5, and
     * exhaustion is (1.5 - 1) / 0.65, about 0.77. One cycle takes BREATH_CYCLE divided by the
     * multiplier.
     */
    private static void updateBreath(LocalPlayer player, double dt, double speed) {
        boolean running = player.m_20142_() || speed >= 0.23885;
        state.runTime = running ? state.runTime + dt : 0.0;
        double mult;
        if (state.runTime < 5.0) {
            mult = 1.0;
        } else if (state.runTime < 20.0) {
            mult = 1.35 + 0.3 * (state.runTime - 5.0) / 15.0;
        } else {
            mult = 1.65;
        }
        state.breathRateMult = mult;
        state.exhaustion = (mult - 1.0) / 0.65;
        state.breathT += dt * (2.0 * Math.PI / BREATH_CYCLE) * mult;
        boolean cycled = state.breathT >= 2.0 * Math.PI;
        if (cycled) state.breathT -= 2.0 * Math.PI;
        double phase = state.breathT / (2.0 * Math.PI);
        // The shape rises over the first half as a sine from 0 to 1 and falls over the second half
        // as a cosine from 1 to 0. Subtracting 0.35 centres the motion near zero.
        double shape = phase < 0.5 ? Math.sin(phase * Math.PI) : Math.cos((phase - 0.5) * Math.PI);
        double irregular = 1.0 + TemporalSmoother.perlin2D(state.microT * 0.7, 11.7) * 0.22;
        // Standing still gives full breath motion. Moving suppresses it to 15% unless exhausted.
        double gateTarget = speed < 0.05 ? 1.0 : (0.15 + 0.85 * state.exhaustion);
        state.breathGate = TemporalSmoother.expSmooth(state.breathGate, gateTarget, 2.5, dt);
        double basePitch = 0.75 + 0.60 * state.exhaustion;
        state.breathPitch = (shape - 0.35) * basePitch * state.breathGate * irregular;
        state.breathY = (shape - 0.35) * (0.03 + 0.02 * state.exhaustion) * state.breathGate * irregular;
        // The sound plays once per completed cycle, and the breathing multiplier sets its pitch.
        if (cycled && state.breathGate > 0.25 && BreathSound.BREATH.isPresent()) {
            float vol = (float) ((0.5 + 0.5 * state.exhaustion) * state.breathGate * 1.05);
            player.m_5496_(BreathSound.BREATH.get(), vol, (float) mult);
        }
    }

    /**
     * Runs after updateBobbing: it adds to the bobYaw set there but assigns bobPitch outright.
     */
    private static void updateIdleShake(double dt) {
        state.idleNoiseT += dt * config.idleShakeFrequency;
        double shake = config.idleShake;
        state.bobYaw += TemporalSmoother.perlin2D(state.idleNoiseT, 0.0) * shake * 2.0;
        state.bobPitch = TemporalSmoother.perlin2D(0.0, state.idleNoiseT * 1.3) * shake * 2.0;
    }

    /**
     * Roll leans into turns and sideways motion. yawDiff comes from the m_14118_ call on the
     * current and previous yaw. lateral projects two components of the m_20184_ vector onto the
     * player's right vector, (cos yaw, sin yaw). The target stays within -10..10 before smoothing.
     */
    private static void updateRoll(LocalPlayer player, double dt) {
        float yawDiff = Mth.m_14118_(player.m_146908_(), state.lastYaw);
        state.lastYaw = player.m_146908_();
        state.lastPitch = player.m_146909_();
        double yawRad = Math.toRadians(player.m_146908_());
        double fwdX = -Math.sin(yawRad);
        double fwdZ = Math.cos(yawRad);
        double rightX = fwdZ;
        double rightZ = -fwdX;
        double lateral = player.m_20184_().f_82479_ * rightX + player.m_20184_().f_82481_ * rightZ;
        double targetRoll = -yawDiff * config.rollLean + Mth.m_14008_(lateral * 5.0, -2.5, 2.5) * config.swayIntensity;
        targetRoll = Mth.m_14008_(targetRoll, -10.0, 10.0);
        state.rollSmooth = TemporalSmoother.expSmooth(state.rollSmooth, targetRoll, 12.0, dt);
        // yawLag counters the turn direction by 0.45 of the per-frame yaw change, kept within plus
        // or minus 5.
        double lagTarget = Mth.m_14008_(-yawDiff * 0.45, -5.0, 5.0);
        state.yawLag = TemporalSmoother.expSmooth(state.yawLag, lagTarget, 12.0, dt);
    }

    public static double getStepOffsetY() { return state.stepSpring.pos; }

    public static double getBobVertical() { return state.bobVertical; }

    public static double getBobRoll() { return state.bobRoll; }

    public static double getBobYaw() { return state.bobYaw; }

    public static double getIdlePitch() { return state.bobPitch; }

    public static double getRoll() { return state.rollSmooth; }

    public static double getFootRoll() { return state.footRoll; }

    public static double getYawLag() { return state.yawLag; }

    public static double getLeanPitch() { return state.leanPitch; }

    public static double getFootInterval() { return state.footInterval; }

    public static double getBreathMult() { return state.breathRateMult; }

    public static double getRunTime() { return state.runTime; }

    /**
     * Total vertical offset: spring, bob and breath add up.
     */
    public static double getVerticalOffset() { return state.stepSpring.pos + state.bobVertical + state.breathY; }

    /**
     * The damage noise term fades with damageDecay and is zero when no shake is active.
     */
    public static double getYawOffset() {
        double dmg = TemporalSmoother.perlin2D(state.damageNoiseT, 5.3) * state.damageAmp * damageDecay() * 1.6;
        return state.bobYaw + state.jitterYaw + state.yawLag + dmg;
    }

    public static double getPitchOffset() {
        double dmg = TemporalSmoother.perlin2D(3.9, state.damageNoiseT * 1.3) * state.damageAmp * damageDecay() * 1.2;
        return state.bobPitch + state.jitterPitch + state.leanPitch + state.breathPitch + state.landPitchSpring.pos + dmg;
    }

    public static double getRollTotal() {
        double critTilt = config.criticalCamEnabled ? 2.0 * state.criticalAmt * config.criticalStrength : 0.0;
        return state.rollSmooth + state.bobRoll + state.footRoll + state.landRollSpring.pos + critTilt;
    }

    public static ValnorexConfig getConfig() {
        return config;
    }

    /**
     * Restores every effect to rest, including the sentinels: lightLevel -1 and prevHealth -1 skip
     * the first comparison, NaN marks unset camera angles, and lastNanos 0 makes the next dt zero.
     */
    private static void reset() {
        state.stepSpring.reset();
        state.landPitchSpring.reset();
        state.landRollSpring.reset();
        state.bobVertical = state.bobRoll = state.bobYaw = state.bobPitch = 0.0;
        state.bobPhase = 0.0;
        state.rollSmooth = 0.0;
        state.idleNoiseT = 0.0;
        state.leanPitch = state.yawLag = state.footRoll = 0.0;
        state.breathT = state.breathGate = state.breathY = state.breathPitch = 0.0;
        state.exhaustion = 0.0;
        state.runTime = 0.0;
        state.breathRateMult = 1.0;
        state.microT = state.jitterPitch = state.jitterYaw = 0.0;
        state.lastFootPhase = 0.0;
        state.footSide = 1;
        state.lastFootstepT = 0.0;
        state.footInterval = 0.0;
        state.airborneMaxFall = 0.0;
        state.airGate = 1.0;
        state.prevSpeed = 0.0;
        state.speedAccel = 0.0;
        state.settleGate = 1.0;
        state.inertiaYawSpring.reset();
        state.inertiaPitchSpring.reset();
        state.inertiaInit = false;
        state.exposureMult = 1.0;
        state.lightLevel = -1.0;
        state.darkness = 0.0;
        state.flashT = state.flashAmp = state.flashCooldown = 0.0;
        state.lensDrops = state.lensCond = state.lensSmudge = 0.0;
        state.condCd = 0.0;
        state.underwaterT = 0.0;
        state.wasInWater = false;
        state.ghostAmt = state.dustAmt = state.criticalAmt = 0.0;
        state.yawVel = state.pitchVel = 0.0;
        state.lastCamYaw = state.lastCamPitch = Double.NaN;
        state.surfaceGain = 1.0;
        state.prevHealth = -1.0f;
        state.impactCd = 0.0;
        state.impactSide = 1;
        state.damageShakeT = state.damageAmp = state.damageNoiseT = 0.0;
        lastNanos = 0L;
    }

    /**
     * Seconds a light flash takes to fade; getExposure also uses it to normalize the remaining
     * time.
     */
    private static final double FLASH_DUR = 0.35;

    private static final double DAMAGE_SHAKE_DUR = 0.4;

    /**
     * Seconds per breath at rest.
     */
    private static final double BREATH_CYCLE = 3.06;

    /**
     * Counters updated by onFrame, onFootstep and frameDelta; nothing shown reads them back.
     */
    public static long frames = 0L;

    public static long footstepCount = 0L;

    public static double lastDt = 0.0;

    public static boolean hookCameraLogado = false;

    public static boolean hookRollLogado = false;
}
