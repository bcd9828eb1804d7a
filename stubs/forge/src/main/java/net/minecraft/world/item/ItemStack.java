/* Stand-in for Minecraft's ItemStack (net.minecraft.world.item.ItemStack), not served here: a parameter type only. */
package net.minecraft.world.item;

public class ItemStack {}
