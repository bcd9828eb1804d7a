/* Stand-in for TACZ's IClientPlayerGunOperator (com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator),
 * TACZ is not served here: the aiming (ADS) progress of a local player, which a run sets. */
package com.tacz.guns.api.client.gameplay;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.player.LocalPlayer;

public interface IClientPlayerGunOperator {
    Map<LocalPlayer, Operator> OPERATORS = new HashMap<>();

    /**
     * TACZ casts the player itself; this stub keeps a map.
     */
    static IClientPlayerGunOperator fromLocalPlayer(LocalPlayer player) { return OPERATORS.computeIfAbsent(player, p -> new Operator()); }

    float getClientAimingProgress(float partialTicks);

    final class Operator implements IClientPlayerGunOperator {
        /** 0 = hip fire, 1 = fully aimed. */
        public float aimingProgress;

        @Override public float getClientAimingProgress(float partialTicks) { return aimingProgress; }
    }
}
