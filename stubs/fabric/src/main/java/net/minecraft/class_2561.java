/* Stand-in for Minecraft's Text (intermediary class_2561; MutableText's append/formatted folded in), not served here.
 * Translation keys resolve from assets/<modid>/lang/en_us.json of each loaded mod; a key with no entry reads as itself. */
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.loader.api.FabricLoader;

public class class_2561 {
    private static Map<String, String> lang;
    private final List<String[]> parts = new ArrayList<>(); // {"lit"|"key", text}
    private class_124 formatting;

    private class_2561() {}

    /** translatable. */
    public static class_2561 method_43471(String key) { return new class_2561().add("key", key); }

    /** literal. */
    public static class_2561 method_43470(String text) { return new class_2561().add("lit", text); }

    private class_2561 add(String kind, String text) { parts.add(new String[] {kind, text}); return this; }

    /** append(String). */
    public class_2561 method_27693(String text) { return add("lit", text); }

    /** append(Text). */
    public class_2561 method_10852(class_2561 other) { parts.addAll(other.parts); return this; }

    /** formatted. */
    public class_2561 method_27692(class_124 f) { formatting = f; return this; }

    /** copy. */
    public class_2561 method_27661() {
        class_2561 c = new class_2561();
        c.parts.addAll(parts);
        c.formatting = formatting;
        return c;
    }

    public String getString() {
        StringBuilder sb = new StringBuilder();
        for (String[] p : parts) sb.append(p[0].equals("key") ? lang().getOrDefault(p[1], p[1]) : p[1]);
        return sb.toString();
    }

    /**
     * Built once on first use and kept for good, from en_us only, with minecraft first and then
     * each id in FabricLoader.mods, where later files override earlier keys; mods added after that
     * first call are never read, while the game's language map follows the chosen language and
     * reloads with resources.
     */
    private static synchronized Map<String, String> lang() {
        if (lang != null) return lang;
        Map<String, String> m = new HashMap<>();
        List<String> ids = new ArrayList<>(List.of("minecraft"));
        ids.addAll(FabricLoader.getInstance().mods);
        for (String id : ids) {
            try (InputStream in = class_2561.class.getClassLoader().getResourceAsStream("assets/" + id + "/lang/en_us.json")) {
                if (in != null) m.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() {}.getType()));
            } catch (Exception e) {
                throw new IllegalStateException("Bad lang file of " + id, e);
            }
        }
        return lang = m;
    }

    @Override
    public String toString() { return getString(); }
}
