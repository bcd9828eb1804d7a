package dev.valnorex.core;

import dev.valnorex.camera.ValnorexEffects;
import dev.valnorex.compat.IrisCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Coordenador do pipeline de render da câmera — só avança os efeitos fora do
 * pass de sombra do Iris e sem reentrância.
 *
 * <p>Filtramos via:
 * <ol>
 *   <li><b>Iris</b> ({@link IrisCompat#isRenderingShadowPass()}) — pass de sombra é ignorado.</li>
 *   <li><b>Reentrância</b> — guard {@code frameActive}.</li>
 * </ol>
 */
public final class RenderCoordinator {

    private RenderCoordinator() {}

    /** Guard anti-reentrância. */
    private static boolean frameActive = false;

    /** Contadores de diagnóstico. */
    public static long frames = 0;
    public static long shadowSkips = 0;

    /**
     * Ponto de entrada chamado pelo {@code CameraMixin} no tail do
     * {@code setup(...)}.
     */
    public static void cameraUpdate(float tickDelta) {
        // Filtro 1 — pass de sombra do Iris. Se ativo, skip imediato.
        if (IrisCompat.isRenderingShadowPass()) {
            // Shadow passes return before the reentrancy guard, so they never advance effects and
            // never count in frames.
            shadowSkips++;
            return;
        }
        // Filtro 2 — guard de reentrância.
        if (frameActive) {
            return;
        }
        // Set before onFrame so that a nested setup call during it returns early instead of
        // stepping the effects twice.
        frameActive = true;
        frames++;
        try {
            ValnorexEffects.onFrame(tickDelta);
            // Sample APÓS o onFrame para que o estado reflita o dt do quadro atual.
            GameState.sample(Minecraft.m_91087_().f_91074_, ValnorexEffects.lastDt);
        } finally {
            // The finally block clears the guard even if onFrame or sample throws. Otherwise every
            // later frame would be skipped.
            frameActive = false;
        }
    }

    /**
     * Wrapper que repassa (player, dt) para {@link GameState#sample}.
     */
    public static void sample(LocalPlayer player, double dt) {
        GameState.sample(player, dt);
    }
}
