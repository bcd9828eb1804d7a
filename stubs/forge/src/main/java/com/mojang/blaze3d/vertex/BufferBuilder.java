/* Stand-in for Minecraft's BufferBuilder (com.mojang.blaze3d.vertex.BufferBuilder), not served here:
 * collects vertices (position, and colour when the format has one). */
package com.mojang.blaze3d.vertex;

import java.util.Arrays;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private boolean building, color;
    private float[] data = new float[1024];
    private int size, vertices;
    private double x, y, z;
    private float r = 1, g = 1, b = 1, a = 1;

    /** begin(mode, format) */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true; this.mode = mode; this.format = format;
        color = format.getElementAttributeNames().contains("Color");
        size = vertices = 0;
    }

    /** vertex(x, y, z) */
    public BufferBuilder m_5483_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; return this; }

    /** vertex(matrix, x, y, z): the position transformed by the matrix */
    public BufferBuilder m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(x, y, z, new Vector3f());
        return m_5483_(p.x, p.y, p.z);
    }

    /** color(r, g, b, a) */
    public BufferBuilder m_85950_(float r, float g, float b, float a) { this.r = r; this.g = g; this.b = b; this.a = a; return this; }

    /** endVertex() */
    public void m_5752_() {
        if (!building) throw new IllegalStateException("Not building!");
        if (size + 7 > data.length) data = Arrays.copyOf(data, data.length * 2);
        data[size++] = (float) x; data[size++] = (float) y; data[size++] = (float) z;
        // An unset colour repeats the last one, even from an earlier batch (white at first), where
        // the game throws on an unfilled element.
        if (color) { data[size++] = r; data[size++] = g; data[size++] = b; data[size++] = a; }
        vertices++;
    }

    /** Ends the batch: what was built. */
    Tesselator.Draw end(String shader) {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new Tesselator.Draw(mode, format.toString(), vertices, shader, Arrays.copyOf(data, size));
    }
}
