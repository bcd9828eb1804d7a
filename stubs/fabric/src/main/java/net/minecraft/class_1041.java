/* Stand-in for Minecraft's Window (intermediary class_1041), not served here: a hidden GLFW window with a real OpenGL 3.2 core context. */
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;

public final class class_1041 {
    /**
     * Size and GUI scale are fixed here, while the game's window follows resizes and the chosen
     * GUI scale; the scaled size is the ceiling of size over scale, so 854/2 gives 427 and 480/2
     * gives 240.
     */
    private final int width = 854, height = 480;
    private final double scale = 2;

    public class_1041() {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW init failed (no display? run under xvfb-run -a)");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        long handle = GLFW.glfwCreateWindow(width, height, "Valnorex", 0, 0);
        if (handle == 0) throw new IllegalStateException("GLFW window creation failed");
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
    }

    public int method_4489() { return width; }

    public int method_4506() { return height; }

    public int method_4486() { return (int) Math.ceil(width / scale); }

    public int method_4502() { return (int) Math.ceil(height / scale); }
}
