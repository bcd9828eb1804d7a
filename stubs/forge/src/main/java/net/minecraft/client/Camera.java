/* Stand-in for Minecraft's Camera (net.minecraft.client.Camera), not served here: vanilla
 * first-person setup (eye position lerped by partial tick, entity yaw/pitch). */
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot, xRot;

    /** setup(area, entity, detached, mirrored, partialTick) */
    public void m_90575_(BlockGetter area, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        // Detached and mirrored are ignored; vanilla pulls a detached camera back.
        m_90572_(entity.yRot, entity.xRot);
        m_90581_(new Vec3(entity.xo + (entity.x - entity.xo) * partialTick,
                entity.yo + (entity.y - entity.yo) * partialTick + entity.eyeHeight,
                entity.zo + (entity.z - entity.zo) * partialTick));
    }

    /** setRotation(yaw, pitch) */
    protected void m_90572_(float yaw, float pitch) { yRot = yaw; xRot = pitch; }
    /** setPosition(pos) */
    protected void m_90581_(Vec3 pos) { position = pos; }
    /** getYRot() */
    public float m_90590_() { return yRot; }
    /** getXRot() */
    public float m_90589_() { return xRot; }
    /** getPosition() */
    public Vec3 m_90583_() { return position; }
}
