/* Stand-in for Minecraft's Window (com.mojang.blaze3d.platform.Window), not served here: a hidden
 * GLFW window with a real OpenGL 3.2 core context. */
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

/**
 * A hidden window, fixed in size, unlike Minecraft's resizable one; gui-scaled sizes truncate (855
 * / 2 = 427), where Minecraft rounds up to 428.
 */
public class Window {
    private final long handle;
    private final int width, height, guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width; this.height = height; this.guiScale = guiScale;
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW init failed (no display? run under xvfb-run -a)");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        handle = GLFW.glfwCreateWindow(width, height, "Valnorex", 0L, 0L);
        if (handle == 0L) throw new IllegalStateException("GLFW could not create an OpenGL 3.2 core window");
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
    }

    /** getWidth() */
    public int m_85441_() { return width; }
    /** getHeight() */
    public int m_85442_() { return height; }
    /** getGuiScaledWidth() */
    public int m_85445_() { return width / guiScale; }
    /** getGuiScaledHeight() */
    public int m_85446_() { return height / guiScale; }
}
