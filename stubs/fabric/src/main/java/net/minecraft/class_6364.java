/* Stand-in for Minecraft's SimpleFramebuffer (intermediary class_6364), not served here; 2-arg constructor as the mod calls it. */
package net.minecraft;

public class class_6364 extends class_276 {
    public class_6364(int width, int height) { method_1234(width, height, false); }
}
