package dev.valnorex.camera;

/**
 * The low-amplitude, low-frequency "breathing" of the head-camera pose.
 *
 * <p>Two bounded oscillators (slow sway + faster tremor) layered together so the cam never looks
 * static. Everything here is a pure, side-effect-free function of configured amplitude/frequency
 * and time.
 *
 * <p>Frequency is hard-capped at 2.6 Hz so a large slider value can't strobe the view.
 *
 * <p>All public entry points are {@code 0.0} when {@code idleShake == 0}, i.e. "disabled" means
 * <em>exactly</em> no motion — the caller can add unconditionally.
 */
public final class IdleShake {

    private static final double TWO_PI = Math.PI * 2.0;

    private IdleShake() {}

    /** @return the configured idle-shake frequency, capped at 2.6, that the oscillators should actually run at. */
    public static double rateCap(double configuredFrequency) {
        // Only an upper bound: values at or below 2.6, including zero or negatives, pass through
        // unchanged.
        return Math.min(configuredFrequency, 2.6);
    }

    /** The slow body sway: a fundamental plus a weighted 1.7× harmonic so the motion never reads as a pure tone. */
    static double sway(double rate, double t) {
        // Rate 0.8 gives 0.25 Hz; at the 2.6 cap, 0.25 + 0.1 * 1.8 = 0.43 Hz, so the 1.7× harmonic
        // tops out near 0.73 Hz.
        double hz = 0.25 + 0.1 * (rate - 0.8);
        return Math.sin(TWO_PI * hz * t) + 0.35 * Math.sin(TWO_PI * hz * 1.7 * t + 1.9);
    }

    /** The faster tremor: a single higher-frequency sine riding on top of the sway. */
    static double tremor(double rate, double t) {
        // Rate 0.8 gives 1.0 Hz; at the 2.6 cap, 1.0 + 0.22 * 1.8 = 1.396 Hz.
        double hz = 1.0 + 0.22 * (rate - 0.8);
        return Math.sin(TWO_PI * hz * t + 2.6);
    }

    /**
     * Vertical (Y) nod.
     * <pre>offsetY = idleShake * (sway*0.12 + tremor*0.045)</pre>
     *
     * @param idleShake        configured amplitude slider (0 = Off)
     * @param configuredFrequency the configured frequency knob (will be capped at 2.6)
     * @param t                time in seconds
     */
    public static double vertical(double idleShake, double configuredFrequency, double t) {
        double rate = rateCap(configuredFrequency);
        // Sway never exceeds 1.35 in magnitude, so |offsetY| is at most (0.162 + 0.045) *
        // idleShake = 0.207 * idleShake.
        return idleShake * (0.12 * sway(rate, t) + 0.045 * tremor(rate, t));
    }

    /**
     * Roll (Z) tilt.
     * <pre>tilt = sway * 1.2 * idleShake</pre>
     *
     * @param idleShake        configured amplitude slider
     * @param configuredFrequency the configured frequency knob (will be capped at 2.6)
     * @param t                time in seconds
     */
    public static double roll(double idleShake, double configuredFrequency, double t) {
        // With |sway| at most 1.35, |tilt| is at most 1.62 * idleShake.
        return idleShake * 1.2 * sway(rateCap(configuredFrequency), t);
    }
}
