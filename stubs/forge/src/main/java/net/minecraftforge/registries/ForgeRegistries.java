/* Stand-in for Forge's ForgeRegistries (net.minecraftforge.registries.ForgeRegistries), not served here. */
package net.minecraftforge.registries;

import net.minecraft.sounds.SoundEvent;

public class ForgeRegistries {
    /**
     * Starts empty here, while Forge's holds the vanilla sounds.
     */
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>("sound_event");
}
