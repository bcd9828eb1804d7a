/* Stand-in for Minecraft's VertexFormats (intermediary class_290), not served here. */
package net.minecraft;

public final class class_290 {
    public static final class_293 field_1592 = new class_293("Position");          // POSITION
    public static final class_293 field_1576 = new class_293("Position", "Color"); // POSITION_COLOR

    private class_290() {}
}
