package dev.valnorex.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.valnorex.ValnorexClient;
import dev.valnorex.camera.ValnorexEffects;
import dev.valnorex.camera.ChestCam;
import dev.valnorex.camera.PostEffects;
import dev.valnorex.compat.IrisCompat;
import dev.valnorex.config.ValnorexConfig;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hook de renderização do {@code GameRenderer} para os efeitos do mod.
 *
 * <p>Inclui:
 * <ol>
 *   <li><b>Roll</b> — aplica o roll acumulado na matriz de view via Quaternionf.</li>
 *   <li><b>Bob vanilla desligável</b> — redirect do {@code bobView} vanilla
 *       quando {@link ValnorexConfig#disableVanillaBobbing} está ativo.</li>
 *   <li><b>FOV</b> — multiplica o {@code getFov} pelo multiplicador do {@link ChestCam}.</li>
 *   <li><b>Pós-processamento</b> — {@link PostEffects} no fim do renderLevel.</li>
 * </ol>
 */
@Mixin(GameRenderer.class)
public class GameRendererMixin {

    /**
     * The empty body is a placeholder. Mixin binds this call to the real bobView.
     */
    @Shadow
    private void m_109138_(PoseStack poseStack, float partialTick) {}

    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void valnorex$onRenderLevel(float partialTick, long startTime, PoseStack poseStack, CallbackInfo ci) {
        // Refreshing at HEAD means the hooks that run later in this renderLevel read the current
        // config.
        ValnorexEffects.updateConfig(ValnorexConfig.loadCached());
    }

    /**
     * Aplica o ROLL na matriz de view logo DEPOIS de setInverseViewRotationMatrix.
     */
    @Inject(method = "renderLevel", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/systems/RenderSystem;setInverseViewRotationMatrix(Lorg/joml/Matrix3f;)V",
            shift = At.Shift.AFTER))
    private void valnorex$applyRoll(float partialTick, long startTime, PoseStack poseStack, CallbackInfo ci) {
        if (!ValnorexEffects.getConfig().enabled) return;
        if (!ValnorexEffects.hookRollLogado) {
            ValnorexEffects.hookRollLogado = true;
            ValnorexClient.LOGGER.info("[valnorex] hook de ROLL em renderLevel ATIVO");
        }
        float roll = (float) ValnorexEffects.getRollTotal();
        // Below 0.05° the rotation is skipped so the matrices are not touched.
        if (Math.abs(roll) < 0.05f) return; // roll desprezível -> no-op.
        // Pré-multiplica: roda em torno do eixo de visão, não do eixo Z do mundo.
        Quaternionf q = new Quaternionf().rotationZ((float) Math.toRadians(roll));
        // Both the pose matrix and the normal matrix are rotated so lighting normals stay
        // consistent with the rotated geometry.
        poseStack.m_85850_().m_252922_().rotateLocal(q);
        poseStack.m_85850_().m_252943_().rotateLocal(q);
    }

    /**
     * Desliga o bob vanilla quando o mod está ativo E a opção
     * {@code disableVanillaBobbing} está ligada, evitando bob duplicado.
     */
    @Redirect(method = "renderLevel",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/GameRenderer;bobView(Lcom/mojang/blaze3d/vertex/PoseStack;F)V"))
    private void valnorex$vanillaBob(GameRenderer self, PoseStack poseStack, float partialTick) {
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        // Vanilla bob is skipped only when both flags are on. In every other case the vanilla call
        // still runs.
        if (cfg.enabled && cfg.disableVanillaBobbing) {
            return; // skip
        }
        // Default: chama o bob vanilla.
        this.m_109138_(poseStack, partialTick);
    }

    /**
     * Alargamento de FOV pra câmera valnorex (efeito lente larga).
     */
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void valnorex$wideFov(Camera camera, float partialTick, boolean changingFov,
                                  CallbackInfoReturnable<Double> cir) {
        double mult = ChestCam.getFovMultiplier();
        // Multiplies whatever getFov returned, vanilla FOV changes included. Example: 70 × 1.1 =
        // 77.
        if (mult != 1.0) {
            cir.setReturnValue(cir.getReturnValue() * mult);
        }
    }

    @Inject(method = "renderLevel", at = @At("TAIL"))
    private void valnorex$postFX(float partialTick, long startTime, PoseStack poseStack, CallbackInfo ci) {
        // Nothing runs until PostEffects has been registered.
        if (!PostEffects.isRegistered()) return;
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        if (!cfg.enabled || !cfg.postFXEnabled) return;
        // Não aplica durante o pass de sombra do Iris.
        if (IrisCompat.isRenderingShadowPass()) return;
        PostEffects.render();
    }
}
