/* Stand-in for TACZ's GunShootEvent (com.tacz.guns.api.event.common.GunShootEvent), TACZ is not served here. */
package com.tacz.guns.api.event.common;

import cn.sh1rocu.tacz.api.LogicalSide;

import net.minecraft.world.entity.Entity;

public class GunShootEvent {
    public interface Callback { void post(GunShootEvent event); }

    public static final EventCallback<Callback> CALLBACK = new EventCallback<>();

    private final Entity shooter;
    private final LogicalSide side;

    public GunShootEvent(Entity shooter, LogicalSide side) { this.shooter = shooter; this.side = side; }

    public Entity getShooter() { return shooter; }
    public LogicalSide getLogicalSide() { return side; }

    /** Fires the event to every registered callback. */
    public void post() { for (Callback c : CALLBACK.listeners()) c.post(this); }
}
