/* Stand-in for Forge's FMLEnvironment (net.minecraftforge.fml.loading.FMLEnvironment), not served here. */
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The side this process runs: a client here. */
    public static Dist dist = Dist.CLIENT;
}
