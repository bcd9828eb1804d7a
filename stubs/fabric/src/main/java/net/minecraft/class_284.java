/* Stand-in for Minecraft's GlUniform (intermediary class_284), not served here: keeps the values set. */
package net.minecraft;

import java.util.Arrays;

public class class_284 {
    public final String name, type;
    public final float[] values;

    public class_284(String name, String type, float[] values) { this.name = name; this.type = type; this.values = values; }

    /** set(float). */
    public void method_1251(float v) { values[0] = v; }

    /** set(float, float). */
    public void method_1255(float a, float b) { values[0] = a; values[1] = b; }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('=');
        for (int i = 0; i < values.length; i++) sb.append(i > 0 ? "," : "").append(String.format("%.4f", values[i]));
        return sb.toString();
    }
}
