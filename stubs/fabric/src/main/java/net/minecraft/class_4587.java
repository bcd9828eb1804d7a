/* Stand-in for Minecraft's MatrixStack (intermediary class_4587), not served here: a stack of JOML matrices. */
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public class_4587() { stack.push(new Matrix4f()); }

    /** push. */
    public void method_22903() { stack.push(new Matrix4f(stack.peek())); }

    /** pop. */
    public void method_22909() { stack.pop(); }

    /** translate(double). */
    public void method_22904(double x, double y, double z) { stack.peek().translate((float) x, (float) y, (float) z); }

    /** translate(float). */
    public void method_46416(float x, float y, float z) { stack.peek().translate(x, y, z); }

    /** multiply(Quaternionf). */
    public void method_22907(Quaternionf q) { stack.peek().rotate(q); }

    /** The top matrix, for the host to read. */
    public Matrix4f matrix() { return stack.peek(); }
}
