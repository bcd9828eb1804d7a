/* Stand-in for Forge's MinecraftForge (net.minecraftforge.common.MinecraftForge), not served here. */
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game's event bus (ticks, rendering). */
    public static final IEventBus EVENT_BUS = new EventBus();
}
