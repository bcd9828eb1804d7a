package dev.valnorex.mixin;

import dev.valnorex.camera.ValnorexEffects;
import dev.valnorex.camera.CameraState;
import dev.valnorex.config.ValnorexConfig;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3532;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Passos do jogador local → {@link ValnorexEffects#onFootstep}, e aim alinhado com a câmara mostrada.
 * Decorator: o `playStepSounds` do MC ainda corre.
 */
@Mixin(class_1297.class)
public abstract class EntityMixin {

    /**
     * At HEAD and not cancellable, so vanilla still plays the step sound.
     */
    @Inject(method = "playStepSounds", at = @At("HEAD"))
    private void valnorex$onFootstep(class_2338 pos, class_2680 blockState, CallbackInfo ci) {
        // The mixin runs for every entity, so only the local player's steps are passed on.
        if ((Object) this != class_310.method_1551().field_1724) return;
        ValnorexEffects.onFootstep(blockState);
    }

    /**
     * Alinha o aim com a câmara mostrada. Usa o estado canónico
     * {@link CameraState#finalViewYaw}/{@link CameraState#finalViewPitch} (= câmara mostrada, já com offsets,
     * inércia/smoothing).
     */
    @Inject(method = "getRotationVec(F)Lnet/minecraft/util/math/Vec3d;", at = @At("HEAD"), cancellable = true)
    private void valnorex$alignedAim(float tickDelta, CallbackInfoReturnable<class_243> cir) {
        // Other entities keep the vanilla direction.
        if ((Object) this != class_310.method_1551().field_1724) return;
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (cfg == null || !cfg.enabled) return; // off → rotação VANILLA nativa
        CameraState st = CameraState.INSTANCE;
        // Se a câmara ainda não foi actualizada (lastCamYaw=NaN), passthrough vanilla.
        if (Double.isNaN(st.lastCamYaw)) return;
        float yaw = st.finalViewYaw;
        float pitch = st.finalViewPitch;
        if (Float.isNaN(yaw) || Float.isNaN(pitch)) return; // frame transitório
        // Mesma direção que Entity.getRotationVector(pitch, yaw), a partir de ÂNGULOS ALISADOS.
        float pitchRad = pitch * ((float) Math.PI / 180F);
        float yawRad = -yaw * ((float) Math.PI / 180F);
        float cosYaw = class_3532.method_15362(yawRad);
        float sinYaw = class_3532.method_15374(yawRad);
        float cosPitch = class_3532.method_15362(pitchRad);
        float sinPitch = class_3532.method_15374(pitchRad);
        // Yaw 0 and pitch 0 give (0, 0, 1). Yaw 90 gives (-1, 0, 0). Pitch 90 gives (0, -1, 0).
        cir.setReturnValue(new class_243(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch));
    }
}
