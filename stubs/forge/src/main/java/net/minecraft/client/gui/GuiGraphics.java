/* Stand-in for Minecraft's GuiGraphics (net.minecraft.client.gui.GuiGraphics), not served here:
 * records the fills and strings drawn; renders no pixels. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** A fill (text null) or a string (x2/y2 unused) with its ARGB colour. */
    public record Op(String text, int x, int y, int x2, int y2, int color) {
        @Override public String toString() {
            return text == null ? String.format("fill[%d,%d..%d,%d #%08X]", x, y, x2, y2, color)
                                : String.format("'%s'@%d,%d #%08X", text, x, y, color);
        }
    }

    public final List<Op> drawn = new ArrayList<>();

    /** fill(x1, y1, x2, y2, color) */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { drawn.add(new Op(null, x1, y1, x2, y2, color)); }

    /** drawString(font, text, x, y, color) */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        drawn.add(new Op(text, x, y, 0, 0, (color & 0xFC000000) == 0 ? color | 0xFF000000 : color)); // as Font: no alpha = opaque
        return x + font.m_92895_(text);
    }

    /** drawCenteredString(font, text, x, y, color) */
    public void m_280137_(Font font, String text, int x, int y, int color) { m_280488_(font, text, x - font.m_92895_(text) / 2, y, color); }

    /** drawString(font, component, x, y, color) */
    public int m_280430_(Font font, Component text, int x, int y, int color) { return m_280488_(font, text.getString(), x, y, color); }

    /** drawCenteredString(font, component, x, y, color) */
    public void m_280653_(Font font, Component text, int x, int y, int color) { m_280137_(font, text.getString(), x, y, color); }
}
