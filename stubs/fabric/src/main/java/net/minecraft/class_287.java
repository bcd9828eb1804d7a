/* Stand-in for Minecraft's BufferBuilder (intermediary class_287), not served here: collects vertices (x, y, z, r, g, b, a). */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_287 {
    class_293.class_5596 mode;
    class_293 format;
    List<float[]> vertices = new ArrayList<>();
    private float[] current;

    /** begin. */
    public void method_1328(class_293.class_5596 mode, class_293 format) {
        if (this.mode != null) throw new IllegalStateException("Already building!");
        this.mode = mode; this.format = format; vertices = new ArrayList<>();
    }

    /** vertex. */
    public class_287 method_22912(double x, double y, double z) {
        // All seven floats whatever the format; Minecraft stores only the format's elements.
        current = new float[] {(float) x, (float) y, (float) z, 1, 1, 1, 1};
        return this;
    }

    /** vertex(Matrix4f, x, y, z): the position transformed by the matrix. */
    public class_287 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(x, y, z, new Vector3f());
        return method_22912(p.x, p.y, p.z);
    }

    /** color. */
    public class_287 method_22915(float r, float g, float b, float a) {
        current[3] = r; current[4] = g; current[5] = b; current[6] = a;
        return this;
    }

    /** next: ends the vertex. */
    public void method_1344() { vertices.add(current); current = null; }
}
