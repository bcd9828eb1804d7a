/* Stand-in for Minecraft's Entity (intermediary class_1297), not served here: movement state a run sets, plus the 1-block look raycast. */
package net.minecraft;

public class class_1297 {
    private final class_638 world;
    public class_243 pos = new class_243(0, 0, 0);
    public class_243 velocity = new class_243(0, 0, 0);
    public float yaw, pitch;
    public boolean sprinting, sneaking, onGround = true, submergedInWater, touchingWater;
    /** horizontalCollision. */
    public boolean field_5976;
    /** fallDistance. */
    public float field_6017;

    public class_1297(class_638 world) { this.world = world; }

    public class_638 method_37908() { return world; }

    public class_243 method_18798() { return velocity; }

    public boolean method_5624() { return sprinting; }

    public boolean method_5715() { return sneaking; }

    public boolean method_24828() { return onGround; }

    public boolean method_5869() { return submergedInWater; }

    public boolean method_5799() { return touchingWater; }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    /** getBlockPos: the block the entity stands in. */
    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350));
    }

    /** getEyePos (standing eye height 1.62). */
    public class_243 method_33571() { return pos.method_1031(0, 1.62, 0); }

    /** raycast: walks the look ray from the eyes and stops in the first solid block of the world. */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        double p = Math.toRadians(pitch), y = Math.toRadians(-yaw);
        class_243 dir = new class_243(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
        class_243 eye = method_33571();
        // Fixed 0.005 steps against full-cube solid blocks; tickDelta and includeFluids are
        // ignored, whereas Minecraft interpolates with tickDelta and traces block shapes.
        for (double d = 0; d <= maxDistance; d += 0.005) {
            class_243 at = eye.method_1031(dir.field_1352 * d, dir.field_1351 * d, dir.field_1350 * d);
            class_2338 b = new class_2338((int) Math.floor(at.field_1352), (int) Math.floor(at.field_1351), (int) Math.floor(at.field_1350));
            if (world.solidBlocks.contains(b)) return new class_239(at, class_239.class_240.field_1332);
        }
        return new class_239(eye.method_1031(dir.field_1352 * maxDistance, dir.field_1351 * maxDistance, dir.field_1350 * maxDistance), class_239.class_240.field_1333);
    }
}
