/*
 * Exercises the camera effects end to end with the host helpers imported from ForgeExample: each
 * test sets player or config state, runs real-time ticks and frames, then reads the camera, fov,
 * kick, view matrix or fields of the shared CameraState singleton. Since frames follow wall-clock
 * time, most checks compare ranges or averages of samples, not single values. Because ST is shared
 * across tests, measurements are taken as deltas or after resetting fields such as kick and
 * footInterval.
 */
package dev.valnorex;

import static dev.valnorex.ForgeExample.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.valnorex.camera.*;
import dev.valnorex.core.RenderCoordinator;
import net.irisshaders.api.IrisApi;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class CameraTest extends HostTest {
    static final CameraState ST = CameraState.INSTANCE;

    /**
     * Camera height relative to the player's eyes: camera y minus feet y minus eye height, so 0 is
     * vanilla placement and -0.3 means 0.3 below.
     */
    static double dy() { return camera.m_90583_().f_82480_ - player.y - player.eyeHeight; }

    @Test void cameraHookMovesTheCameraByMovement() {
        var stand = sample(1, CameraTest::dy);
        assertEquals(-0.3, stand.getAverage(), 0.05); // chest-cam height
        assertEquals(10, camera.m_90589_(), 2.5);      // chest-cam pitch
        assertEquals(80.5, fov, 1e-6);
        walk(0.216);
        var walking = sample(1.5, CameraTest::dy);
        var walkPitch = sample(0.5, () -> camera.m_90589_());
        player.sprinting = true;
        walk(0.281);
        var sprintPitch = sample(1, () -> camera.m_90589_());
        player.sprinting = false;
        player.crouching = true;
        walk(0.065);
        // The first sneaking sample is discarded so the camera settles after the speed change
        // before the spread is measured.
        sample(0.5, CameraTest::dy);
        var sneaking = sample(1, CameraTest::dy);
        // Compares peak-to-peak spreads: walking must move more than three times as much as
        // standing.
        assertTrue(walking.getMax() - walking.getMin() > 3 * (stand.getMax() - stand.getMin()), "walking bobs");
        assertTrue(sneaking.getMax() - sneaking.getMin() < walking.getMax() - walking.getMin(), "sneaking bobs less");
        assertTrue(sprintPitch.getAverage() > walkPitch.getAverage() + 0.3, "sprint leans forward");
    }

    @Test void landingHitsAndWallBumpsKickThePitch() {
        run(0.5);
        player.motion = new Vec3(0, 0.42, 0);
        // kick is reset before each measurement because frame keeps a running maximum of the
        // landing spring's magnitude.
        kick = 0; run(1.2);
        double jump = kick;
        // Teleporting to y 70 from the start height of 64 gives a fall of about six blocks, which
        // must kick more than twice as hard as the jump.
        player.setPos(0.5, 70, 0.5);
        kick = 0; run(1.8);
        double fall = kick;
        assertTrue(fall > 2 * jump && jump > 0.05, jump + " / " + fall);
        // Dropping health from 20 to 12 is what counts as a hit here.
        kick = 0; player.health = 12; run(0.25);
        assertTrue(kick > 0.2 && ST.damageShakeT > 0, "hit");
        player.health = 20; run(0.5);
        // The block at z 2 stands in the walking path; z staying below 1.8 confirms the player
        // stopped against it.
        player.level.solidBlocks.add(new BlockPos(0, 65, 2));
        walk(0.216);
        kick = 0; run(1);
        assertTrue(kick > 0.2 && player.z < 1.8, "wall bump " + kick);
    }

    @Test void disabledLeavesTheCameraVanillaAndInertiaOffSmooths() {
        config(c -> c.enabled = false);
        player.yRot = 33; player.xRot = 5;
        run(0.2);
        assertEquals(player.y + player.eyeHeight, camera.m_90583_().f_82480_, 1e-9);
        assertEquals(33, camera.m_90590_(), 1e-6);
        assertEquals(5, camera.m_90589_(), 1e-6);
        assertEquals(70, fov, 1e-9);
        config(c -> { c.inertiaEnabled = false; c.chestCamEnabled = false; c.idleShake = 0; });
        player.yRot = 0; player.xRot = 0;
        run(0.5);
        // A 40-degree step; after 0.05 s the yaw must be only partway there, showing easing rather
        // than a snap.
        player.yRot = 40;
        run(0.05);
        assertTrue(camera.m_90590_() > 5 && camera.m_90590_() < 30, "eased: " + camera.m_90590_());
        run(0.1);
        assertTrue(ST.yawVel > 20, "angular velocity " + ST.yawVel);
        player.yRot = 190;
        // frame(0) runs one frame with no tick, so the large turn must already be reached in that
        // single frame.
        frame(0);
        assertEquals(190, camera.m_90590_(), 6); // over 100 degrees it snaps
    }

    @Test void footstepsScaleBySurfaceAndSetTheBobRate() {
        walk(0.216);
        run(0.3);
        double stone = step(SoundType.f_56742_), wool = step(SoundType.f_56745_), metal = step(SoundType.f_56743_);
        assertTrue(wool < 0.8 * stone && stone < metal, wool + " < " + stone + " < " + metal);
        // Zeroed so the measured interval comes only from the four steps taken 0.4 s apart.
        ST.footInterval = 0;
        for (int i = 0; i < 4; i++) { ValnorexEffects.onFootstep(new BlockState(SoundType.f_56742_)); run(0.4); }
        assertEquals(0.4, ST.footInterval, 0.06);
        double p0 = ST.bobPhase; run(0.2);
        // The bob phase advances by pi per step: with an interval of 0.4 s that is about 7.85
        // rad/s, within a tolerance of 2.
        assertEquals(Math.PI / ST.footInterval, (ST.bobPhase - p0) / 0.2, 2.0);
        walk(0); run(0.3);
        double v = ST.stepSpring.vel;
        ValnorexEffects.onFootstep(new BlockState(SoundType.f_56742_));
        assertEquals(v, ST.stepSpring.vel, 1e-12); // standing still: no step impulse
    }

    /** Impulse of the 4th step on one surface (the gain eases toward it). */
    static double step(SoundType s) {
        double d = 0;
        // Impulse is velocity before minus velocity after each call; only the fourth is kept, once
        // the surface gain has eased toward its target.
        for (int i = 0; i < 4; i++) { double v = ST.stepSpring.vel; ValnorexEffects.onFootstep(new BlockState(s)); d = v - ST.stepSpring.vel; }
        return d;
    }

    @Test void renderStartRefreshesConfigRollTurnsTheViewFovWidens() {
        walk(0.216);
        player.yRot = 0;
        // Adds 6 degrees per tick, about 120 degrees per second at 20 ticks per second, so roll
        // builds up during the turn.
        onTick = () -> player.yRot += 6;
        run(0.6);
        onTick = () -> {};
        frame(0);
        double roll = ValnorexEffects.getRollTotal();
        assertTrue(Math.abs(roll) > 0.05);
        // The view must be the roll about Z first, then the X and Y rotations built from the
        // camera's two angles, with 180 added to the second.
        assertTrue(view.equals(new Matrix4f().rotationZ((float) Math.toRadians(roll)).rotateX((float) Math.toRadians(camera.m_90589_()))
                .rotateY((float) Math.toRadians(camera.m_90590_() + 180f)), 1e-4f), "roll turns the view about its own axis");
        config(c -> c.fovWideMult = 1.3);
        frame(0); // no tick: the render-start hook refreshes the config
        // 70 times the 1.3 multiplier gives 91.
        assertEquals(91, fov, 1e-6);
        config(c -> c.chestCamEnabled = false);
        frame(0);
        assertEquals(70, fov, 1e-9);
    }

    @Test void irisShadowPassSkipsTheCameraEngineAndPostFx() {
        run(0.2);
        // Counters are snapshotted so the shadow frame's effect is read as a difference.
        long skips = RenderCoordinator.shadowSkips, frames = ValnorexEffects.frames;
        IrisApi.shadowPass = true;
        frame(0);
        assertEquals(skips + 1, RenderCoordinator.shadowSkips);
        assertEquals(frames, ValnorexEffects.frames);
        assertEquals(0, postDraws());
        IrisApi.shadowPass = false;
        frame(0);
        assertEquals(1, postDraws());
    }
}
