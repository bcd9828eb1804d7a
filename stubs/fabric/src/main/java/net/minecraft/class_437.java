/* Stand-in for Minecraft's Screen (intermediary class_437), not served here: holds its widgets, forwards render and clicks. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785; // title
    protected class_310 field_22787;        // client
    public int field_22789, field_22790;    // width, height
    protected class_327 field_22793;        // textRenderer
    private final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) { field_22785 = title; }

    /** init(client, width, height). */
    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client; field_22793 = client.field_1772;
        field_22789 = width; field_22790 = height;
        method_41843();
    }

    /** init(). */
    protected void method_25426() {}

    /** clearAndInit. */
    protected void method_41843() { children.clear(); method_25426(); }

    /** addDrawableChild. */
    protected <T extends class_339> T method_37063(T widget) { children.add(widget); return widget; }

    /** children. */
    public List<class_339> method_25396() { return children; }

    /** render. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 w : children) w.method_25394(context, mouseX, mouseY, delta);
    }

    /** mouseClicked. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Like Minecraft's Screen, this stops at the first widget that takes the click, but it
        // sets no focused element or dragging state.
        for (class_339 w : List.copyOf(children)) if (w.method_25402(mouseX, mouseY, button)) return true;
        return false;
    }

    /** mouseScrolled. */
    public boolean method_25401(double mouseX, double mouseY, double amount) { return false; }

    /** close. */
    public void method_25419() { field_22787.method_1507(null); }
}
