/* Stand-in for Minecraft's Registry (intermediary class_2378), not served here: stores what is registered. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    /** register. */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        // Overwrites duplicates; Minecraft throws instead.
        registry.entries.put(id, entry);
        return entry;
    }

    /** get. */
    public T method_10223(class_2960 id) { return entries.get(id); }
}
