/* Stand-in for Minecraft's VertexFormat (com.mojang.blaze3d.vertex.VertexFormat), not served here. */
package com.mojang.blaze3d.vertex;

import java.util.List;

/**
 * Mode keeps only three of Minecraft's draw modes.
 */
public class VertexFormat {
    public enum Mode { LINES, TRIANGLES, QUADS }

    private final String name;
    private final List<String> elements;

    public VertexFormat(String name, String... elements) { this.name = name; this.elements = List.of(elements); }

    public List<String> getElementAttributeNames() { return elements; }

    @Override public String toString() { return name; }
}
