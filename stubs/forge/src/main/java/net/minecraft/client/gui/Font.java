/* Stand-in for Minecraft's Font (net.minecraft.client.gui.Font), not served here: 6 px per character. */
package net.minecraft.client.gui;

public class Font {
    private static final int CHAR_W = 6;

    /** width(text) */
    public int m_92895_(String text) { return text.length() * CHAR_W; }

    /** plainSubstrByWidth(text, maxWidth) */
    public String m_92834_(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHAR_W)));
    }
}
