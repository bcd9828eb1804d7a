/* Stand-in for Forge's ModList (net.minecraftforge.fml.ModList), not served here: the ids the host loaded. */
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> ids = new LinkedHashSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return ids.contains(modId); }

    /** The host adds each mod it loads; removes one to run without it. */
    public void add(String modId) { ids.add(modId); }
    public void remove(String modId) { ids.remove(modId); }
    public Set<String> ids() { return Set.copyOf(ids); }
}
