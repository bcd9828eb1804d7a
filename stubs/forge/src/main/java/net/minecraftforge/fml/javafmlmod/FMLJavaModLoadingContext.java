/* Stand-in for Forge's FMLJavaModLoadingContext (net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext),
 * not served here: the loader makes one (the mod's own event bus) before constructing the mod. */
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext active;
    private final IEventBus modBus;

    /** Made by the loader for the mod it is about to construct. */
    public FMLJavaModLoadingContext(IEventBus modBus) {
        this.modBus = modBus;
        // The latest one made wins; Forge ties it to the mod being loaded.
        active = this;
    }

    public static FMLJavaModLoadingContext get() { return active; }

    public IEventBus getModEventBus() { return modBus; }
}
