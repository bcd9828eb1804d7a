/* Stand-in for Minecraft's Level (net.minecraft.world.level.Level), not served here: a flat world
 * whose light, rain, time of day and solid blocks a run sets. */
package net.minecraft.world.level;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

public class Level implements BlockGetter {
    /**
     * Returned for every position; Minecraft's brightness varies by position.
     */
    public int light = 15;
    public boolean raining;
    public long dayTime = 6000L;
    /** Top of the ground: blocks below this height are solid. */
    public double groundY = 64.0;
    public final Set<BlockPos> solidBlocks = new HashSet<>();

    @Override public boolean isSolid(BlockPos p) { return p.y() < groundY || solidBlocks.contains(p); }

    /** getMaxLocalRawBrightness(pos) */
    public int m_46803_(BlockPos pos) { return light; }
    /** isRaining() */
    public boolean m_46471_() { return raining; }
    /** getDayTime() */
    public long m_46468_() { return dayTime; }
}
