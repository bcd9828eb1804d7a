/* Stand-in for Minecraft's InputUtil (intermediary class_3675), not served here. */
package net.minecraft;

public final class class_3675 {
    /** UNKNOWN_KEY: no key bound. */
    public static final class_306 field_16237 = new class_306(-1);

    private class_3675() {}

    /** InputUtil.Type; KEYSYM. */
    public enum class_307 { field_1668 }

    /** InputUtil.Key. */
    public static final class class_306 {
        private final int code;

        class_306(int code) { this.code = code; }

        public int method_1444() { return code; }
    }
}
