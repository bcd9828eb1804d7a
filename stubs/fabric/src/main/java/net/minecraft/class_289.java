/* Stand-in for Minecraft's Tessellator (intermediary class_289), not served here: draw() records what was drawn, no pixels. */
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;

public class class_289 {
    /** One draw: mode, format, vertices (x, y, z, r, g, b, a) and the shader set. */
    public record Draw(String mode, String format, List<float[]> vertices, String shader) {}

    public static final List<Draw> DRAWS = new ArrayList<>();
    private static final class_289 INSTANCE = new class_289();
    private final class_287 buffer = new class_287();

    public static class_289 method_1348() { return INSTANCE; }

    public class_287 method_1349() { return buffer; }

    /** draw. */
    public void method_1350() {
        if (buffer.mode == null) throw new IllegalStateException("Not building!");
        class_5944 s = RenderSystem.getShader();
        DRAWS.add(new Draw(buffer.mode.toString(), buffer.format.toString(), buffer.vertices, s == null ? null : s.id.toString()));
        buffer.mode = null;
    }
}
