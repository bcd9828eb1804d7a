/* Stand-in for Minecraft's Language (net.minecraft.locale.Language), not served here: en_us
 * entries from assets/<ns>/lang/en_us.json on the classpath of every loaded mod (and minecraft). */
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.fml.ModList;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();
    private final Set<String> loaded = new HashSet<>();

    public static Language getInstance() { return INSTANCE; }

    /** getOrDefault(key): the entry, or the key itself. */
    public synchronized String m_6834_(String key) {
        Set<String> ns = new HashSet<>(ModList.get().ids());
        ns.add("minecraft");
        for (String n : ns) if (loaded.add(n)) load(n);
        return entries.getOrDefault(key, key);
    }

    private void load(String ns) {
        // Only en_us is ever loaded, whatever language the game is set to, unlike Minecraft's
        // client language.
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
            if (in == null) return;
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            o.entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
        } catch (Exception e) {
            throw new IllegalStateException("Bad lang file of " + ns + ": " + e, e);
        }
    }
}
