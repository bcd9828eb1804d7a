/* Stand-in for Minecraft's BlockGetter (net.minecraft.world.level.BlockGetter), not served here. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockGetter {
    /** True when the block at pos is solid. */
    boolean isSolid(BlockPos pos);
}
