package dev.valnorex.mixin;

import dev.valnorex.ValnorexClient;
import dev.valnorex.camera.ValnorexEffects;
import dev.valnorex.camera.CameraState;
import dev.valnorex.camera.ChestCam;
import dev.valnorex.camera.TaczGunRealism;
import dev.valnorex.camera.TaczSway;
import dev.valnorex.camera.TemporalSmoother;
import dev.valnorex.config.ValnorexConfig;
import dev.valnorex.core.RenderCoordinator;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Aplica head-bob/inércia/sway (ângulos) e chest-cam (posição) a cada {@code Camera.update}.
 */
@Mixin(class_4184.class)
public abstract class CameraMixin {

    /**
     * This is one shared state object. The aim hook in EntityMixin reads the final angles stored
     * here.
     */
    private static final CameraState state = CameraState.INSTANCE;

    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    @Shadow
    protected abstract void method_19322(class_243 pos);

    @Shadow public abstract float method_19330();
    @Shadow public abstract float method_19329();

    @Shadow
    public abstract class_243 method_19326();

    /**
     * At TAIL, vanilla has already set position and rotation, so the shadowed getters return this
     * frame's vanilla values as the base.
     */
    @Inject(method = "update", at = @At("TAIL"))
    private void valnorex$onUpdate(
        class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView,
        float tickDelta, CallbackInfo ci
    ) {
        // The static flag makes this log line appear only once per run.
        if (!ValnorexEffects.hookCameraLogado) {
            ValnorexEffects.hookCameraLogado = true;
            ValnorexClient.LOGGER.info("[valnorex] hook Camera.update ATIVO");
        }

        // Toggle off = passthrough: câmara vanilla intacta.
        if (!ValnorexEffects.getConfig().enabled) return;

        // Avança o motor em dt REAL (não o tick).
        RenderCoordinator.cameraUpdate(tickDelta);

        // 1) Posição: offset vertical + chest-cam.
        double offsetY = ValnorexEffects.getVerticalOffset();
        class_243 pos = method_19326();
        // A negligible offset is skipped to avoid creating a new vector every frame.
        if (Math.abs(offsetY) > 0.0001) pos = pos.method_1031(0.0, offsetY, 0.0);
        pos = ChestCam.applyChestCam(pos);
        method_19322(pos);

        // 2) Ângulos: a view recebe os offsets e é alisada (inércia ou smooth exponencial).
        float rawYaw = method_19330() + (float) ValnorexEffects.getYawOffset();
        float rawPitch = method_19329() + (float) ValnorexEffects.getPitchOffset();
        rawPitch = ChestCam.applyPitch(rawPitch); // pitch extra do closeup
        var cfg = ValnorexEffects.getConfig();
        // dt real (clamp mínimo só para não dividir por zero).
        double dt = Math.max(ValnorexEffects.lastDt, 1e-4);
        // Se inércia activa, mola o ângulo raw UMA vez por frame. Senão, smooth exponencial simples com dt real.
        if (cfg.inertiaEnabled) {
            // The spring and the exponential smoothing share viewYawSmoothed and
            // viewPitchSmoothed. Switching modes continues from the last displayed angle.
            stepInertia(rawYaw, rawPitch, cfg, dt);
        } else {
            // Only yaw is wrapped, so a yaw crossing ±180 takes the short way round. Pitch stays
            // linear.
            state.viewYawSmoothed  = smoothView(state.viewYawSmoothed,  rawYaw,   cfg.viewSmoothSpeed, dt, true);
            state.viewPitchSmoothed = smoothView(state.viewPitchSmoothed, rawPitch, cfg.viewSmoothSpeed, dt, false);
        }
        // How far the displayed yaw lags the target, wrapped to [-180, 180].
        state.viewDelta = class_3532.method_15393(rawYaw - state.viewYawSmoothed); // wrapped

        method_19325(state.viewYawSmoothed, state.viewPitchSmoothed);

        // Stored after smoothing, so the aim alignment uses exactly the angles the camera shows.
        state.finalViewYaw = state.viewYawSmoothed;
        state.finalViewPitch = state.viewPitchSmoothed;

        // 3) Velocidade angular REAL — uma vez por frame de render.
        updateAngularVelocity(dt);

        // 4) Sway da arma TACZ + física arma-mundo (lower, run-sway, recoil, recarga, aterragem, wall-pull).
        TaczSway.update();
        TaczGunRealism.update();
    }

