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

import net.minecraft.client.Camera;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hook do {@link Camera#setup} — avança os efeitos do mod e aplica a
 * transformação da câmera (posição e rotação).
 *
 * <p>{@link RenderCoordinator#cameraUpdate} garante que o avanço de estado
 * ({@link ValnorexEffects#onFrame(float)} + sample do jogo) rode fora do pass
 * de sombra do Iris e sem reentrância.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {

    /** Atalho para o singleton de estado da câmera. */
    private static final CameraState state = CameraState.INSTANCE;

    @Shadow protected abstract void m_90572_(float yaw, float pitch);

    @Shadow protected abstract void m_90581_(Vec3 position);
    @Shadow public abstract float m_90590_(); // getYaw
    @Shadow public abstract float m_90589_(); // getPitch
    @Shadow public abstract Vec3 m_90583_();  // getPosition

    /**
     * Pipeline inteiro da câmera.
     *
     * <ol>
     *   <li><b>{@link RenderCoordinator#cameraUpdate}</b> — avanço dos efeitos.</li>
     *   <li><b>Posição</b> — offset vertical + {@link ChestCam}.</li>
     *   <li><b>Rotação base</b> — yaw/pitch da câmera + offsets do mod.</li>
     *   <li><b>Inércia/suavização</b> — spring-damper ou suavização exponencial.</li>
     *   <li><b>Velocidade angular</b> — {@link CameraState#yawVel}/{@code pitchVel}.</li>
     *   <li><b>TACZ sway + realismo</b>.</li>
     * </ol>
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void valnorex$onUpdate(
            BlockGetter area,
            Entity focusedEntity,
            boolean thirdPerson,
            boolean inverseView,
            float tickDelta,
            CallbackInfo ci
    ) {
        // Diagnóstico — confirma no log que o hook está ativo. Uma única vez por sessão.
        if (!ValnorexEffects.hookCameraLogado) {
            ValnorexEffects.hookCameraLogado = true;
            ValnorexClient.LOGGER.info("[valnorex] hook Camera.setup ATIVO");
        }

        // Desligado vira NO-OP total.
        if (!ValnorexEffects.getConfig().enabled) return;

        // ─── 1) AVANÇO + sample de estado ───────────────────────────────────────
        RenderCoordinator.cameraUpdate(tickDelta);

        // ─── 2) POSIÇÃO — offset em Y + ChestCam ────────────────────────────────
        double offsetY = ValnorexEffects.getVerticalOffset();
        Vec3 pos = m_90583_();
        // Tiny offsets are skipped so no new Vec3 is built for them.
        if (Math.abs(offsetY) > 0.0001) {
            pos = pos.m_82520_(0.0, offsetY, 0.0);
        }
        // Runs after the vertical offset, so ChestCam receives the already shifted position.
        pos = ChestCam.applyChestCam(pos);
        m_90581_(pos);

        // ─── 3) ROTAÇÃO BASE + INÉRCIA ANGULAR ──────────────────────────────────
        float rawYaw = m_90590_() + (float) ValnorexEffects.getYawOffset();
        float rawPitch = m_90589_() + (float) ValnorexEffects.getPitchOffset();
        // ChestCam's pitch is applied before smoothing, so inertia and smoothing act on its output
        // as well.
        rawPitch = ChestCam.applyPitch(rawPitch);

        ValnorexConfig cfg = ValnorexEffects.getConfig();
        // dt is floored at 1e-4 s so a zero-length frame cannot divide by zero in
        // updateAngularVelocity.
        double dt = Math.max(ValnorexEffects.lastDt, 1e-4);

        if (cfg.inertiaEnabled) {
            stepInertia(rawYaw, rawPitch, cfg, dt);
        } else {
            state.viewYawSmoothed = smoothView(
                    state.viewYawSmoothed, rawYaw,
                    cfg.viewSmoothSpeed, dt, true);
            state.viewPitchSmoothed = smoothView(
                    state.viewPitchSmoothed, rawPitch,
                    cfg.viewSmoothSpeed, dt, false);
        }

        // Diferença de yaw entre destino bruto e suavizado.
        state.viewDelta = Mth.m_14177_(rawYaw - state.viewYawSmoothed);

        // Escreve a rotação suavizada direto na câmera.
        m_90572_(state.viewYawSmoothed, state.viewPitchSmoothed);
        // EntityMixin builds the aim vector from finalViewYaw/Pitch, so these must match what was
        // just written to the camera.
        state.finalViewYaw = state.viewYawSmoothed;
        state.finalViewPitch = state.viewPitchSmoothed;

        // Velocidade angular a partir do finalViewYaw/Pitch do frame.
        updateAngularVelocity(dt);

        // TACZ — sway + realismo.
        TaczSway.update();
        TaczGunRealism.update();
    }

    /** Atualiza {@link CameraState#yawVel}/{@link CameraState#pitchVel} em graus/s suavizados. */
    private static void updateAngularVelocity(double dt) {
        double yaw = state.finalViewYaw;
        double pitch = state.finalViewPitch;
        // NaN means no previous angle exists. The first frame only records the angles, so no
        // velocity is computed against an empty value.
        if (Double.isNaN(state.lastCamYaw)) {
            state.lastCamYaw = yaw;
            state.lastCamPitch = pitch;
            return;
        }
        // The yaw delta is wrapped: going from 179° to -179° reads as +2°, not -358°.
        double dyaw = Mth.m_14177_((float) (yaw - state.lastCamYaw));
        double dpitch = pitch - state.lastCamPitch;
        state.lastCamYaw = yaw;
        state.lastCamPitch = pitch;

        // Clamped to ±1800°/s so snaps and large jumps do not spike the smoothed velocity.
        double rawYawVel = Mth.m_14008_(dyaw / dt, -1800.0, 1800.0);
        double rawPitchVel = Mth.m_14008_(dpitch / dt, -1800.0, 1800.0);
        state.yawVel = TemporalSmoother.expSmooth(state.yawVel, rawYawVel, 25.0, dt);
        state.pitchVel = TemporalSmoother.expSmooth(state.pitchVel, rawPitchVel, 25.0, dt);
    }

    /**
     * Suaviza yaw/pitch da câmera de forma exponencial.
     * <ul>
     *   <li>{@code wrap=true} (yaw): usa {@link Mth#m_14177_} pra pegar o
     *       caminho curto — sem isso, 350°→10° daria a volta por 340°.</li>
     *   <li>{@code wrap=false} (pitch): delta direto.</li>
     * </ul>
     * Se o delta passar de 100°, salta direto para o destino.
     */
    private static float smoothView(float current, float target, double speed, double dt, boolean wrap) {
        // A NaN current (no state yet) or a speed of 0 or less jumps straight to the target.
        if (Float.isNaN(current) || speed <= 0.0) return target;
        double delta;
        if (wrap) {
            delta = Mth.m_14177_(target - current);
        } else {
            delta = target - current;
        }
        if (Math.abs(delta) > 100.0) return target;
        // Blending by dt keeps convergence the same at any frame rate. Example: speed 10 with dt
        // 0.016 gives a blend of about 0.148.
        double blend = 1.0 - Math.exp(-speed * dt);
        return (float) (current + delta * blend);
    }

    /**
     * Inércia via spring-damper:
     * <ul>
     *   <li><b>Delay</b> vira frequência:
     *       {@code omega = 1 / clamp(delay, 0.02, 0.15)}.</li>
     *   <li><b>Overshoot</b> vira amortecimento:
     *       {@code zeta = 1 - 0.6 * clamp(overshoot, 0, 1)}, mínimo 0.4.</li>
     * </ul>
     */
    private static void stepInertia(float rawYaw, float rawPitch, ValnorexConfig cfg, double dt) {
        // The first frame, or a NaN state, snaps both springs to the raw angles so they do not
        // swing in from zero.
        if (!state.inertiaInit || Float.isNaN(state.viewYawSmoothed)) {
            state.viewYawSmoothed = rawYaw;
            state.viewPitchSmoothed = rawPitch;
            state.inertiaYawSpring.snap(rawYaw);
            state.inertiaPitchSpring.snap(rawPitch);
            state.inertiaInit = true;
            return;
        }

        // Guard de salto grande — delta > 100° alinha os springs ao bruto.
        double yawErr = Mth.m_14177_(rawYaw - (float) state.inertiaYawSpring.pos);
        // Pitch is not wrapped, because it does not cross ±180°.
        double pitchErr = rawPitch - state.inertiaPitchSpring.pos;
        if (Math.abs(yawErr) > 100.0 || Math.abs(pitchErr) > 100.0) {
            state.viewYawSmoothed = rawYaw;
            state.viewPitchSmoothed = rawPitch;
            state.inertiaYawSpring.snap(rawYaw);
            state.inertiaPitchSpring.snap(rawPitch);
            return;
        }

        // Delay → frequência natural.
        double omega = 1.0 / Mth.m_14008_(cfg.inertiaDelay, 0.02, 0.15);
        // Overshoot → amortecimento.
        double zeta = 1.0 - 0.6 * Mth.m_14008_(cfg.inertiaOvershoot, 0.0, 1.0);

        // YAW com wrap — atravessa ±180° sem salto.
        state.inertiaYawSpring.stepWrapped(dt, omega, zeta, rawYaw);
        // PITCH linear.
        state.inertiaPitchSpring.step(dt, omega, zeta, rawPitch);

        state.viewYawSmoothed = (float) state.inertiaYawSpring.pos;
        state.viewPitchSmoothed = (float) state.inertiaPitchSpring.pos;
    }
}
