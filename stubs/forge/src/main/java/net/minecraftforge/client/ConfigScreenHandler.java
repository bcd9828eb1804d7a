/* Stand-in for Forge's ConfigScreenHandler (net.minecraftforge.client.ConfigScreenHandler), not served here. */
package net.minecraftforge.client;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class ConfigScreenHandler {
    /** A mod's config screen: (minecraft, parent screen) -> screen. */
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {}
}
