package dev.valnorex.core;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Estado interno do jogo amostrado por frame.
 *
 * <p>Guarda velocidade horizontal, sprint, agachamento, chão, light level na
 * posição do jogador e dt, para que os efeitos leiam um snapshot consistente.
 */
public final class GameState {

    public static final GameState INSTANCE = new GameState();

    public LocalPlayer player;
    public double dt = 0.0;

    /** Velocidade horizontal (XZ) em blocos/tick. */
    public double speed = 0.0;

    /** 0..1 normalizado pela velocidade de sprint vanilla. */
    public double speedNorm = 0.0;

    public boolean sprinting = false;
    public boolean sneaking = false;
    public boolean onGround = true;

    /** 0..15 na posição do jogador. */
    public int lightLevel = -1;

    /** 0..1 — quanto menos luz, mais escuro (curva: (1-light/15)^1.4). */
    public double darkness = 0.0;

    public boolean valid = false;

    private GameState() {}

    /**
     * Sampla o player local. Só lê o player; não altera
     * {@link dev.valnorex.camera.CameraState}.
     */
    public static void sample(LocalPlayer player, double dt) {
        GameState s = INSTANCE;
        s.player = player;
        s.dt = dt;
        // A null player only flips valid to false. The other fields keep the values from the last
        // sample, so readers should check valid first.
        s.valid = player != null;
        if (player == null) return;

        Vec3 vel = player.m_20184_();
        s.speed = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
        // Example: a speed of 0.1405 gives a speedNorm of 0.5. Any speed at or above SPRINT_SPEED
        // reads as 1.0.
        s.speedNorm = Mth.m_14008_(s.speed / SPRINT_SPEED, 0.0, 1.0);
        s.sprinting = player.m_20142_();
        s.sneaking = player.m_6047_();
        s.onGround = player.m_20096_();

        // Clamped to 0..15 so darkness stays in 0..1. lightLevel stays -1 until the first sample
        // that has a player. Example: light 5 gives (2/3)^1.4 ≈ 0.567.
        s.lightLevel = Mth.m_14045_(
                player.m_9236_().m_46803_(player.m_20183_()),
                0, 15
        );
        // Curva não-linear: 0 luz = 1.0, 15 luz = 0.0, com expoente 1.4 pra dar
        // mais peso a áreas bem escuras.
        s.darkness = Math.pow(1.0 - (s.lightLevel / 15.0), 1.4);
    }

    /** Velocidade horizontal de caminhada (blocos/tick). */
    public static final double WALK_SPEED = 0.216;
    /** Velocidade horizontal de sprint (blocos/tick). */
    public static final double SPRINT_SPEED = 0.281;
}
