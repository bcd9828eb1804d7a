/* Stand-in for Minecraft's BlockState (net.minecraft.world.level.block.state.BlockState), not served here. */
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;

public class BlockState {
    private final SoundType sound;

    public BlockState(SoundType sound) { this.sound = sound; }

    /** getSoundType() */
    public SoundType m_60827_() { return sound; }
}
