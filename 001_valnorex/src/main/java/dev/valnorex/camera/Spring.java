package dev.valnorex.camera;

import net.minecraft.class_3532;

/**
 * Mola amortecida integrada em substeps de tempo fixos (Euler semi-implícito:
 * velocidade primeiro, posição com a velocidade já atualizada).
 *
 * O dt é limitado a {@link #MAX_DT} e dividido em substeps de no máximo
 * {@link #SUBSTEP} s, para a integração se manter estável com frames longas.
 */
public final class Spring {
    /** Limite duro: 100 ms. */
    public static final double MAX_DT = 0.1;
    /** Maior substep: 8 ms. */
    public static final double SUBSTEP = 0.008;

    public double pos = 0.0;
    public double vel = 0.0;

    public Spring() {
    }

    public Spring(double pos) {
        this.pos = pos;
    }

    /** Clamp seguro de um dt (NaN/neg → 0). */
    public static double clampDt(double dt) {
        // NaN fails dt > 0, so NaN and negative values both give 0. For example, 0.25 becomes 0.1.
        return dt > 0 ? Math.min(dt, MAX_DT) : 0.0;
    }

    /** Avanço com alvo linear. omega=dureza (rad/s), zeta=amortecimento (1=crítico). */
    public void step(double dt, double omega, double zeta, double target) {
        integrate(dt, omega, zeta, target, false);
    }

    /** Avanço com alvo ANGULAR: o erro é encaminhado por caminho curto (±180 graus), para a
     *  mola não dar voltas inteiras quando o ângulo-alvo dá a volta (ex.: yaw -179→+179). */
    public void stepWrapped(double dt, double omega, double zeta, double target) {
        integrate(dt, omega, zeta, target, true);
    }

    private void integrate(double dt, double omega, double zeta, double target, boolean wrap) {
        dt = clampDt(dt);
        if (dt <= 0) return;
        // c is the damping term 2·zeta·omega; zeta 1 gives critical damping.
        double c = 2.0 * zeta * omega;
        double w2 = omega * omega;
        // For example, dt 0.1 runs 12 substeps of 8 ms and a last one of about 4 ms. The 1e-9
        // bound stops on rounding leftovers.
        while (dt > 1e-9) {
            double h = Math.min(dt, SUBSTEP);
            double err = wrap ? class_3532.method_15393((float) (target - pos)) : target - pos;
            double acc = w2 * err - c * vel;
            vel += acc * h;
            pos += vel * h;
            dt -= h;
        }
    }

    /**
     * Also zeroes velocity, so the spring rests at the new position without overshoot.
     */
    public void snap(double position) {
        pos = position;
        vel = 0;
    }

    /**
     * Changes velocity only; the position moves on the next step.
     */
    public void impulse(double dv) {
        vel += dv;
    }

    public void reset() {
        pos = 0;
        vel = 0;
    }
}
