/* Stand-in for Minecraft's ShaderProgram (intermediary class_5944), not served here: reads assets/<ns>/shaders/core/<name>.json,
 * compiles and links its .vsh/.fsh with real GL, and answers getUniform only for the uniforms the JSON declares. */
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.lwjgl.opengl.GL20;

public class class_5944 {
    public final class_2960 id;
    public final int programId;
    public final Map<String, class_284> uniforms = new LinkedHashMap<>();
    /** Uniforms asked for that the JSON does not declare. */
    public final Set<String> undeclared = new LinkedHashSet<>();
    /** Sampler name -> what was bound to it (null until bound). */
    public final Map<String, Object> samplers = new LinkedHashMap<>();

    /**
     * Files come from the classpath under assets/<ns>/shaders/core, not from a resource factory,
     * and format goes unused, whereas the game's ShaderProgram keeps it.
     */
    public class_5944(class_2960 id, class_293 format) throws IOException {
        this.id = id;
        JsonObject json = JsonParser.parseString(read(id.namespace(), id.path() + ".json")).getAsJsonObject();
        int vs = compile(GL20.GL_VERTEX_SHADER, source(id, json.get("vertex").getAsString(), ".vsh"));
        int fs = compile(GL20.GL_FRAGMENT_SHADER, source(id, json.get("fragment").getAsString(), ".fsh"));
        programId = GL20.glCreateProgram();
        GL20.glAttachShader(programId, vs);
        GL20.glAttachShader(programId, fs);
        JsonArray attrs = json.has("attributes") ? json.getAsJsonArray("attributes") : new JsonArray();
        for (int i = 0; i < attrs.size(); i++) GL20.glBindAttribLocation(programId, i, attrs.get(i).getAsString());
        GL20.glLinkProgram(programId);
        if (GL20.glGetProgrami(programId, GL20.GL_LINK_STATUS) == 0)
            throw new IOException("Link of " + id + " failed: " + GL20.glGetProgramInfoLog(programId));
        if (json.has("samplers")) for (JsonElement s : json.getAsJsonArray("samplers"))
            samplers.put(s.getAsJsonObject().get("name").getAsString(), null);
        if (json.has("uniforms")) for (JsonElement e : json.getAsJsonArray("uniforms")) {
            JsonObject u = e.getAsJsonObject();
            JsonArray vals = u.getAsJsonArray("values");
            float[] v = new float[u.has("count") ? u.get("count").getAsInt() : vals.size()];
            for (int i = 0; i < v.length && i < vals.size(); i++) v[i] = vals.get(i).getAsFloat();
            String name = u.get("name").getAsString();
            uniforms.put(name, new class_284(name, u.get("type").getAsString(), v));
        }
    }

    private static String source(class_2960 id, String name, String ext) throws IOException {
        int c = name.indexOf(':');
        return c < 0 ? read(id.namespace(), name + ext) : read(name.substring(0, c), name.substring(c + 1) + ext);
    }

    private static String read(String ns, String file) throws IOException {
        String path = "assets/" + ns + "/shaders/core/" + file;
        try (InputStream in = class_5944.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IOException("Missing " + path);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private int compile(int type, String src) throws IOException {
        int s = GL20.glCreateShader(type);
        GL20.glShaderSource(s, src);
        GL20.glCompileShader(s);
        if (GL20.glGetShaderi(s, GL20.GL_COMPILE_STATUS) == 0)
            throw new IOException("Compile of " + id + (type == GL20.GL_VERTEX_SHADER ? " .vsh" : " .fsh") + " failed: " + GL20.glGetShaderInfoLog(s));
        return s;
    }

    /** getUniform: null for a uniform the JSON does not declare. */
    public class_284 method_34582(String name) {
        // Minecraft's ShaderProgram also returns null for an unknown name, but it keeps no record;
        // the undeclared set exists only in this stub.
        if (!uniforms.containsKey(name)) undeclared.add(name);
        return uniforms.get(name);
    }

    /** addSampler. */
    public void method_34583(String name, Object sampler) { samplers.put(name, sampler); }

    /** unbind. */
    public void method_34585() { GL20.glUseProgram(0); }
}
