/* Stand-in for TACZ's GunReloadEvent (com.tacz.guns.api.event.common.GunReloadEvent), TACZ is not served here. */
package com.tacz.guns.api.event.common;

import cn.sh1rocu.tacz.api.LogicalSide;

import net.minecraft.world.entity.Entity;

public class GunReloadEvent {
    public interface Callback { void post(GunReloadEvent event); }

    public static final EventCallback<Callback> CALLBACK = new EventCallback<>();

    private final Entity entity;
    private final LogicalSide side;

    public GunReloadEvent(Entity entity, LogicalSide side) { this.entity = entity; this.side = side; }

    public Entity getEntity() { return entity; }
    public LogicalSide getLogicalSide() { return side; }

    /** Fires the event to every registered callback. */
    public void post() { for (Callback c : CALLBACK.listeners()) c.post(this); }
}
