/* Stand-in for Minecraft's GameRenderer (intermediary class_757), not served here: the target type of GameRendererMixin
 * and the holder of the built-in position_color program. */
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;

public class class_757 {
    private static class_5944 positionColor;

    /** getPositionColorProgram: built on first use (needs the GL context). */
    public static class_5944 method_34540() {
        try {
            if (positionColor == null) positionColor = new class_5944(new class_2960("minecraft", "position_color"), class_290.field_1576);
            return positionColor;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
