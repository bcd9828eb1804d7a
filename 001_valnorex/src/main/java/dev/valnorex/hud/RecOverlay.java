package dev.valnorex.hud;

import dev.valnorex.ValnorexClient;
import dev.valnorex.config.ValnorexConfig;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Overlay de gravação ("REC" + timer + bateria decorativa), estilo IRL.
 *
 * Cosmético puro (não afeta câmara/shader); fonte do jogo.
 *
 * Os elementos posicionam com offsets directos em px a partir das margens do ecrã.
 *
 * Camada HUD via HudRenderCallback.
 */
public final class RecOverlay {

    private static final int MARGIN = 6;

    private static final int COL_RED = 0xFFFF4444;
    private static final int COL_WHITE = 0xFFFFFFFF;
    private static final int COL_ELAPSED = 0xFFBBBBBB;
    private static final int COL_DATE = 0xFFAAAAAA;
    private static final int COL_INFO = 0xFF777777;
    private static final int COL_BATT_HI = 0xFF55FF55;
    private static final int COL_BATT_MID = 0xFFFFAA00;
    private static final int COL_BATT_LO = 0xFFFF5555;

    private static final long BLINK_HALF_MS = 500L; // 0.5s on / 0.5s off — REC piscante

    private static final long DRAIN_MS = 180_000L; // drena 1% a cada 3 min
    private static final int BATTERY_MIN = 8; // não chega a zero visualmente

    private static final DateTimeFormatter TIME_FMT = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter DATE_FMT = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private static boolean registered = false;
    /** Sessão actual. Reset ao sair do world. */
    private static boolean inWorld = false;
    private static long joinMillis = 0L;
    private static long lastDrain = 0L;
    private static int battery = 100; // boot value

    private RecOverlay() {}

    public static void register() {
        if (registered) return;
        registered = true;
        HudRenderCallback.EVENT.register(RecOverlay::render);
        ValnorexClient.LOGGER.info("[valnorex] REC overlay HUD registado.");
    }

    private static void render(class_332 context, float tickDelta) {
        class_310 mc = class_310.method_1551();

        // Apenas se player em world (não no title screen / ecrãs abertos).
        if (mc.field_1687 == null || mc.field_1724 == null) { inWorld = false; return; }
        // This returns without touching inWorld, so menus keep the session. The timer uses
        // wall-clock time and keeps counting while a screen is open.
        if (mc.field_1755 != null || mc.field_1690.field_1842) return; // ecrã aberto ou HUD escondido

        ValnorexConfig cfg = ValnorexConfig.loadCached();
        if (!cfg.enabled || !cfg.recOverlayEnabled) return;

        // Tracking session: primeiro render em world = session novo.
        long now = System.currentTimeMillis();
        if (!inWorld) {
            inWorld = true;
            joinMillis = now;
            lastDrain = now;
            battery = 100;
        }
        // Drain decorativo time-based.
        if (now - lastDrain >= DRAIN_MS && battery > BATTERY_MIN) {
            battery--;
            lastDrain = now;
        }

        class_4587 ms = context.method_51448();
        // Every early return happens before this push, so the push and the pop at the end always
        // pair up.
        ms.method_22903();

        // 1) REC dot piscante + 2) texto REC — top-left.
        boolean dotOn = (now / BLINK_HALF_MS) % 2 == 0;
        if (dotOn) {
            context.method_25294(MARGIN, MARGIN + 1, MARGIN + 3, MARGIN + 4, COL_RED);
        }
        context.method_25303(mc.field_1772, "REC", MARGIN + 6, MARGIN, COL_WHITE);

        // 3) Timer elapsed abaixo do REC. HH:MM:SS desde join.
        long elapsedSec = Math.max(0, (now - joinMillis) / 1000L);
        long hh = elapsedSec / 3600, mm = (elapsedSec / 60) % 60, ss = elapsedSec % 60;
        String elapsed = String.format("%02d:%02d:%02d", hh, mm, ss);
        context.method_25303(mc.field_1772, elapsed, MARGIN, MARGIN + 11, COL_ELAPSED);

        // 4) Battery icon — top-right. 10x6 px body + 2x4 cap à direita, fill proporcional.
        if (cfg.recOverlayBattery) {
            // Above 50 the colour is green, 21 to 50 is orange, and 20 or below is red.
            int col = battery > 50 ? COL_BATT_HI : battery > 20 ? COL_BATT_MID : COL_BATT_LO;
            int bw = 10, bh = 6;
            int cap = 2;
            // body (left); reserva espaço para body, cap e label
            int bx = context.method_51421() - MARGIN - bw - cap - 3 - mc.field_1772.method_1727("100%");
            int by = MARGIN;
            // cap (right) — small 2x4 nub
            context.method_25294(bx + bw, by + 1, bx + bw + cap, by + bh - 1, 0xFF888888);
            // body shell
            context.method_25294(bx, by, bx + bw, by + bh, 0xFF111111);
            // interior fill proportional
            int innerW = Math.round((bw - 2) * battery / 100f);
            if (innerW > 0) context.method_25294(bx + 1, by + 1, bx + 1 + innerW, by + bh - 1, col);
            // % percent label, ao lado
            context.method_25303(mc.field_1772, battery + "%", bx + bw + cap + 3, by, COL_ELAPSED);
        }

        // 5) Timestamp + data — bottom-center.
        if (cfg.recOverlayTimestamp) {
            String time = LocalTime.now().format(TIME_FMT);
            String date = LocalDate.now().format(DATE_FMT);
            int w = context.method_51421();
            // Both lines are centred at w / 2. The time sits 24 px from the bottom, above the date
            // at 14 px.
            context.method_25300(mc.field_1772, time, w / 2, context.method_51443() - 24, COL_WHITE);
            context.method_25300(mc.field_1772, date, w / 2, context.method_51443() - 14, COL_DATE);
        }

        // 6) "NEXUS-7 VALNOREX" + resolução+FPS — bottom-left/right tiny.
        if (cfg.recOverlayInfo) {
            int w = context.method_51421();
            int h = context.method_51443();
            context.method_25303(mc.field_1772, "NEXUS-7 VALNOREX", MARGIN, h - 12, COL_INFO);
            String res = mc.method_22683().method_4489() + "x" + mc.method_22683().method_4506()
                + " " + mc.method_47599() + "FPS";
            int rx = w - MARGIN - mc.field_1772.method_1727(res);
            context.method_25303(mc.field_1772, res, rx, h - 12, COL_INFO);
        }

        ms.method_22909();
    }
}
