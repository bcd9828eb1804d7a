/*
 * Hooks into Mod Menu so that opening this mod's settings builds a new ValnorexConfigScreen.
 */
package dev.valnorex;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.valnorex.gui.ValnorexConfigScreen;

import net.minecraft.class_437;

public class ValnorexModMenu implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes the currently open screen as the parent, and each call builds a fresh
        // config screen.
        return (class_437 parentScreen) -> new ValnorexConfigScreen(parentScreen);
    }
}
