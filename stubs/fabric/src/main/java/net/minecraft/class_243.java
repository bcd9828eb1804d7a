/* Stand-in for Minecraft's Vec3d (intermediary class_243), not served here. */
package net.minecraft;

public class class_243 {
    public final double field_1352, field_1351, field_1350; // x, y, z

    public class_243(double x, double y, double z) { field_1352 = x; field_1351 = y; field_1350 = z; }

    /** add. */
    public class_243 method_1031(double x, double y, double z) { return new class_243(field_1352 + x, field_1351 + y, field_1350 + z); }

    /** normalize (zero for a near-zero vector). */
    public class_243 method_1029() {
        double l = Math.sqrt(method_1026(this));
        return l < 1.0E-4 ? new class_243(0, 0, 0) : new class_243(field_1352 / l, field_1351 / l, field_1350 / l);
    }

    /** dotProduct. */
    public double method_1026(class_243 o) { return field_1352 * o.field_1352 + field_1351 * o.field_1351 + field_1350 * o.field_1350; }

    /** distanceTo. */
    public double method_1022(class_243 o) {
        double dx = o.field_1352 - field_1352, dy = o.field_1351 - field_1351, dz = o.field_1350 - field_1350;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Prints three decimals, so (1, 0.5, -2.25) reads (1.000, 0.500, -2.250), while the game's
     * Vec3d prints full doubles.
     */
    @Override
    public String toString() { return String.format("(%.3f, %.3f, %.3f)", field_1352, field_1351, field_1350); }
}
