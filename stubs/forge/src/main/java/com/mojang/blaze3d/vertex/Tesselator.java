/* Stand-in for Minecraft's Tesselator (com.mojang.blaze3d.vertex.Tesselator), not served here:
 * end() records the batch (mode, format, vertex count, shader, vertex data); no pixels are drawn. */
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

public class Tesselator {
    /** One recorded draw; data holds x,y,z (+ r,g,b,a with colour) per vertex. */
    public record Draw(VertexFormat.Mode mode, String format, int vertices, String shader, float[] data) {}

    /** Every batch drawn since the host last cleared the list. */
    public static final List<Draw> DRAWS = new ArrayList<>();

    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    /** getInstance() */
    public static Tesselator m_85913_() { return INSTANCE; }
    /** getBuilder() */
    public BufferBuilder m_85915_() { return builder; }

    /** end() */
    public void m_85914_() {
        var shader = RenderSystem.getShader();
        DRAWS.add(builder.end(shader == null ? "none" : shader.m_173365_()));
    }
}
