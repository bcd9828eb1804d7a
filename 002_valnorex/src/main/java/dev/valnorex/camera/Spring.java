package dev.valnorex.camera;

import net.minecraft.util.Mth;

/**
 * Mola de segunda ordem integrada com substeps fixos: o estado avança em
 * incrementos de até SUBSTEP, independentes da taxa de chamada. dt ≤ 0 não
 * avança o tempo; dt acima de MAX_DT é limitado a MAX_DT.
 */
public final class Spring {

    public static final double MAX_DT = 0.1;   // cap de dt por chamada
    public static final double SUBSTEP = 0.008;

    /** dt válido para avançar o tempo: (0, MAX_DT]; inválido = congela. */
    public static double clampDt(double dt) {
        return (dt > 0) ? Math.min(dt, MAX_DT) : 0;
    }

    public double pos = 0, vel = 0;

    public Spring() {}
    public Spring(double pos) { this.pos = pos; }

    /** Avança a mola para {@code target} com frequência {@code omega} e amortecimento {@code zeta}. */
    public void step(double dt, double omega, double zeta, double target) {
        integrate(dt, omega, zeta, target, false);
    }

    /** Mesmo, mas segue {@code target} pelo caminho angular mais curto (-180..180). */
    public void stepWrapped(double dt, double omega, double zeta, double target) {
        integrate(dt, omega, zeta, target, true);
    }

    private void integrate(double dt, double omega, double zeta, double target, boolean wrap) {
        dt = clampDt(dt);
        if (dt <= 0) return;
        final double c = 2 * zeta * omega;
        final double w2 = omega * omega;
        // Fixed-size substeps with a shorter last one: dt 0.1 gives twelve steps of 0.008 plus one
        // of 0.004; the 1e-9 floor absorbs rounding left by the subtraction.
        for (double remaining = dt; remaining > 1e-9; remaining -= SUBSTEP) {
            double h = Math.min(remaining, SUBSTEP);
            // The wrapped error passes through float; pos itself is never wrapped and can leave
            // -180..180.
            double err = wrap
                ? Mth.m_14177_((float) (target - pos))
                : (target - pos);
            // Velocity is updated first, and the new value moves the position.
            vel += (w2 * err - c * vel) * h;
            pos += vel * h;
        }
    }

    /** Salta a posição sem animação. */
    public void snap(double value) { pos = value; vel = 0; }

    /** Dá um impulso na velocidade. */
    public void impulse(double magnitude) { vel += magnitude; }

    public void reset() { pos = 0; vel = 0; }
}
