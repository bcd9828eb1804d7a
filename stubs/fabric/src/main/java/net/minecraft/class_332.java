/* Stand-in for Minecraft's DrawContext (intermediary class_332), not served here: records fills and strings instead of drawing. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Minecraft's DrawContext, nothing is drawn: each fill and string goes into the static
 * DRAWN list, which every instance shares.
 */
public class class_332 {
    /** A fill (text null) or a string (x2/y2 = x/y) drawn. */
    public record Drawn(String text, int x1, int y1, int x2, int y2, int color) {}

    public static final List<Drawn> DRAWN = new ArrayList<>();
    private final class_310 client;
    private final class_4587 matrices = new class_4587();

    public class_332(class_310 client) { this.client = client; }

    public class_4587 method_51448() { return matrices; }

    public int method_51421() { return client.method_22683().method_4486(); }

    public int method_51443() { return client.method_22683().method_4502(); }

    /** fill. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) { DRAWN.add(new Drawn(null, x1, y1, x2, y2, color)); }

    /** drawTextWithShadow(String). */
    public int method_25303(class_327 font, String text, int x, int y, int color) {
        DRAWN.add(new Drawn(text, x, y, x, y, color));
        return x + font.method_1727(text);
    }

    /** drawTextWithShadow(Text). */
    public int method_27535(class_327 font, class_2561 text, int x, int y, int color) { return method_25303(font, text.getString(), x, y, color); }

    /** drawCenteredTextWithShadow(String). */
    public void method_25300(class_327 font, String text, int centerX, int y, int color) { method_25303(font, text, centerX - font.method_1727(text) / 2, y, color); }

    /** drawCenteredTextWithShadow(Text). */
    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) { method_25300(font, text.getString(), centerX, y, color); }
}
