package dev.valnorex.mixin;

import dev.valnorex.camera.ValnorexEffects;
import dev.valnorex.camera.CameraState;
import dev.valnorex.config.ValnorexConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks no {@link Entity} para:
 * <ol>
 *   <li>Capturar passos do player local e repassar a {@link ValnorexEffects}.</li>
 *   <li>Substituir o {@link Entity#getViewVector} do player local pelo vetor
 *       alinhado com o yaw/pitch final da câmera.</li>
 * </ol>
 */
@Mixin(Entity.class)
public abstract class EntityMixin {

    @Inject(method = "playStepSound", at = @At("HEAD"))
    private void valnorex$onFootstep(BlockPos pos, BlockState blockState, CallbackInfo ci) {
        // Só passos do player local.
        Minecraft mc = Minecraft.m_91087_();
        // This hook runs for every entity. The identity check limits it to the local player's
        // steps.
        if (this != (Object) mc.f_91074_) return;
        ValnorexEffects.onFootstep(blockState);
    }

    /**
     * Recria o {@code getViewVector} do player local a partir do yaw/pitch
     * final da câmera, para que a mira siga o que a câmera mostra.
     */
    @Inject(method = "getViewVector(F)Lnet/minecraft/world/phys/Vec3;", at = @At("HEAD"), cancellable = true)
    private void valnorex$alignedAim(float partialTick, CallbackInfoReturnable<Vec3> cir) {
        Minecraft mc = Minecraft.m_91087_();
        if (this != (Object) mc.f_91074_) return;
        // Guard: se o mod está desligado OU se a câmera ainda não registrou
        // nenhum ângulo, deixa o vanilla cuidar.
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (cfg == null || !cfg.enabled) return;
        CameraState st = CameraState.INSTANCE;
        // lastCamYaw stays NaN until updateAngularVelocity has run once, which means the camera
        // has not produced an angle yet.
        if (Double.isNaN(st.lastCamYaw)) return;
        float yaw = st.finalViewYaw;
        float pitch = st.finalViewPitch;
        if (Float.isNaN(yaw) || Float.isNaN(pitch)) return;

        // Vetor de direção a partir de yaw/pitch em graus: (sin(-yaw)*cos(pitch), -sin(pitch), cos(-yaw)*cos(pitch)).
        float pitchRad = pitch * ((float) Math.PI / 180F);
        // Yaw is negated to match the vanilla convention. Examples: yaw 0, pitch 0 gives (0, 0,
        // 1), and yaw 90 gives (-1, 0, 0).
        float yawRad = -yaw * ((float) Math.PI / 180F);
        float cy = Mth.m_14089_(yawRad);
        float sy = Mth.m_14031_(yawRad);
        float cp = Mth.m_14089_(pitchRad);
        float sp = Mth.m_14031_(pitchRad);
        // Partial-tick é ignorado — o estado já é o do frame atual.
        cir.setReturnValue(new Vec3(sy * cp, -sp, cy * cp));
    }
}
