package dev.valnorex.mixin;

import dev.valnorex.ValnorexClient;
import dev.valnorex.camera.ValnorexEffects;
import dev.valnorex.camera.ChestCam;
import dev.valnorex.camera.PostEffects;
import dev.valnorex.compat.IrisCompat;
import dev.valnorex.config.ValnorexConfig;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin no GameRenderer para:
 *
 *  - refrescar a config no início de renderWorld
 *  - aplicar o roll da câmara na matrix stack
 *  - suprimir o view-bob vanilla quando configurado
 *  - multiplicar o FOV pelo factor da chest-cam
 *  - correr os pós-efeitos de imagem no fim de renderWorld
 */
@Mixin(class_757.class)
public class GameRendererMixin {

    /**
     * The body is ignored: as a Mixin shadow, calls go to the real bob method.
     */
    @Shadow private void method_3186(class_4587 matrices, float tickDelta) { }

    /**
     * Refreshed at HEAD so the hooks later in renderWorld read the same config snapshot for the
     * whole frame.
     */
    @Inject(method = "renderWorld", at = @At("HEAD"))
    private void valnorex$onRenderWorld(float tickDelta, long startTime, class_4587 matrices, CallbackInfo ci) {
        // Refresca a config em cache para este frame.
        ValnorexEffects.updateConfig(ValnorexConfig.loadCached());
    }

    /**
     * Aplica ROLL a toda a cena via rotação Z na matrix, depois de definida a matriz
     * de rotação inversa da vista.
     */
    @Inject(method = "renderWorld", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/systems/RenderSystem;setInverseViewRotationMatrix(Lorg/joml/Matrix3f;)V",
            shift = At.Shift.AFTER))
    private void valnorex$applyRoll(float tickDelta, long startTime, class_4587 matrices, CallbackInfo ci) {
        if (!ValnorexEffects.getConfig().enabled) return;
        if (!ValnorexEffects.hookRollLogado) {
            ValnorexEffects.hookRollLogado = true;
            ValnorexClient.LOGGER.info("[valnorex] hook de ROLL em renderWorld ATIVO");
        }
        float roll = (float) ValnorexEffects.getRollTotal();
        // Rolls under 0.05 degrees are skipped because they are not visible.
        if (Math.abs(roll) < 0.05f) return;
        // Pré-multiplica: roda em torno do eixo de visão, não do eixo Z do mundo.
        Quaternionf q = new Quaternionf().rotationZ((float) Math.toRadians(roll));
        // The same rotation goes on both matrices of the pose entry, so they stay consistent with
        // each other.
        matrices.method_23760().method_23761().rotateLocal(q);
        matrices.method_23760().method_23762().rotateLocal(q);
    }

    /**
     * Vanilla view-bob suprimido quando valnorex activo e configurado; caso contrário, chama original.
     */
    @Redirect(method = "renderWorld",
              at = @At(value = "INVOKE",
                       target = "Lnet/minecraft/client/render/GameRenderer;bobView(Lnet/minecraft/client/util/math/MatrixStack;F)V"))
    private void valnorex$vanillaBob(class_757 self, class_4587 matrices, float tickDelta) {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        // Returning here skips vanilla bobbing. In every other case the original call runs, so
        // behaviour with the mod off is unchanged.
        if (cfg.enabled && cfg.disableVanillaBobbing) return;
        method_3186(matrices, tickDelta);
    }

    /**
     * FOV mais largo: multiplica o valor devolvido por getFov pelo multiplicador da chest-cam.
     */
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void valnorex$wideFov(class_4184 camera, float tickDelta, boolean changingFov,
                                  CallbackInfoReturnable<Double> cir) {
        double mult = ChestCam.getFovMultiplier();
        // A multiplier of 1.0 leaves the vanilla value untouched. For example, 70 × 1.2 returns
        // 84.
        if (mult != 1.0) {
            cir.setReturnValue(cir.getReturnValue() * mult);
        }
    }

    /** PÓS-EFEITOS de imagem — correm no fim do render do mundo
     *  (ver {@link PostEffects#render}). */
    @Inject(method = "renderWorld", at = @At("TAIL"))
    private void valnorex$postFX(float tickDelta, long startTime, class_4587 matrices, CallbackInfo ci) {
        // These checks are cheap and come before PostEffects.render, so nothing runs until post
        // effects are registered and enabled.
        if (!PostEffects.isRegistered()) return;
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.postFXEnabled) return;
        // Sem pós-efeitos durante o shadow pass do Iris.
        if (IrisCompat.isRenderingShadowPass()) return;
        PostEffects.render();
    }
}
