/* Stand-in for TACZ's GunReloadEvent, not served here: a reload, posted through CALLBACK. */
package com.tacz.guns.api.event.common;

import cn.sh1rocu.tacz.api.LogicalSide;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;

public class GunReloadEvent {
    public static final Event<Callback> CALLBACK = new Event<>(ls -> e -> ls.forEach(l -> l.post(e)));
    private final class_1297 entity;
    private final LogicalSide side;

    public GunReloadEvent(class_1297 entity, LogicalSide side) { this.entity = entity; this.side = side; }

    public class_1297 getEntity() { return entity; }

    public LogicalSide getLogicalSide() { return side; }

    public interface Callback { void post(GunReloadEvent event); }
}
