/* Stand-in for Minecraft's VertexFormat (intermediary class_293), not served here. */
package net.minecraft;

import java.util.List;

public class class_293 {
    final List<String> elements;

    class_293(String... elements) { this.elements = List.of(elements); }

    @Override
    public String toString() { return String.join("_", elements).toUpperCase(); }

    /** VertexFormat.DrawMode; QUADS. */
    public enum class_5596 {
        field_27382;

        @Override
        public String toString() { return "QUADS"; }
    }
}
