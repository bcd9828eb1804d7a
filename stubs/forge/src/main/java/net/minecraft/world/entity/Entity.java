/* Stand-in for Minecraft's Entity (net.minecraft.world.entity.Entity), not served here: position,
 * motion, rotation and flags a run sets; tick() moves by the motion with plain gravity. */
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Entity {
    public Level level;
    public double x, y, z, xo, yo, zo;
    public Vec3 motion = new Vec3(0, 0, 0);
    public float yRot, xRot; // yaw, pitch in degrees
    public float eyeHeight = 1.62F;
    public boolean onGround = true, sprinting, crouching, inWater, underWater;
    public boolean f_19862_; // horizontalCollision
    public float f_19789_;   // fallDistance

    public Entity(Level level) { this.level = level; }

    /** One game tick: move by the motion, stopped by solid blocks (horizontal collision); airborne
     *  motion falls with gravity; landing stops the fall. */
    public void tick() {
        xo = x; yo = y; zo = z;
        double mx = motion.f_82479_, mz = motion.f_82481_;
        boolean hitX = blocked(x + mx + Math.signum(mx) * 0.3, z), hitZ = blocked(x, z + mz + Math.signum(mz) * 0.3);
        f_19862_ = hitX || hitZ;
        if (hitX) mx = 0; else x += mx;
        if (hitZ) mz = 0; else z += mz;
        motion = new Vec3(mx, motion.f_82480_, mz);
        y += motion.f_82480_;
        if (motion.f_82480_ < 0) f_19789_ -= (float) motion.f_82480_;
        if (y <= level.groundY) {
            y = level.groundY; onGround = true; f_19789_ = 0;
            motion = new Vec3(motion.f_82479_, Math.max(0, motion.f_82480_), motion.f_82481_);
            if (motion.f_82480_ > 0) onGround = false; // jump take-off
        } else {
            onGround = false;
            motion = new Vec3(motion.f_82479_, (motion.f_82480_ - 0.08) * 0.98, motion.f_82481_);
        }
    }

    private boolean blocked(double bx, double bz) {
        return level.isSolid(BlockPos.containing(bx, y, bz)) || level.isSolid(BlockPos.containing(bx, y + 1, bz));
    }

    public void setPos(double x, double y, double z) { this.x = xo = x; this.y = yo = y; this.z = zo = z; }

    /** getDeltaMovement() */
    public Vec3 m_20184_() { return motion; }
    /** isSprinting() */
    public boolean m_20142_() { return sprinting; }
    /** isCrouching() */
    public boolean m_6047_() { return crouching; }
    /** onGround() */
    public boolean m_20096_() { return onGround; }
    /** level() */
    public Level m_9236_() { return level; }
    /** blockPosition() */
    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }
    /** isUnderWater() */
    public boolean m_5842_() { return underWater; }
    /** isInWater() */
    public boolean m_20069_() { return inWater; }
    /** getYRot() */
    public float m_146908_() { return yRot; }
    /** getXRot() */
    public float m_146909_() { return xRot; }
    /** getEyePosition() */
    public Vec3 m_146892_() { return new Vec3(x, y + eyeHeight, z); }

    /** getViewVector(partialTick), from pitch/yaw in degrees. */
    public Vec3 m_20252_(float partialTick) {
        // partialTick is ignored and the current rotation is used; Minecraft interpolates from the
        // previous tick's rotation.
        float p = xRot * 0.017453292F, yw = -yRot * 0.017453292F;
        double cp = Math.cos(p);
        return new Vec3(Math.sin(yw) * cp, -Math.sin(p), Math.cos(yw) * cp);
    }

    /** pick(distance, partialTick, fluids): marches the look ray from the eye in 1/200 block steps to the first solid block. */
    public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        // fluids is ignored; Minecraft's pick can stop on a fluid when it is true.
        Vec3 eye = m_146892_(), dir = m_20252_(partialTick);
        int steps = (int) Math.ceil(distance * 200);
        for (int i = 0; i <= steps; i++) {
            double t = distance * i / steps;
            Vec3 p = eye.m_82520_(dir.f_82479_ * t, dir.f_82480_ * t, dir.f_82481_ * t);
            if (level.isSolid(BlockPos.containing(p.f_82479_, p.f_82480_, p.f_82481_))) return new HitResult(HitResult.Type.BLOCK, p);
        }
        return new HitResult(HitResult.Type.MISS, eye.m_82520_(dir.f_82479_ * distance, dir.f_82480_ * distance, dir.f_82481_ * distance));
    }
}
