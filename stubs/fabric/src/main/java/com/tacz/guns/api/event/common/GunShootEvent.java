/* Stand-in for TACZ's GunShootEvent, not served here: a shot, posted through CALLBACK. */
package com.tacz.guns.api.event.common;

import cn.sh1rocu.tacz.api.LogicalSide;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;

public class GunShootEvent {
    public static final Event<Callback> CALLBACK = new Event<>(ls -> e -> ls.forEach(l -> l.post(e)));
    private final class_1297 shooter;
    private final LogicalSide side;

    public GunShootEvent(class_1297 shooter, LogicalSide side) { this.shooter = shooter; this.side = side; }

    public class_1297 getShooter() { return shooter; }

    public LogicalSide getLogicalSide() { return side; }

    public interface Callback { void post(GunShootEvent event); }
}
