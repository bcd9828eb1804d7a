/* Stand-in for Minecraft's DefaultVertexFormat (com.mojang.blaze3d.vertex.DefaultVertexFormat), not served here. */
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** POSITION */
    public static final VertexFormat f_85814_ = new VertexFormat("POSITION", "Position");
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR", "Position", "Color");
}
