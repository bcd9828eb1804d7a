/* Stand-in for Minecraft's MinecraftClient (intermediary class_310), not served here: the client singleton with its window, world, player and screen. */
package net.minecraft;

public class class_310 {
    private static class_310 instance;
    /** Local player (null outside a world). */
    public class_746 field_1724;
    /** Client world (null outside a world). */
    public class_638 field_1687;
    /** Open screen (null in game). */
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    /** Frames per second the host measures. */
    public int currentFps;
    private final class_1041 window = new class_1041();
    private final class_276 framebuffer = new class_6364(window.method_4489(), window.method_4506());
    private final class_1060 textures = new class_1060();
    private final class_3300 resources = new class_3300();

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }

    public class_1041 method_22683() { return window; }

    public class_276 method_1522() { return framebuffer; }

    public class_1060 method_1531() { return textures; }

    public class_3300 method_1478() { return resources; }

    public int method_47599() { return currentFps; }

    /** setScreen: opens (and inits at the scaled size) or closes a screen. */
    public void method_1507(class_437 screen) {
        // Old screen gets no removed(); Minecraft may turn null into the title or death screen.
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }
}
