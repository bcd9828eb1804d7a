package dev.valnorex.camera;

/**
 * Suavização temporal e ruído contínuo usados pelos efeitos da câmara.
 *
 * <p>{@link #expSmooth} aproxima um valor do alvo de forma independente do
 * frame rate; {@link #perlin2D} dá ruído de gradiente 2D suave (≈ -1..1).
 */
public final class TemporalSmoother {

    /** Escala que leva o pico do ruído 2D (√2/2) a ≈ 1. */
    private static final double SCALE = Math.sqrt(2.0);

    private TemporalSmoother() {}

    /** {@code current + (target - current) * (1 - e^(-lambda * dt))}; dt = 0 não mexe. */
    public static double expSmooth(double current, double target, double lambda, double dt) {
        // When lambda * dt = ln 2 (about 0.693) it moves halfway, so current 0 and target 10 give
        // 5.
        return current + (target - current) * (1.0 - Math.exp(-lambda * dt));
    }

    /** Ruído de gradiente (Perlin) em (x, y), contínuo e suave, em cerca de -1..1. */
    public static double perlin2D(double x, double y) {
        // Math.floor rather than a cast, so negative inputs stay in their cell: x = -0.25 gives x0
        // = -1 and fx = 0.75, while a cast would give fx = -0.25.
        int x0 = (int) Math.floor(x), y0 = (int) Math.floor(y);
        double fx = x - x0, fy = y - y0;
        double u = fade(fx), v = fade(fy);
        double n00 = grad(x0, y0, fx, fy);
        double n10 = grad(x0 + 1, y0, fx - 1.0, fy);
        double n01 = grad(x0, y0 + 1, fx, fy - 1.0);
        double n11 = grad(x0 + 1, y0 + 1, fx - 1.0, fy - 1.0);
        double nx0 = n00 + u * (n10 - n00);
        double nx1 = n01 + u * (n11 - n01);
        return (nx0 + v * (nx1 - nx0)) * SCALE;
    }

    /** Curva de interpolação 6t^5 - 15t^4 + 10t^3. */
    private static double fade(double t) {
        return t * t * t * (t * (t * 6.0 - 15.0) + 10.0);
    }

    /** Gradiente unitário pseudo-aleatório do canto (ix, iy), em produto escalar com (dx, dy). */
    private static double grad(int ix, int iy, double dx, double dy) {
        // Java int multiplication wraps on overflow, and this hash depends on that wrapping;
        // widening to long would change every gradient.
        int h = ix * 374761393 + iy * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        h ^= h >>> 16;
        // The low 16 bits map to an angle in [0, 2π), so 0x8000 gives π.
        double a = (h & 0xFFFF) / 65536.0 * 2.0 * Math.PI;
        return Math.cos(a) * dx + Math.sin(a) * dy;
    }
}
