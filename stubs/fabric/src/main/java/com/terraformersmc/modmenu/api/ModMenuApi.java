/* Stand-in for Mod Menu's ModMenuApi, not served here: the "modmenu" entrypoint type. */
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() { return parent -> null; }
}
