/* Stand-in for Minecraft's ItemStack (intermediary class_1799), not served here: only a parameter type of the gun-transform hook. */
package net.minecraft;

public class class_1799 {
}
