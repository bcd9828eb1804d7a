/* Stand-in for Minecraft's SoundEvent (net.minecraft.sounds.SoundEvent), not served here. */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    /**
     * Only the location is kept; Minecraft's also holds a hearing range.
     */
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    /** createVariableRangeEvent(id) */
    public static SoundEvent m_262824_(ResourceLocation id) { return new SoundEvent(id); }

    @Override public String toString() { return location.toString(); }
}