    /** Velocidade angular em graus/segundo do ângulo FINAL, alisada (lambda 25). */
    private static void updateAngularVelocity(double dt) {
        double yaw = state.finalViewYaw, pitch = state.finalViewPitch;
        // The first frame after a NaN only records the angles. Without a previous angle there is
        // no velocity to compute.
        if (Double.isNaN(state.lastCamYaw)) { state.lastCamYaw = yaw; state.lastCamPitch = pitch; return; }
        // Wrapped so that going from 179 to -179 counts as +2 degrees, not -358.
        double dyaw = class_3532.method_15393((float) (yaw - state.lastCamYaw));
        double dpitch = pitch - state.lastCamPitch;
        state.lastCamYaw = yaw; state.lastCamPitch = pitch;
        // alisa a velocidade (lambda 25) e grampeia a um max para um spawn/teleport não disparar o sway
        state.yawVel = TemporalSmoother.expSmooth(
            state.yawVel, class_3532.method_15350(dyaw / dt, -1800.0, 1800.0), 25.0, dt);
        // The ±1800 deg/s clamp matters for big jumps: a 90° jump in a 16 ms frame is 5625 deg/s,
        // which is cut to 1800.
        state.pitchVel = TemporalSmoother.expSmooth(
            state.pitchVel, class_3532.method_15350(dpitch / dt, -1800.0, 1800.0), 25.0, dt);
    }

    /** Step exp dt-correcto. wrap=true para yaw (delta angular em [-180,180]). Snap com >100 graus. */
    private static float smoothView(float current, float target, double lambda, double dt, boolean wrap) {
        // A NaN current value or lambda <= 0 disables smoothing and returns the target directly.
        if (Float.isNaN(current) || lambda <= 0.0) return target;
        double delta = wrap ? class_3532.method_15393(target - current) : target - current;
        // Jumps over 100 degrees snap instead of sweeping slowly across the screen.
        if (Math.abs(delta) > 100.0) return target;
        // The factor 1 - e^(-lambda·dt) does not depend on frame rate. For example, lambda 10 and
        // dt 0.016 move about 14.8% of the gap.
        return (float) (current + delta * (1.0 - Math.exp(-lambda * dt)));
    }

    /** Mola amortecida sobre o ângulo: delay→frequência, overshoot→amortecimento ζ.
     *  Snap ao alvo na primeira chamada ou com erro >100 graus. */
    private static void stepInertia(float rawYaw, float rawPitch, ValnorexConfig cfg, double dt) {
        // The first call, or a NaN angle, puts both springs at the raw angle with no motion.
        if (!state.inertiaInit || Float.isNaN(state.viewYawSmoothed)) {
            state.viewYawSmoothed = rawYaw; state.viewPitchSmoothed = rawPitch;
            state.inertiaYawSpring.snap(rawYaw); state.inertiaPitchSpring.snap(rawPitch);
            state.inertiaInit = true; return;
        }
        // Yaw error is wrapped for the same reason as in smoothView. Either axis over 100 degrees
        // snaps both.
        double yawErr = class_3532.method_15393(rawYaw - (float) state.inertiaYawSpring.pos);
        double pitchErr = rawPitch - state.inertiaPitchSpring.pos;
        if (Math.abs(yawErr) > 100.0 || Math.abs(pitchErr) > 100.0) {
            state.viewYawSmoothed = rawYaw; state.viewPitchSmoothed = rawPitch;
            state.inertiaYawSpring.snap(rawYaw); state.inertiaPitchSpring.snap(rawPitch);
            return;
        }
        // ω pelo delay (limitado a 0.02..0.15).
        double omega = 1.0 / class_3532.method_15350(cfg.inertiaDelay, 0.02, 0.15);
        // ζ pelo overshoot (mín 0.4 no overshoot máximo).
        double zeta = 1.0 - 0.6 * class_3532.method_15350(cfg.inertiaOvershoot, 0.0, 1.0);
        // Delay 0.05 gives ω = 20, and the clamp keeps ω within about 6.7 to 50. Overshoot 0 gives
        // ζ = 1, 0.5 gives ζ = 0.7, and 1 gives ζ = 0.4.
        state.inertiaYawSpring.stepWrapped(dt, omega, zeta, rawYaw);
        state.inertiaPitchSpring.step(dt, omega, zeta, rawPitch);
        // The spring position is the displayed angle, so it is not smoothed again.
        state.viewYawSmoothed = (float) state.inertiaYawSpring.pos;
        state.viewPitchSmoothed = (float) state.inertiaPitchSpring.pos;
    }

}
