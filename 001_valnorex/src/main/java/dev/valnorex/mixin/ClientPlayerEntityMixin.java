package dev.valnorex.mixin;

import dev.valnorex.camera.CameraState;

import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rastreia {@code fallDistance} do jogador local por tick em {@link CameraState#fallDistance}.
 */
@Mixin(class_746.class)
public class ClientPlayerEntityMixin {

    /**
     * At TAIL, the fall distance already includes this tick's movement.
     */
    @Inject(method = "tickMovement", at = @At("TAIL"))
    private void onTickMovement(CallbackInfo ci) {
        class_746 player = (class_746) (Object) this;
        // Apenas o jogador LOCAL (não outros players).
        if (player != class_310.method_1551().field_1724) return;
        // Copied once per tick. The value stays at the last copy while no local player ticks.
        CameraState.INSTANCE.fallDistance = player.field_6017;
    }
}
