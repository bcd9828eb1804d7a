/* Stand-in for Minecraft's KeyBinding (intermediary class_304), not served here: counts real presses. */
package net.minecraft;

public class class_304 {
    private final String translationKey, category;
    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        // Not registered, unlike Minecraft's global key map.
        this.translationKey = translationKey; this.code = code; this.category = category;
    }

    /** wasPressed: true once per press. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** The host: the bound key was pressed once. */
    public void press() { timesPressed++; }

    public String method_1431() { return translationKey; }

    /** getCategory. */
    public String method_1423() { return category; }

    /** isUnbound. */
    public boolean method_1415() { return code == -1; }
}
