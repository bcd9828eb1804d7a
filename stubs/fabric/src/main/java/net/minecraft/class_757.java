/* Stand-in for Minecraft's GameRenderer (intermediary class_757), not served here: the target type of GameRendererMixin. */
package net.minecraft;

public class class_757 {
}
