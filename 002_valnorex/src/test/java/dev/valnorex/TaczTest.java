/*
 * Checks how TACZ gun events and aiming reach TaczGunRealism, TaczBridge and TaczSway, reading
 * both their getters and the pose matrix gun after frames.
 */
package dev.valnorex;

import static dev.valnorex.ForgeExample.*;
import static org.junit.jupiter.api.Assertions.*;

import cn.sh1rocu.tacz.api.LogicalSide;
import com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator;
import com.tacz.guns.api.event.common.*;
import dev.valnorex.camera.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class TaczTest extends HostTest {
    /**
     * Sets aimingProgress on the local player's operator directly, which TaczBridge reads each
     * frame.
     */
    static void aim(float a) { ((IClientPlayerGunOperator.Operator) IClientPlayerGunOperator.fromLocalPlayer(player)).aimingProgress = a; }

    @Test void ownClientShotsKickAndReloadsNodOthersDoNothing() {
        run(1.5);
        // Shots and reloads from another entity or on the SERVER side must leave recoil and nod at
        // zero; only the player's own CLIENT events count.
        new GunShootEvent(new Entity(player.level), LogicalSide.CLIENT).post();
        new GunShootEvent(player, LogicalSide.SERVER).post();
        new GunReloadEvent(new Entity(player.level), LogicalSide.CLIENT).post();
        new GunReloadEvent(player, LogicalSide.SERVER).post();
        run(0.1);
        assertEquals(0, TaczGunRealism.getRecoilPitch(), 1e-3);
        assertEquals(0, TaczGunRealism.getReloadNod(), 1e-3);
        new GunShootEvent(player, LogicalSide.CLIENT).post();
        new GunReloadEvent(player, LogicalSide.CLIENT).post();
        run(0.1);
        assertTrue(TaczGunRealism.getRecoilPitch() > 0.01 && TaczGunRealism.getRecoilYaw() > 0, "recoil");
        assertTrue(TaczGunRealism.getReloadNod() < -0.1, "reload nod");
        // Either the pose's x rotation or its m31 translation must show the kick.
        assertTrue(gun.getEulerAnglesXYZ(new Vector3f()).x < -0.001 || gun.m31() != 0, "gun pose carries it");
    }

    @Test void adsIsReadEachFrameAndSteadiesTheSway() {
        aim(0.7f);
        run(0.1);
        assertEquals(0.7f, TaczBridge.getAimAmount());
        aim(0);
        onTick = () -> player.yRot += 6;
        run(1);
        // Turning 6 degrees per tick builds hip sway; full aim must cut it below 60% of that.
        double hip = Math.abs(TaczSway.getYawOffset());
        aim(1);
        run(1);
        double ads = Math.abs(TaczSway.getYawOffset());
        assertTrue(hip > 0.2 && ads < 0.6 * hip, hip + " vs " + ads);
    }

    @Test void sprintLowersLandingLagsWallPullsAndTheHookAppliesIt() {
        player.sprinting = true;
        walk(0.281);
        run(1);
        assertTrue(TaczGunRealism.getLowerAmount() > 0.7 && TaczGunRealism.getRunSwayT() > 1);
        Vector3f r = gun.getEulerAnglesXYZ(new Vector3f());
        assertTrue(Math.toDegrees(r.x) > 8 && gun.m31() < -0.05, "lowered gun " + Math.toDegrees(r.x));
        player.sprinting = false;
        walk(0);
        run(1.5);
        // Lifted to y 68 the player falls, and the lowest land lag over 90 frames must go below
        // -0.1.
        player.setPos(player.x, 68, player.z);
        double lag = 0;
        for (int i = 0; i < 90; i++) { run(1 / 60.0); lag = Math.min(lag, TaczGunRealism.getLandLag()); }
        assertTrue(lag < -0.1, "landing lag " + lag);
        player.setPos(0.5, 64, 1.5);
        // A solid block one up and one along +z from the player's position brings on the wall
        // pull, seen in the pose's m32.
        player.level.solidBlocks.add(new BlockPos(0, 65, 2));
        run(0.6);
        assertTrue(TaczGunRealism.getWallPull() > 0.3 && gun.m32() > 0.015, "wall pull");
        config(c -> c.taczWallPullbackEnabled = false);
        run(1);
        assertTrue(TaczGunRealism.getWallPull() < 0.05);
    }
}
