/* Stand-in for Forge's FMLPaths (net.minecraftforge.fml.loading.FMLPaths), not served here: run/config under the working dir. */
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    CONFIGDIR(Paths.get("run", "config"));

    private final Path path;

    FMLPaths(Path path) { this.path = path; }

    public Path get() { return path; }
}
