/* Stand-in for Minecraft's TextRenderer (intermediary class_327), not served here: a fixed 6 px glyph advance. */
package net.minecraft;

public class class_327 {
    public int method_1727(String text) { return text.length() * 6; }

    /** trimToWidth. */
    public String method_27523(String text, int maxWidth) {
        return text.substring(0, Math.max(0, Math.min(text.length(), maxWidth / 6)));
    }
}
