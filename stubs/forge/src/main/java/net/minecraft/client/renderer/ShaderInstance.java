/* Stand-in for Minecraft's core shader program (net.minecraft.client.renderer.ShaderInstance), not
 * served here: reads assets/<ns>/shaders/core/<name>.json, compiles and links the GLSL it names
 * with real GL, and answers getUniform only for the uniforms the JSON declares. */
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.lwjgl.opengl.GL20;

public class ShaderInstance {
    private final String name;
    private final int programId;
    public final VertexFormat format;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();
    /** Uniforms asked for that the JSON does not declare. */
    public final Set<String> undeclared = new LinkedHashSet<>();
    /** Sampler name -> what was bound to it. */
    public final Map<String, Object> samplers = new LinkedHashMap<>();

    public ShaderInstance(ResourceProvider provider, String name, VertexFormat format) throws IOException {
        this.name = name;
        this.format = format;
        ResourceLocation id = new ResourceLocation(name);
        JsonObject json = JsonParser.parseString(read(provider, new ResourceLocation(id.m_135827_(),
                "shaders/core/" + id.m_135815_() + ".json"))).getAsJsonObject();
        int vs = compile(provider, json.get("vertex").getAsString(), ".vsh", GL20.GL_VERTEX_SHADER);
        int fs = compile(provider, json.get("fragment").getAsString(), ".fsh", GL20.GL_FRAGMENT_SHADER);
        programId = GL20.glCreateProgram();
        GL20.glAttachShader(programId, vs);
        GL20.glAttachShader(programId, fs);
        int i = 0;
        if (json.has("attributes")) for (JsonElement a : json.getAsJsonArray("attributes")) GL20.glBindAttribLocation(programId, i++, a.getAsString());
        GL20.glLinkProgram(programId);
        if (GL20.glGetProgrami(programId, GL20.GL_LINK_STATUS) == 0)
            throw new IOException("Could not link shader " + name + ": " + GL20.glGetProgramInfoLog(programId));
        // Only the uniforms are read from the JSON here; its samplers and blend entries, which
        // Minecraft reads, are ignored.
        if (json.has("uniforms")) for (JsonElement e : json.getAsJsonArray("uniforms")) {
            JsonObject u = e.getAsJsonObject();
            int count = u.get("count").getAsInt();
            float[] v = new float[count];
            var vals = u.getAsJsonArray("values");
            // Extra values are dropped and missing ones stay zero, whereas Minecraft's
            // ShaderInstance rejects a count mismatch and repeats a single value across the whole
            // count.
            for (int k = 0; k < count && k < vals.size(); k++) v[k] = vals.get(k).getAsFloat();
            uniforms.put(u.get("name").getAsString(), new Uniform(u.get("name").getAsString(), u.get("type").getAsString(), v));
        }
    }

    private static String read(ResourceProvider provider, ResourceLocation loc) throws IOException {
        var res = provider.m_213713_(loc).orElseThrow(() -> new FileNotFoundException(loc.toString()));
        try (InputStream in = res.m_215507_()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    /** The program named in the JSON: "ns:name" (no namespace means minecraft) -> shaders/core/name.ext. */
    private static int compile(ResourceProvider provider, String program, String ext, int type) throws IOException {
        ResourceLocation p = new ResourceLocation(program);
        String src = read(provider, new ResourceLocation(p.m_135827_(), "shaders/core/" + p.m_135815_() + ext));
        int id = GL20.glCreateShader(type);
        // The source goes to GL as read, with no expansion of #moj_import lines as Minecraft's
        // preprocessor does.
        GL20.glShaderSource(id, src);
        GL20.glCompileShader(id);
        if (GL20.glGetShaderi(id, GL20.GL_COMPILE_STATUS) == 0)
            throw new IOException("Could not compile " + program + ext + ": " + GL20.glGetShaderInfoLog(id));
        return id;
    }

    /** getUniform(name): null when the JSON declares no such uniform. */
    public Uniform m_173348_(String name) {
        if (!uniforms.containsKey(name)) undeclared.add(name);
        return uniforms.get(name);
    }

    /** setSampler(name, texture) */
    public void m_173350_(String name, Object texture) { samplers.put(name, texture); }

    /** clear(): unbinds the program. */
    public void m_173362_() { GL20.glUseProgram(0); }

    /** getName() */
    public String m_173365_() { return name; }

    public int getId() { return programId; }

    public Collection<Uniform> uniforms() { return uniforms.values(); }
}
