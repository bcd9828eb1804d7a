/* Stand-in for Minecraft's ChatFormatting (net.minecraft.ChatFormatting), not served here. */
package net.minecraft;

/**
 * Only two constants; Minecraft's enum has many more.
 */
public enum ChatFormatting { GOLD, RED }
