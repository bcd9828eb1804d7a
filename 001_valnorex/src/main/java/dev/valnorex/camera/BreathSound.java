/*
 * Builds a sound event whose id is the mod namespace plus "breath", registers it, and keeps the
 * result in a static field.
 */
package dev.valnorex.camera;

import dev.valnorex.ValnorexClient;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

/**
 * Evento de som da respiração, registado em runtime.
 */
public final class BreathSound {
    /**
     * Stays null until register() runs, which client initialization calls before setting anything
     * else up.
     */
    public static class_3414 EVENT;
    private BreathSound() {}
    public static void register() {
        class_2960 id = new class_2960(ValnorexClient.MOD_ID, "breath");
        EVENT = class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
