/*
 * Draws a camcorder-style HUD while a world and local player exist, no screen is open, the HUD is
 * not hidden, and the cached config enables both the mod and the overlay. Static fields keep a
 * session: the first drawn frame after the world or player is gone resets the start time, drain
 * clock and battery to 100. Opening a screen or turning the overlay off does not reset it. Each
 * call reads wall-clock millis once, advances the drain, then draws the REC label and elapsed
 * counter, plus the battery, timestamp and info sections, each behind its own config flag.
 */
package dev.valnorex.hud;

import dev.valnorex.config.ValnorexConfig;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Overlay REC + timestamp + bateria estilo câmera de segurança/filmadora.
 *
 * <p>Renderiza um indicador vermelho piscante no canto superior-esquerdo, o
 * contador de gravação, um indicador de bateria simulado (drena 1% a cada
 * 3 min até o mínimo de 8% — reseta ao entrar no mundo), e timestamp na parte inferior.
 */
public final class RecOverlay {

    private static final int MARGIN = 6;

    // Cores — ARGB
    private static final int COL_RED = 0xFFFF4444;
    private static final int COL_WHITE = 0xFFFFFFFF;
    private static final int COL_ELAPSED = 0xFFBBBBBB;
    private static final int COL_DATE = 0xFFAAAAAA;
    private static final int COL_INFO = 0xFF777777;
    private static final int COL_BATT_HI = 0xFF55FF55;
    private static final int COL_BATT_MID = 0xFFFFAA00;
    private static final int COL_BATT_LO = 0xFFFF5555;

    private static final long BLINK_HALF_MS = 500;
    private static final long DRAIN_MS = 3 * 60 * 1000;
    private static final int BATTERY_MIN = 8;

    private static final DateTimeFormatter TIME_FMT = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter DATE_FMT = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /**
     * Set to false only when the world or player is null, so the next drawn frame starts a new
     * session.
     */
    private static boolean inWorld = false;
    private static long joinMillis = 0L;
    private static long lastDrain = 0L;
    private static int battery = 100;

    private RecOverlay() {}

    public static void renderOverlay(GuiGraphics graphics, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            inWorld = false;
            return;
        }
        // Não desenha com telas abertas nem com a HUD oculta.
        if (mc.f_91080_ != null || mc.f_91066_.f_92062_) return;

        ValnorexConfig cfg = ValnorexConfig.loadCached();
        if (!cfg.enabled || !cfg.recOverlayEnabled) return;

        long now = System.currentTimeMillis();
        if (!inWorld) {
            inWorld = true;
            joinMillis = now;
            lastDrain = now;
            battery = 100;
        }

        // Drena bateria
        if (now - lastDrain >= DRAIN_MS) {
            // One point per call once three minutes have passed, stopping at BATTERY_MIN: 100
            // reaches 8 after 92 × 3 = 276 minutes. A longer gap between frames still drains only
            // one point.
            if (battery > BATTERY_MIN) {
                battery -= 1;
                lastDrain = now;
            }
        }

        // Parity of the 500 ms bucket sets the blink: now = 1250 gives bucket 2, even, so the dot
        // is drawn; 1600 gives 3, so it is hidden.
        boolean showRed = (now / BLINK_HALF_MS) % 2L == 0L;
        int guiW = mc.m_91268_().m_85445_();
        int guiH = mc.m_91268_().m_85446_();

        // REC dot piscante + label
        if (showRed) {
            graphics.m_280509_(MARGIN, MARGIN + 1, MARGIN + 3, MARGIN + 4, COL_RED);
        }
        graphics.m_280488_(mc.f_91062_, "REC", MARGIN + 6, MARGIN, COL_WHITE);

        // Elapsed
        long secs = Math.max(0, (now - joinMillis) / 1000);
        // Hours are not wrapped: 3725 s gives 01:02:05.
        String elapsed = String.format("%02d:%02d:%02d",
                secs / 3600, (secs / 60) % 60, secs % 60);
        graphics.m_280488_(mc.f_91062_, elapsed, MARGIN, MARGIN + 11, COL_ELAPSED);

        // Battery indicator (top-right)
        if (cfg.recOverlayBattery) {
            // Above 50 uses the high color, 21 to 50 the middle one, 20 or less the low one.
            int col = battery > 50 ? COL_BATT_HI : (battery > 20 ? COL_BATT_MID : COL_BATT_LO);
            // Space is reserved for the widest label "100%" plus the 15 px icon, so the icon stays
            // in place as the percentage shrinks.
            int bx = guiW - MARGIN - 15 - mc.f_91062_.m_92895_("100%");
            int by = MARGIN;
            // Outline + nub
            graphics.m_280509_(bx + 10, by + 1, bx + 12, by + 5, 0xFF888888);
            graphics.m_280509_(bx, by, bx + 10, by + 6, 0xFF111111);
            // The fill spans 0 to 8 px inside the 10 px body: 100% gives 8, and 8% gives
            // round(0.64) = 1.
            int fw = Math.round(8f * battery / 100f);
            if (fw > 0) {
                graphics.m_280509_(bx + 1, by + 1, bx + 1 + fw, by + 5, col);
            }
            graphics.m_280488_(mc.f_91062_, battery + "%", bx + 15, by, COL_ELAPSED);
        }

        // Timestamp na parte inferior
        if (cfg.recOverlayTimestamp) {
            String time = LocalTime.now().format(TIME_FMT);
            String date = LocalDate.now().format(DATE_FMT);
            graphics.m_280137_(mc.f_91062_, time, guiW / 2, guiH - 24, COL_WHITE);
            graphics.m_280137_(mc.f_91062_, date, guiW / 2, guiH - 14, COL_DATE);
        }

        // Info do sistema: resolução em pixels + FPS
        if (cfg.recOverlayInfo) {
            graphics.m_280488_(mc.f_91062_, "NEXUS-7 VALNOREX", MARGIN, guiH - 12, COL_INFO);
            // The layout uses the GUI-scaled size, while this line reports the window size in real
            // pixels.
            int pixelW = mc.m_91268_().m_85441_();
            int pixelH = mc.m_91268_().m_85442_();
            // Right-aligned by subtracting the text's width from the scaled width minus MARGIN.
            graphics.m_280488_(mc.f_91062_, pixelW + "x" + pixelH + " " + mc.m_260875_() + "FPS",
                    guiW - MARGIN - mc.f_91062_.m_92895_(pixelW + "x" + pixelH + " " + mc.m_260875_() + "FPS"),
                    guiH - 12, COL_INFO);
        }
    }
}
