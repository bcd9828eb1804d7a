/* Stand-in for Minecraft's BlockPos (net.minecraft.core.BlockPos), not served here. */
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    /** The block that contains the point (x, y, z). */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
