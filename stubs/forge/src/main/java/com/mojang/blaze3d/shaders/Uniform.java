/* Stand-in for Minecraft's Uniform (com.mojang.blaze3d.shaders.Uniform), not served here: keeps the values set. */
package com.mojang.blaze3d.shaders;

import java.util.Arrays;

public class Uniform {
    private final String name, type;
    public final float[] values;

    public Uniform(String name, String type, float[] initial) { this.name = name; this.type = type; this.values = initial; }

    /** set(x) */
    public void m_5985_(float x) { values[0] = x; }
    /** set(x, y) */
    public void m_7971_(float x, float y) { values[0] = x; values[1] = y; }

    public String getName() { return name; }
    public String getType() { return type; }

    @Override public String toString() {
        return values.length == 1 ? String.format("%s=%.4f", name, values[0]) : name + "=" + Arrays.toString(values);
    }
}
