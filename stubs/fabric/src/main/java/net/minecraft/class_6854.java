/* Stand-in for Minecraft's FogShape (intermediary class_6854), not served here. */
package net.minecraft;

public enum class_6854 {
    field_36350 // SPHERE
}
