package dev.valnorex.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.tacz.guns.client.event.FirstPersonRenderGunEvent;
import com.tacz.guns.client.model.BedrockGunModel;

import dev.valnorex.ValnorexClient;
import dev.valnorex.camera.TaczGunRealism;
import dev.valnorex.camera.TaczSway;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixina a transformação em primeira pessoa da arma do TACZ pra aplicar o
 * sway e os efeitos de realismo do valnorex.
 */
@Mixin(FirstPersonRenderGunEvent.class)
public class TaczGunTransformMixin {

    /**
     * remap is false because the target is a TACZ class, not a Minecraft name.
     */
    @Inject(
            method = "applyFirstPersonGunTransform",
            at = @At("HEAD"),
            remap = false
    )
    private static void valnorex$applySway(LocalPlayer player, ItemStack stack, PoseStack matrices,
                                           BedrockGunModel model, float partialTick, CallbackInfo ci) {
        if (!TaczSway.hookLogado) {
            TaczSway.hookLogado = true;
            ValnorexClient.LOGGER.info("[valnorex] hook TACZ applyFirstPersonGunTransform ATIVO (TACZ detectado: sim)");
        }
        // Sway/shake yaw+pitch da arma em primeira pessoa.
        double yaw = TaczSway.getYawOffset();
        double pitch = TaczSway.getPitchOffset();
        // Each rotation turns around axes already rotated by the previous ones. Reordering the
        // blocks below changes the final pose.
        if (Math.abs(yaw) > 0.0001 || Math.abs(pitch) > 0.0001) {
            matrices.m_252781_(Axis.f_252436_.m_252977_((float) yaw));
            matrices.m_252781_(Axis.f_252529_.m_252977_((float) pitch));
        }

        // Arma abaixada: inclina pra baixo + desloca.
        double lower = TaczGunRealism.getLowerAmount();
        if (Math.abs(lower) > 0.001) {
            // Rotaciona arma até 15° no eixo X conforme lowerAmount.
            matrices.m_252781_(Axis.f_252529_.m_252977_((float) (lower * 15.0)));
            // Desloca a arma pra baixo e no eixo Z.
            matrices.m_252880_(0f, (float) (-lower * 0.08), (float) (lower * 0.05));
        }

        // Run sway: balanço da arma enquanto corre.
        double swayT = TaczGunRealism.getRunSwayT();
        // Yaw follows sin(t) and pitch follows cos(0.7t). The different rates keep the path from
        // repeating along one line. Limits are ±2° yaw and ±1.5° pitch.
        if (swayT > 0.001) {
            double swayYaw = Math.sin(swayT) * 2.0;
            double swayPitch = Math.cos(swayT * 0.7) * 1.5;
            matrices.m_252781_(Axis.f_252436_.m_252977_((float) swayYaw));
            matrices.m_252781_(Axis.f_252529_.m_252977_((float) swayPitch));
        }

        // Recoil da arma — pitch/yaw.
        double recoilP = TaczGunRealism.getRecoilPitch();
        double recoilY = TaczGunRealism.getRecoilYaw();
        if (Math.abs(recoilP) > 0.001 || Math.abs(recoilY) > 0.001) {
            // Recoil applies pitch before yaw, the reverse of the sway blocks, and the result
            // depends on that order.
            matrices.m_252781_(Axis.f_252529_.m_252977_((float) recoilP));
            matrices.m_252781_(Axis.f_252436_.m_252977_((float) recoilY));
        }

        // Reload nod — mergulho da arma na recarga.
        double reloadNod = TaczGunRealism.getReloadNod();
        if (Math.abs(reloadNod) > 0.001) {
            matrices.m_252781_(Axis.f_252529_.m_252977_((float) reloadNod));
            matrices.m_252880_(0f, (float) (reloadNod * 0.006), 0f);
        }

        // Landing lag — tombo ao pousar.
        double landLag = TaczGunRealism.getLandLag();
        if (Math.abs(landLag) > 0.001) {
            matrices.m_252781_(Axis.f_252529_.m_252977_((float) landLag));
            matrices.m_252880_(0f, (float) (landLag * 0.008), 0f);
        }

        // Wall pull — arma desloca e inclina ao encostar em parede.
        double wallPull = TaczGunRealism.getWallPull();
        // Only positive values apply. Example: a wall pull of 1 gives a 6° roll about Z, moves the
        // gun down 0.03 and moves it 0.07 along Z.
        if (wallPull > 0.01) {
            matrices.m_252880_(0f, (float) (-wallPull * 0.03), (float) (wallPull * 0.07));
            matrices.m_252781_(Axis.f_252403_.m_252977_((float) (wallPull * 6.0)));
        }
    }
}
