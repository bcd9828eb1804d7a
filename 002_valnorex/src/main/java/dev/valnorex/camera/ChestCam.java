/*
 * Applies the chest-camera option as three independent adjustments, each a no-op unless both the
 * global flag and the chest-cam flag are on: a vertical offset to the camera position, an added
 * pitch, and a field-of-view multiplier.
 */
package dev.valnorex.camera;

import dev.valnorex.config.ValnorexConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

public class ChestCam {

    private static final CameraState state = CameraState.INSTANCE;

    public static Vec3 applyChestCam(Vec3 pos) {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.chestCamEnabled) return pos;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return pos;

        // Sobe a câmera para altura do peito
        double eyeY   = pos.f_82480_;
        // The offset is simply added, so a negative chestCamHeight lowers the camera: an eye Y of
        // 70.0 with -0.4 gives 69.6.
        double chestY = eyeY + cfg.chestCamHeight;

        // Apenas ajusta Y
        return new Vec3(pos.f_82479_, chestY, pos.f_82481_);
    }

    public static float applyPitch(float pitch) {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.chestCamEnabled) return pitch;
        // Inclina para baixo (positivo=baixo no MC)
        return pitch + (float)cfg.chestCamPitch;
    }

    public static double getFovMultiplier() {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.chestCamEnabled) return 1.0;
        return cfg.fovWideMult;
    }
}
