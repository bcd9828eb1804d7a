/* Stand-in for Minecraft's Formatting (intermediary class_124), not served here. */
package net.minecraft;

public enum class_124 {
    field_1065, // GOLD
    field_1061  // RED
}
