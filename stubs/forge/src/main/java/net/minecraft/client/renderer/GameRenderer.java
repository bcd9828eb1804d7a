/* Stand-in for Minecraft's GameRenderer (net.minecraft.client.renderer.GameRenderer), not served here:
 * the mixin target; the host calls its hooks. It holds the built-in position_color program. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.server.packs.resources.ResourceManager;

public class GameRenderer {
    private static ShaderInstance positionColor;

    /** getPositionColorShader(): built on first use (needs the GL context). */
    public static ShaderInstance m_172811_() {
        try {
            // Vanilla loads it on resource reload, not lazily.
            if (positionColor == null) positionColor = new ShaderInstance(ResourceManager.classpath(), "position_color", DefaultVertexFormat.f_85815_);
            return positionColor;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
