/* Stand-in for Minecraft's MathHelper (intermediary class_3532), not served here. */
package net.minecraft;

public final class class_3532 {
    private class_3532() {}

    public static double method_15350(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static int method_15340(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    public static float method_15363(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    /** wrapDegrees(float) into [-180, 180). */
    public static float method_15393(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** wrapDegrees(double). */
    public static double method_15338(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    /** subtractAngles(start, end) = wrapDegrees(end - start). */
    public static float method_15381(float start, float end) { return method_15393(end - start); }

    /**
     * Math.sin and Math.cos give exact values here, while Minecraft's MathHelper reads a
     * precomputed sine table, so the low digits can differ.
     */
    public static float method_15374(float rad) { return (float) Math.sin(rad); }

    public static float method_15362(float rad) { return (float) Math.cos(rad); }
}
