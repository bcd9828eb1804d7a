/* Stand-in for Minecraft's PoseStack (com.mojang.blaze3d.vertex.PoseStack), not served here: a stack of JOML pose and normal matrices. */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;
        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }
        /** pose() */
        public Matrix4f m_252922_() { return pose; }
        /** normal() */
        public Matrix3f m_252943_() { return normal; }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f(), new Matrix3f())); }

    /** pushPose() */
    public void m_85836_() { stack.push(new Pose(new Matrix4f(stack.peek().pose), new Matrix3f(stack.peek().normal))); }
    /** popPose() */
    public void m_85849_() {
        if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow");
        stack.pop();
    }
    /** last() */
    public Pose m_85850_() { return stack.peek(); }
    /** translate(double x, y, z) */
    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }
    /** translate(float x, y, z) */
    public void m_252880_(float x, float y, float z) { stack.peek().pose.translate(x, y, z); }
    /** mulPose(quaternion) */
    public void m_252781_(Quaternionf q) { stack.peek().pose.rotate(q); stack.peek().normal.rotate(q); }
}
