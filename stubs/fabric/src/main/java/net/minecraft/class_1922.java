/* Stand-in for Minecraft's BlockView (intermediary class_1922), not served here: the area a camera update gets. */
package net.minecraft;

public interface class_1922 {
}
