package dev.valnorex.mixin;

import com.tacz.guns.client.event.FirstPersonRenderGunEvent;
import com.tacz.guns.client.model.BedrockGunModel;

import dev.valnorex.ValnorexClient;
import dev.valnorex.camera.TaczGunRealism;
import dev.valnorex.camera.TaczSway;

import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Aplica os sistemas de movimento à arma 3D do TACZ em primeira pessoa,
 * no início de {@code applyFirstPersonGunTransform} (sway, arma baixa, balanço de corrida,
 * recoil, recarga, aterragem, parede).
 */
@Mixin(FirstPersonRenderGunEvent.class)
public class TaczGunTransformMixin {

    /**
     * At HEAD, these transforms go onto pose before the rest of applyFirstPersonGunTransform adds
     * its own.
     */
    @Inject(
        method = "applyFirstPersonGunTransform",
        at = @At("HEAD")
    )
    private static void valnorex$applySway(class_746 player, class_1799 stack, class_4587 pose, BedrockGunModel gunModel, float tickDelta, CallbackInfo ci) {
        // The static flag logs the first call only.
        if (!TaczSway.hookLogado) {
            TaczSway.hookLogado = true;
            ValnorexClient.LOGGER.info("[valnorex] hook TACZ applyFirstPersonGunTransform ATIVO (TACZ detectado: sim)");
        }
        // Sway angular: yaw em torno de Y, pitch em torno de X.
        double yaw = TaczSway.getYawOffset();
        double pitch = TaczSway.getPitchOffset();
        if (Math.abs(yaw) > 0.0001 || Math.abs(pitch) > 0.0001) {
            // Rotations do not commute, so swapping the yaw and pitch order changes the result.
            pose.method_22907(class_7833.field_40716.rotationDegrees((float) yaw));
            pose.method_22907(class_7833.field_40714.rotationDegrees((float) pitch));
        }
        // Física arma-mundo, vinda do TaczGunRealism:

        // ARMA BAIXA: intensidade = quão "descida".
        double lower = TaczGunRealism.getLowerAmount();
        if (Math.abs(lower) > 0.001) {
            // At lower = 1 the barrel drops 15 degrees and the gun moves 0.08 down and 0.05 back.
            // At 0.5, all three values are halved.
            pose.method_22907(class_7833.field_40714.rotationDegrees((float) (lower * 15.0))); // baixa o cano
            pose.method_46416(0f, (float) (-lower * 0.08), (float) (lower * 0.05));
        }
        // Balanço de corrida: fase t → yaw (esq↔dir) + pitch da passada.
        double swayT = TaczGunRealism.getRunSwayT();
        // Only a positive phase sways, so 0 or a negative phase leaves the gun still.
        if (swayT > 0.001) {
            // The amplitudes are ±2 degrees of yaw and ±1.5 of pitch. Pitch runs at 0.7 of the yaw
            // rate, so the path does not repeat every cycle.
            double swayYaw = Math.sin(swayT) * 2.0;
            double swayPitch = Math.cos(swayT * 0.7) * 1.5;
            pose.method_22907(class_7833.field_40716.rotationDegrees((float) swayYaw));
            pose.method_22907(class_7833.field_40714.rotationDegrees((float) swayPitch));
        }
        // COICE ao disparar (pitch+yaw).
        double recoilP = TaczGunRealism.getRecoilPitch();
        double recoilY = TaczGunRealism.getRecoilYaw();
        if (Math.abs(recoilP) > 0.001 || Math.abs(recoilY) > 0.001) {
            pose.method_22907(class_7833.field_40714.rotationDegrees((float) recoilP));
            pose.method_22907(class_7833.field_40716.rotationDegrees((float) recoilY));
        }
        // RECARGA: aceno (pitch) + leve deslocação vertical.
        double reloadNod = TaczGunRealism.getReloadNod();
        if (Math.abs(reloadNod) > 0.001) {
            pose.method_22907(class_7833.field_40714.rotationDegrees((float) reloadNod));
            // A nod of 10 degrees also lifts the gun by 0.06.
            pose.method_46416(0f, (float) (reloadNod * 0.006), 0f);
        }
        // ATERRAGEM: o impacto ecoa para a arma (pitch + deslocação vertical).
        double landLag = TaczGunRealism.getLandLag();
        if (Math.abs(landLag) > 0.001) {
            pose.method_22907(class_7833.field_40714.rotationDegrees((float) landLag));
            pose.method_46416(0f, (float) (landLag * 0.008), 0f);
        }
        // PAREDE próxima: puxa a arma para o peito (translate + roll).
        double wallPull = TaczGunRealism.getWallPull();
        // Only a positive pull applies. At 1, the gun moves 0.03 down and 0.07 back and rolls 6
        // degrees.
        if (wallPull > 0.01) {
            pose.method_46416(0f, (float) (-wallPull * 0.03), (float) (wallPull * 0.07));
            pose.method_22907(class_7833.field_40718.rotationDegrees((float) (wallPull * 6.0)));
        }
    }
}
