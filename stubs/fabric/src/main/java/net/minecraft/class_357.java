/* Stand-in for Minecraft's SliderWidget (intermediary class_357), not served here: a click sets the value from the mouse x. */
package net.minecraft;

public abstract class class_357 extends class_339 {
    /** value, 0..1. */
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        field_22753 = value;
    }

    /** updateMessage. */
    protected abstract void method_25346();

    /** applyValue. */
    protected abstract void method_25344();

    @Override
    public void method_25348(double mouseX, double mouseY) {
        double old = field_22753;
        field_22753 = class_3532.method_15350((mouseX - (method_46426() + 4)) / (method_25368() - 8), 0.0, 1.0);
        if (old != field_22753) method_25344();
        method_25346();
    }
}
