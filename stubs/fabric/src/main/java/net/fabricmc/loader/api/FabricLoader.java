/* Stand-in for Fabric Loader's FabricLoader, not served here: config dir run/config and a mod list the host fills. */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    /** Ids of the loaded mods (the host fills it). */
    public final Set<String> mods = new LinkedHashSet<>();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return Paths.get("run", "config"); }

    public boolean isModLoaded(String id) { return mods.contains(id); }
}
