/* Stand-in for TACZ's IClientPlayerGunOperator, not served here: ADS progress per player, which a run sets in AIMING. */
package com.tacz.guns.api.client.gameplay;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_746;

public interface IClientPlayerGunOperator {
    /** Aiming progress (0 hip .. 1 aimed) per player. */
    Map<class_746, Float> AIMING = new HashMap<>();

    static IClientPlayerGunOperator fromLocalPlayer(class_746 player) { return partialTicks -> AIMING.getOrDefault(player, 0f); }

    float getClientAimingProgress(float partialTicks);
}
