package dev.valnorex.camera;

import dev.valnorex.config.ValnorexConfig;
import dev.valnorex.core.GameState;

import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Movimento organico da arma, estilo TAC-Z: um sway de MIRA (velocidade + overshoot configuraveis),
 * com mira-estavel e penalidade por movimento.
 *
 * Le o angulo final de CameraState e emite o offset (em GRAUS) por getYawOffset/getPitchOffset().
 */
public class TaczSway {
    private static final CameraState state = CameraState.INSTANCE;

    private static boolean inited = false;
    private static long lastNanos = 0;

    private static final Spring yawSpring = new Spring();
    private static final Spring pitchSpring = new Spring();
    private static final Spring moveSpring = new Spring();

    // Offsets em GRAUS.
    public static double lastYawOffset = 0;
    public static double lastPitchOffset = 0;

    public static boolean hookLogado = false;

    private static double frameDelta() {
        long now = System.nanoTime();
        // Returns 0 on the first call and caps later gaps at 0.1 s.
        double dt = lastNanos == 0 ? 0 : (now - lastNanos) / 1e9;
        lastNanos = now;
        return class_3532.method_15363((float) dt, 0f, 0.1f);
    }

    public static void update() {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.taczSwayEnabled) {
            // Clearing inited makes the next enabled frame snap both springs to the current view
            // instead of swinging from an old angle.
            inited = false;
            lastYawOffset = 0;
            lastPitchOffset = 0;
            moveSpring.reset();
            return;
        }

        double dt = frameDelta();
        // Sampled here so the aim value read below comes from this frame.
        TaczBridge.tickFrame();
        float aim = TaczBridge.getAimAmount(); // 0 = quadril, 1 = mira

        // Alvo baseline: o angulo final. O offset e a distancia entre ele e a arma, amortecida pra
        // ela entrar atrasada, passar um pouco e voltar.
        float targetYaw = state.finalViewYaw;
        float targetPitch = state.finalViewPitch;

        if (!inited) {
            yawSpring.snap(targetYaw);
            pitchSpring.snap(targetPitch);
            inited = true;
        }

        // Guarda contra saltos grandes de angulo num frame: acima de 100 graus, alinha direto em
        // vez de virar um "soco" do sway.
        if (Math.abs(class_3532.method_15338(targetYaw - yawSpring.pos)) > 100.0) {
            yawSpring.snap(targetYaw);
        }
        if (Math.abs(targetPitch - pitchSpring.pos) > 100.0) {
            pitchSpring.snap(targetPitch);
        }

        // Velocidade determina a frequencia de tracking; overshoot determina o quanto a mola cruza
        // e volta.
        double omega = 2.0 * Math.PI * cfg.taczSwaySpeed * 0.9;
        double zeta = dampingRatio(cfg.taczSwayOvershoot);
        yawSpring.stepWrapped(dt, omega, zeta, targetYaw);
        pitchSpring.step(dt, omega, zeta, targetPitch);

        double yawOff = class_3532.method_15393((float) (yawSpring.pos - targetYaw)) * cfg.taczSwayIntensity;
        double pitchOff = (pitchSpring.pos - targetPitch) * cfg.taczSwayIntensity;

        // Estabilizacao de mira: encolhe o sway conforme o ADS entra.
        if (cfg.taczAdsStabilization && aim > 0) {
            // Full ADS keeps 45% of the sway, since aim 1 gives 1 - 0.55 = 0.45.
            double stab = 1.0 - 0.55 * aim;
            yawOff *= stab;
            pitchOff *= stab;
        }

        // Penalidade de movimento: andar em ADS aplica um drift suave na arma.
        double moveTarget = 0;
        if (cfg.taczMovePenaltyEnabled && aim > 0.5f) {
            class_746 p = class_310.method_1551().field_1724;
            if (p != null) {
                double spd = Math.sqrt(p.method_18798().field_1352 * p.method_18798().field_1352 + p.method_18798().field_1350 * p.method_18798().field_1350);
                // Moving at half sprint speed with full aim targets 1.25 degrees. The ratio is
                // clamped, so faster movement adds nothing more.
                moveTarget = class_3532.method_15350(spd / GameState.SPRINT_SPEED, 0.0, 1.0) * 2.5 * aim; // ~2.5 graus andando
            }
        }
        // Always stepped, so the drift eases out after leaving ADS or stopping instead of cutting
        // off.
        moveSpring.step(dt, 2.0 * Math.PI * 2.5, 0.9, moveTarget);
        if (moveSpring.pos > 0.01) {
            // The two fixed offsets keep the yaw and pitch noise on different curves. Pitch
            // receives 60% of the drift.
            double driftY = TemporalSmoother.perlin2D(state.microT * 0.5, 13.7);
            double driftP = TemporalSmoother.perlin2D(17.3, state.microT * 0.45);
            yawOff += driftY * moveSpring.pos;
            pitchOff += driftP * moveSpring.pos * 0.6;
        }

        lastYawOffset = yawOff;
        lastPitchOffset = pitchOff;
    }

    /** Converte overshoot em uma taxa de amortecimento equivalente para a mola. */
    private static double dampingRatio(double overshoot) {
        // Zero or tiny overshoot means critical damping. Otherwise zeta = ln(1/os) / sqrt(pi^2 +
        // ln^2), so 0.1 gives about 0.59. Values above 1 make ln negative and land on the 0.1
        // floor.
        if (overshoot <= 0.0005) return 1.0;
        double ln = Math.log(1.0 / overshoot);
        double zeta = ln / Math.sqrt(Math.PI * Math.PI + ln * ln);
        return class_3532.method_15363((float) zeta, 0.1f, 1.0f);
    }

    public static double getYawOffset() {
        return lastYawOffset;
    }

    public static double getPitchOffset() {
        return lastPitchOffset;
    }
}
