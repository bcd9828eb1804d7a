/* Stand-in for Minecraft's ClickableWidget (intermediary class_339), not served here. */
package net.minecraft;

public abstract class class_339 {
    private final int x, y, width, height;
    private class_2561 message;
    private boolean hovered;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int method_46426() { return x; }

    public int method_46427() { return y; }

    public int method_25368() { return width; }

    public int method_25364() { return height; }

    public class_2561 method_25369() { return message; }

    public void method_25355(class_2561 message) { this.message = message; }

    /** isHovered. */
    public boolean method_49606() { return hovered; }

    private boolean inside(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }

    /** render. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        hovered = inside(mouseX, mouseY);
        method_48579(context, mouseX, mouseY, delta);
    }

    /** renderWidget: a button face with its centred message. */
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, hovered ? 0xFF6C6C6C : 0xFF4C4C4C);
        context.method_27534(class_310.method_1551().field_1772, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }

    /** mouseClicked: a left click inside calls onClick. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Minecraft's ClickableWidget also checks that the widget is active and visible and plays
        // a click sound before onClick; this stub does neither.
        if (button != 0 || !inside(mouseX, mouseY)) return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    /** onClick. */
    public void method_25348(double mouseX, double mouseY) {}
}
