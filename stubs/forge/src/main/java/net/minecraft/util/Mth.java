/* Stand-in for Minecraft's Mth (net.minecraft.util.Mth), not served here: the math 002 calls. */
package net.minecraft.util;

/**
 * Sin and cos here are exact Math calls, not Minecraft's table lookup, so results can differ
 * slightly.
 */
public final class Mth {
    private Mth() {}

    /** clamp(double) */
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    /** clamp(float) */
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    /** clamp(int) */
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }

    /** wrapDegrees(float): into [-180, 180). */
    public static float m_14177_(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** wrapDegrees(double) */
    public static double m_14175_(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    /** degreesDifference(a, b) = wrapDegrees(b - a) */
    public static float m_14118_(float a, float b) { return m_14177_(b - a); }

    /** cos(float) */
    public static float m_14089_(float rad) { return (float) Math.cos(rad); }
    /** sin(float) */
    public static float m_14031_(float rad) { return (float) Math.sin(rad); }
}
