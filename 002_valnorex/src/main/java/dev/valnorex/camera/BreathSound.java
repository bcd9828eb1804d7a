/*
 * Declares the mod's breath sound through a deferred register under the valnorex namespace;
 * registerSounds must be called with the mod event bus during construction, or BREATH never holds
 * a registered SoundEvent.
 */
package dev.valnorex.camera;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class BreathSound {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "valnorex");

    public static final RegistryObject<SoundEvent> BREATH = SOUNDS.register("breath",
            () -> SoundEvent.m_262824_(new ResourceLocation("valnorex", "breath")));

    private BreathSound() {}

    public static void registerSounds(IEventBus modBus) {
        SOUNDS.register(modBus);
    }
}
