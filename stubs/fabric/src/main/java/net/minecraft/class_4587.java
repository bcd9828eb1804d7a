/* Stand-in for Minecraft's MatrixStack (intermediary class_4587), not served here: a stack of JOML position and normal matrices. */
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    /** MatrixStack.Entry: the position matrix and its normal matrix. */
    public static final class class_4665 {
        private final Matrix4f position;
        private final Matrix3f normal;

        class_4665(Matrix4f position, Matrix3f normal) { this.position = position; this.normal = normal; }

        /** getPositionMatrix. */
        public Matrix4f method_23761() { return position; }

        /** getNormalMatrix. */
        public Matrix3f method_23762() { return normal; }
    }

    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() { stack.push(new class_4665(new Matrix4f(), new Matrix3f())); }

    /** push. */
    public void method_22903() { stack.push(new class_4665(new Matrix4f(stack.peek().position), new Matrix3f(stack.peek().normal))); }

    /** pop. */
    public void method_22909() { stack.pop(); }

    /** peek. */
    public class_4665 method_23760() { return stack.peek(); }

    /** translate(double). */
    public void method_22904(double x, double y, double z) { stack.peek().position.translate((float) x, (float) y, (float) z); }

    /** translate(float). */
    public void method_46416(float x, float y, float z) { stack.peek().position.translate(x, y, z); }

    /** multiply(Quaternionf). */
    public void method_22907(Quaternionf q) { stack.peek().position.rotate(q); stack.peek().normal.rotate(q); }
}
