/* Stand-in for Minecraft's Camera (intermediary class_4184), not served here. setPos/setRotation are public here
 * (protected in the game) so the host can bind CameraMixin's @Shadow methods to them. */
package net.minecraft;

public class class_4184 {
    private class_243 pos = new class_243(0, 0, 0);
    private float yaw, pitch;

    /** update: vanilla first-person setup from the focused entity. */
    public void method_19321(class_1922 area, class_1297 focused, boolean thirdPerson, boolean inverseView, float tickDelta) {
        // Unlike the game, ignores thirdPerson and tickDelta, so nothing is interpolated.
        method_19325(focused.method_36454(), focused.method_36455());
        method_19322(focused.method_33571());
    }

    /** setRotation. */
    public void method_19325(float yaw, float pitch) { this.yaw = yaw; this.pitch = pitch; }

    /** setPos. */
    public void method_19322(class_243 pos) { this.pos = pos; }

    public float method_19330() { return yaw; }

    public float method_19329() { return pitch; }

    public class_243 method_19326() { return pos; }
}
