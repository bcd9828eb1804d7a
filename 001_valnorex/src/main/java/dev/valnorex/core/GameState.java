package dev.valnorex.core;

import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Estado do jogo amostrado por frame: player, velocidade, luz/escuridão.
 *
 * Amostrado em {@link RenderCoordinator#cameraUpdate} (1×/frame).
 */
public final class GameState {

    public static final GameState INSTANCE = new GameState();

    // ── Amostras por-frame ──
    public class_746 player;
    /** Segundos desde o frame anterior. */
    public double dt = 0.0;

    // ── Movimento ──
    /** Velocidade horizontal (blocos/tick). */
    public double speed = 0.0;
    /** Velocidade horizontal normalizada pela de sprint, limitada a 0..1. */
    public double speedNorm = 0.0;
    public boolean sprinting = false;
    public boolean sneaking = false;
    public boolean onGround = true;

    // ── Ambiente ──
    /** Luz do bloco aos pés do jogador (0–15). */
    public int lightLevel = -1;
    /** 0..1 — quão escuro (1 = sem luz, 0 = luz máxima), após curva. */
    public double darkness = 0.0;

    public boolean valid = false;

    private GameState() {}

    /**
     * Referências (walk/sprint) das velocidades vanilla; a de sprint normaliza {@link #speedNorm}.
     */
    public static final double WALK_SPEED = 0.216;
    public static final double SPRINT_SPEED = 0.281;

    /** Amostra o player (pode ser null fora do mundo). {@code dt} = segundos desde o frame anterior. */
    public static void sample(class_746 player, double dt) {
        GameState s = INSTANCE;
        s.player = player;
        s.dt = dt;
        s.valid = player != null;
        // With a null player, the movement and light fields keep the last frame's values. Readers
        // must check valid before using them.
        if (player == null) return;

        // Velocidade horizontal.
        class_243 vel = player.method_18798();
        // Only X and Z are used, so jumping and falling never add to speed. For example, a
        // velocity of (0.2, -0.5, 0.1) gives about 0.224.
        s.speed = Math.sqrt(vel.field_1352 * vel.field_1352 + vel.field_1350 * vel.field_1350);
        // Walking at WALK_SPEED gives 0.216 / 0.281 ≈ 0.77. Anything at or above SPRINT_SPEED
        // clamps to 1.
        s.speedNorm = class_3532.method_15350(s.speed / SPRINT_SPEED, 0.0, 1.0);

        s.sprinting = player.method_5624();
        s.sneaking = player.method_5715();
        s.onGround = player.method_24828();

        // Luz do bloco aos pés; curva de expoente 1.4 sobre a escuridão linear.
        s.lightLevel = class_3532.method_15340(
            player.method_37908().method_22339(player.method_24515()), 0, 15);
        // Light 15 gives 0 and light 0 gives 1. Light 7 gives (8/15)^1.4 ≈ 0.41, so mid light
        // reads darker than the linear 0.53 would suggest.
        s.darkness = Math.pow(1.0 - s.lightLevel / 15.0, 1.4);
    }
}
