package dev.valnorex.camera;

import dev.valnorex.config.ValnorexConfig;

import net.minecraft.class_243;
import net.minecraft.class_310;

/**
 * Every method returns its input unchanged, or 1.0, when either enabled or chestCamEnabled is
 * false.
 */
public class ChestCam {

    private static final CameraState state = CameraState.INSTANCE;

    /**
     * Aplica o offset de câmara de peito (para baixo).
     */
    public static class_243 applyChestCam(class_243 pos) {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.chestCamEnabled) return pos;

        // Só com jogador presente
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return pos;

        // Offset para baixo
        double eyeY = pos.field_1351;
        // The height is added, so a downward offset needs a negative value: eye Y 65.62 with -0.4
        // gives 65.22. X and Z are kept.
        double chestY = eyeY + cfg.chestCamHeight;

        return new class_243(pos.field_1352, chestY, pos.field_1350);
    }

    /**
     * Aplica pitch de depressão da câmara de peito.
     */
    public static float applyPitch(float pitch) {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.chestCamEnabled) return pitch;

        // Added to the incoming pitch with no clamp applied here.
        return pitch + (float) cfg.chestCamPitch;
    }

    /**
     * Retorna o multiplicador de FOV para ângulo largo.
     */
    public static double getFovMultiplier() {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.chestCamEnabled) return 1.0;
        return cfg.fovWideMult;
    }
}
