package dev.valnorex.core;

import dev.valnorex.camera.ValnorexEffects;
import dev.valnorex.compat.IrisCompat;

import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Coordena o avanço por frame do motor da câmara.
 *
 * Avança o motor em dt real e amostra {@link GameState} 1×/frame.
 */
public final class RenderCoordinator {

    private static boolean frameActive = false;

    /** Contadores de observabilidade (leitura por diag). */
    public static long frames = 0;
    public static long shadowSkips = 0;

    private RenderCoordinator() {}

    /**
     * Ponto de entrada: chamado 1×/frame no fim do {@code Camera.update}. Avança o motor em dt REAL e amostra o {@link GameState} com {@link ValnorexEffects#lastDt}.
     */
    public static void cameraUpdate(float tickDelta) {
        // Shadow pass do Iris: não avança o motor, só conta.
        if (IrisCompat.isRenderingShadowPass()) { shadowSkips++; return; }
        // Returns before frames++, so frames counts only main-pass updates. A nested call made
        // while onFrame or sample is running does nothing.
        if (frameActive) return; // guarda anti-reentrância
        frameActive = true;
        frames++;
        try {
            ValnorexEffects.onFrame(tickDelta);
            // lastDt is read only after onFrame has run, so sample sees the value onFrame left for
            // this frame.
            GameState.sample(class_310.method_1551().field_1724, ValnorexEffects.lastDt);
        } finally {
            // In finally so the flag is cleared even if onFrame throws. If it stayed set, every
            // later frame would be skipped.
            frameActive = false;
        }
    }

    /** Amostra o GameState com o dt dado. */
    public static void sample(class_746 player, double dt) {
        GameState.sample(player, dt);
    }
}
