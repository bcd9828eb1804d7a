/*
 * Builds a scrolling two-column settings screen over a ValnorexConfig that is loaded when the
 * screen is constructed. buildLayout turns a fixed list of headers, sliders, toggles and one
 * warning line into Item records, each with a column and a y offset in content space. The widget
 * setup method m_7856_ first computes column geometry from the screen width, then creates real
 * widgets only for the slider and toggle Items whose scrolled row fits inside the visible band.
 * Scrolling, Reset and preset changes all go through clearAndReinit, so widget positions and
 * values are rebuilt from the current scroll and config. Slider and toggle callbacks write into
 * config through string-keyed switch accessors that save after every change, while headers, the
 * warning, the scrollbar and the preset description are painted each frame by the render method.
 */
package dev.valnorex.gui;

import dev.valnorex.camera.PostEffects;
import dev.valnorex.config.ValnorexConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Config screen: two-column layout, scrolling, custom-drawn sliders and a
 * semi-transparent background (game visible behind).
 */
public class ValnorexConfigScreen extends Screen {

    // Layout
    private static final int TOP_BAR    = 44;
    /**
     * TOP_BAR and BOTTOM_BAR reserve pixel bands above and below the scrolling content: Save and
     * Reset sit in the top band at y 21, and the preset button sits 7 px below the top of the
     * bottom band.
     */
    private static final int BOTTOM_BAR = 54;
    /**
     * Also the height of every slider and toggle widget, and the amount curY advances per
     * completed row.
     */
    private static final int ROW_H      = 22;   // compact enough for two columns
    /**
     * A header takes less height than a row, so the rows that follow it start at offsets such as
     * 16 or 38 rather than at multiples of 22.
     */
    private static final int HDR_H      = 16;   // category header row height
    private static final int GAP        = 6;    // column gap

    // Item types
    private static final int I_HDR   = 0;
    /**
     * Only I_SL and I_TG items become widgets. I_HDR and I_WARN are drawn directly in the render
     * method.
     */
    private static final int I_SL    = 1;
    private static final int I_TG    = 2;
    private static final int I_WARN  = 3;

    /**
     * These defaults are overwritten each time m_7856_ runs, which derives them from the current
     * screen width.
     */
    private int colW    = 150;   // single-column width (computed in init())
    private int panelX  = 4;
    private int panelW  = 300;
    private int lx;              // left  column x
    private int rx;              // right column x
    private int fullW;           // full-width for wide rows
    /**
     * contentTop and contentBot are the screen-space y bounds of the scroll viewport. An item is
     * shown only if its whole row lies between them.
     */
    private int contentTop;
    private int contentBot;

    /**
     * scroll is how many pixels the content is shifted up, clamped to 0..contentH minus the
     * viewport height. contentH is the total layout height set by buildLayout.
     */
    private double scroll = 0;
    private double contentH = 0;

    /**
     * One layout entry. y is measured from the content top before scrolling, min and max matter
     * only for sliders, and headers and the warning keep col 0.
     */
    private static final class Item {
        final int type; final String key;
        final double min, max;
        int y;
        int col; // 0=left, 1=right, 2=full-width

        Item(int t, String k, double mn, double mx) {
            type = t; key = k; min = mn; max = mx;
        }
    }
    /**
     * Refilled from scratch by buildLayout on every widget setup.
     */
    private final List<Item> items = new ArrayList<>();

    /**
     * curY and slot form the layout cursor. They are read and changed only while buildLayout and
     * its helpers run.
     */
    private int curY = 0;
    private int slot = 0; // 0=next item goes left, 1=next item goes right

    private final Screen parent;
    /**
     * Not final because Reset swaps in a fresh ValnorexConfig.
     */
    private ValnorexConfig config;

    /**
     * The order of this list is the cycle order of the preset button.
     */
    private final List<String> presets =
        Arrays.asList("SUBTLE","NORMAL","INTENSE","EXTREME","DOCUMENTARY","HORROR","TACTICAL","RAW GOPRO");

    public ValnorexConfigScreen(Screen parent) {
        super(Component.m_237115_("valnorex.config.title"));
        this.parent = parent;
        // Loaded once per screen instance. Later edits persist because each setter saves.
        this.config = ValnorexConfig.load();
    }

    // ── Layout builders ───────────────────────────────────────────────────────

    private void hdr(String cat) {
        // Flushing first means a header never shares a row with a left-column item that is still
        // waiting for a partner.
        flushRow();
        Item i = new Item(I_HDR, cat, 0, 0);
        i.y = curY; items.add(i);
        curY += HDR_H;
    }

    /** Slider — alternates col-by-col between left and right. */
    private void sl(String key, double mn, double mx) {
        // Sliders and toggles share one alternation, so their order in buildLayout decides which
        // column each lands in.
        int c = (slot == 0) ? 0 : 1;
        Item i = new Item(I_SL, key, mn, mx);
        i.y = curY; i.col = c;
        items.add(i);
        endCol(c);
    }

    /** Toggle — alternates col-by-col between left and right. */
    private void tg(String key) {
        // Same placement rule as sl, with no range because a toggle has no numeric value.
        int c = (slot == 0) ? 0 : 1;
        Item i = new Item(I_TG, key, 0, 0);
        i.y = curY; i.col = c;
        items.add(i);
        endCol(c);
    }

    /** Full-width toggle row (postFXEnabled, waterEnabled, ...). */
    private void full(String key) {
        // The flush makes the full-width row start on a fresh line, and col 2 tells m_7856_ to
        // give it fullW.
        flushRow();
        Item i = new Item(I_TG, key, 0, 0);
        i.y = curY; i.col = 2;
        items.add(i);
        curY += ROW_H;
    }

    /**
     * With curY at 16, a first item goes left at y 16 and slot becomes 1. The next item goes right
     * at the same y 16, slot returns to 0 and curY becomes 38.
     */
    private void endCol(int c) {
        if (c == 1) { slot = 0; curY += ROW_H; }
        else        { slot = 1; }
    }

    /**
     * Closes a half-filled row: if a left item is alone, the right cell stays empty and curY moves
     * down one row.
     */
    private void flushRow() {
        if (slot == 1) { slot = 0; curY += ROW_H; }
    }

    private void buildLayout() {
        // Resetting the cursor and list matters because buildLayout runs on every setup. Without
        // it, items would pile up and their offsets would grow.
        items.clear(); curY = 0; slot = 0;

        hdr("smoothing");
        sl("stepSmoothing",        0.0, 1.5);
        sl("landingDamping",       0.0, 2.0);
        sl("idleShake",            0.0, 1.5);
        sl("idleShakeFrequency",   0.1, 5.0);
        sl("bobbing",              0.0, 2.0);
        sl("bobbingFrequency",     0.1, 3.0);
        sl("rollLean",             0.0, 2.0);
        sl("sprintMultiplier",     0.5, 3.0);
        sl("sneakMultiplier",      0.1, 1.0);
        // After nine sliders the alternation is on its right slot, so this toggle sits beside
        // sneakMultiplier and the following toggle starts a new left cell.
        tg("taczSwayEnabled");
        tg("inertiaEnabled");
        sl("inertiaDelay",         0.02, 0.15);
        sl("inertiaOvershoot",     0.0, 1.0);
        tg("gaitTransitionEnabled");
        tg("impactRecoveryEnabled");
        sl("impactStrength",       0.0, 2.0);
        tg("surfaceFootstepsEnabled");
        sl("surfaceFootstepGain",  0.25, 2.0);

        hdr("weapon");
        sl("taczSwayIntensity",    0.0, 2.0);
        sl("taczSwaySpeed",        0.3, 4.0);
        sl("taczSwayOvershoot",    0.0, 0.6);
        sl("viewSmoothSpeed",      0.0, 40.0);
        tg("taczLoweringEnabled");
        sl("taczLoweringSpeed",    0.5, 5.0);
        tg("taczRunSwayEnabled");
        sl("taczRunSwayIntensity", 0.0, 2.0);
        tg("taczRecoilKickEnabled");
        sl("taczRecoilKickStrength", 0.0, 3.0);
        tg("taczAdsStabilization");
        tg("taczMovePenaltyEnabled");
        tg("taczLandingLagEnabled");
        tg("taczWallPullbackEnabled");
        tg("taczReloadNodEnabled");

        hdr("camera");
        // Camera section: the toggle and fovWideMult fill one row, and chestCamHeight and
        // chestCamPitch fill the next.
        tg("chestCamEnabled");
        sl("fovWideMult",          1.0, 1.5);
        sl("chestCamHeight",      -1.0, 0.0);
        sl("chestCamPitch",        0.0, 30.0);

        hdr("postfx");
        // The master toggle spans both columns, and the sliders after it restart in the left
        // column.
        full("postFXEnabled");
        sl("fisheyeK1",           0.0, 0.5);
        sl("fisheyeK2",          -0.3, 0.0);
        sl("chromaticAberration", 0.0, 0.01);
        sl("lensDirtIntensity",   0.0, 5.0);
        sl("grainStrength",       0.0, 0.15);
        sl("grainCellSize",       1.0, 5.0);
        tg("autoExposureEnabled");
        sl("autoExposureStrength", 0.0, 1.0);
        tg("flashShockEnabled");
        sl("flashShockStrength",   0.0, 1.5);
        tg("lowLightNoiseEnabled");
        sl("lowLightNoiseGain",    0.0, 1.5);
        tg("lensContaminationEnabled");
        sl("lensCondStrength",     0.0, 1.5);
        sl("lensCleanSpeed",       0.0, 3.0);
        tg("ghostFlareEnabled");
        sl("ghostFlareStrength",   0.0, 2.0);
        tg("lensProfileEnabled");
        sl("lensProfileStrength",  0.0, 1.5);
        tg("dustEnabled");
        sl("dustStrength",         0.0, 1.5);
        tg("criticalCamEnabled");
        sl("criticalStrength",     0.0, 2.0);
        tg("motionBlurEnabled");
        sl("motionBlurStrength",   0.0, 1.5);
        sl("vignetteBlur",         0.0, 1.0);

        hdr("water");
        full("waterEnabled");
        sl("waveHeight",          0.0, 0.5);
        sl("waveSpeed",           0.1, 5.0);
        sl("waterOpacity",        0.0, 1.0);
        sl("causticsStrength",    0.0, 2.0);
        sl("underwaterFogDensity",0.0, 0.3);
        sl("foamIntensity",       0.0, 2.0);

        hdr("compat");
        // Two full-width rows in a row: each flushes, then advances curY by a whole row.
        full("syncWithShader");
        full("disableVanillaBobbing");

        // Recording overlay config
        hdr("hud");
        // The two tg calls between these full rows share one row, and the second full call then
        // starts fresh because that row is already complete.
        full("recOverlayEnabled");
        tg("recOverlayTimestamp");
        tg("recOverlayBattery");
        full("recOverlayInfo");

        // The warning gets a row of its own and always reserves height, even though it is only
        // painted under the EXTREME preset.
        flushRow();
        Item w = new Item(I_WARN, "warn", 0, 0);
        w.y = curY; items.add(w);
        curY += ROW_H;

        // The final cursor value is the content height used by scroll clamping and by the
        // scrollbar.
        contentH = curY;
    }

    // ── Widget init ───────────────────────────────────────────────────────────

    @Override
    protected void m_7856_() {
        panelX  = 4;
        // The panel starts 4 px in and is 10 px narrower than the screen.
        panelW  = this.f_96543_ - 10;
        // 2 columns + gap, centred within panel
        int inner = panelW - 18;              // content area (leaving 9px each side)
        // Columns are clamped to 100..175 px. At width 400: panelW 390, inner 372, (372 - 6) / 2 =
        // 183 clamps to 175, colsW 356, lx = 4 + 6 + (372 - 356) / 2 = 18, and rx = 18 + 175 + 6 =
        // 199.
        colW    = Math.min(175, Math.max(100, (inner - GAP) / 2));
        int colsW = colW * 2 + GAP;
        lx      = panelX + 6 + Math.max(0, (inner - colsW) / 2);
        rx      = lx + colW + GAP;
        fullW   = colsW;
        contentTop = TOP_BAR;
        // Keeps at least two rows of viewport. At height 100, 100 - 54 = 46 is below 44 + 44 = 88,
        // so contentBot becomes 88.
        contentBot = Math.max(contentTop + ROW_H * 2, this.f_96544_ - BOTTOM_BAR);

        // Re-clamps scroll against the current viewport, for example after a resize shrinks the
        // maximum.
        int maxScroll = Math.max(0, (int) contentH - (contentBot - contentTop));
        scroll = Math.max(0, Math.min(scroll, maxScroll));

        buildLayout();

        // Save / Reset buttons in top bar
        m_142416_(Button.m_253074_(Component.m_237115_("valnorex.config.save"), b -> {
            // Saves, then closes through m_7379_, which saves again and returns to the parent
            // screen.
            config.save(); m_7379_();
        }).m_252987_(panelX + panelW - 116, 21, 110, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("valnorex.config.reset"), b -> {
            // A fresh config with the NORMAL preset applied. The rebuild makes every widget read
            // the new values, and the result is written on the next slider or toggle change, on
            // Save or on close.
            this.config = new ValnorexConfig();
            this.config.applyPreset("NORMAL"); clearAndReinit();
        }).m_252987_(panelX + 6, 21, 110, 18).m_253136_());

        // Rows that are even partly outside the viewport get no widget at all. With scroll 30, an
        // item at y 16 gives sy = 44 + 16 - 30 = 30, which is above contentTop, so it is skipped.
        for (Item i : items) {
            if (i.type != I_SL && i.type != I_TG) continue;
            int sy = contentTop + i.y - (int) scroll;
            if (sy < contentTop || sy + ROW_H > contentBot) continue;
            // Full-width rows start at the left column's x and span fullW.
            int x = (i.col == 0) ? lx : (i.col == 1) ? rx : lx;
            int w = (i.col == 2) ? fullW : colW;
            if (i.type == I_SL) addSliderAt(i.key, i.min, i.max, x, sy, w);
            else                addToggleAt(i.key, x, sy, w);
        }

        // The stored preset is trimmed and uppercased. A null or unlisted value becomes NORMAL so
        // the cycle button starts on a valid entry.
        String current = config.preset == null ? "NORMAL" : config.preset.trim().toUpperCase();
        if (!presets.contains(current)) current = "NORMAL";
        m_142416_(CycleButton.<String>m_168894_(v -> Component.m_237113_("Preset: " + v))
            .m_168961_(presets.toArray(new String[0]))
            .m_168948_(current)
            .m_168929_()
            .m_168936_(lx, f_96544_ - BOTTOM_BAR + 7, fullW, 26,
                Component.m_237113_("Preset: " + current), (b, val) -> {
                // Picking a preset overwrites config values, and the rebuild makes the sliders and
                // toggles show them.
                this.config.applyPreset(val); clearAndReinit();
            }));
    }

    private void addToggleAt(String key, int x, int y, int w) {
        // The label is read from config on creation. A press flips the value and relabels this
        // button in place, with no rebuild.
        m_142416_(Button.m_253074_(toggleLabel(key, getToggle(key)), b -> {
            setToggle(key, !getToggle(key));
            b.m_93666_(toggleLabel(key, getToggle(key)));
        }).m_252987_(x, y, w, ROW_H).m_253136_());
    }

    // ── Scrolling ─────────────────────────────────────────────────────────────

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        // Each wheel unit moves 16 px, and a positive amount lowers scroll, moving the content
        // toward its top. With scroll 40 and amount 1, next is 24.
        int maxScroll = Math.max(0, (int) contentH - (contentBot - contentTop));
        double next = scroll - amount * 16;
        scroll = Math.max(0, Math.min(maxScroll, next));
        // The widgets have fixed screen positions, so they must be recreated to follow the new
        // scroll. Returning true consumes the event.
        clearAndReinit();
        return true;
    }

    // Blurred backdrop; darkened more strongly when the blur could not be drawn.
    private void renderDofBlur(GuiGraphics context) {
        boolean blurred = PostEffects.renderBlur(6f);
        context.m_280509_(0, 0, this.f_96543_, this.f_96544_, blurred ? 0x50000000 : 0x90000000);
    }

    // ── Slider at explicit position ───────────────────────────────────────────

    private void addSliderAt(String key, double min, double max, int x, int y, int w) {
        // Maps the current value into the 0..1 slider position: chestCamHeight -0.5 in -1..0 gives
        // 0.5. Every layout range has max above min.
        double cur  = getVal(key);
        double norm = (cur - min) / (max - min);
        m_142416_(new ValnorexSlider(
            x, y, w, ROW_H,
            Component.m_237115_("valnorex.config." + key),
            norm, min, max, v -> setVal(key, v)));
    }

    // ── Config accessors ──────────────────────────────────────────────────────

    private double getVal(String key) {
        // Keys must match the strings in buildLayout exactly. An unknown key reads as 0.0.
        return switch (key) {
            case "stepSmoothing"          -> config.stepSmoothing;
            case "landingDamping"         -> config.landingDamping;
            case "idleShake"              -> config.idleShake;
            case "idleShakeFrequency"     -> config.idleShakeFrequency;
            case "bobbing"                -> config.bobbing;
            case "bobbingFrequency"       -> config.bobbingFrequency;
            case "rollLean"               -> config.rollLean;
            case "sprintMultiplier"       -> config.sprintMultiplier;
            case "sneakMultiplier"        -> config.sneakMultiplier;
            case "taczSwayIntensity"      -> config.taczSwayIntensity;
            case "taczSwaySpeed"          -> config.taczSwaySpeed;
            case "taczSwayOvershoot"      -> config.taczSwayOvershoot;
            case "viewSmoothSpeed"        -> config.viewSmoothSpeed;
            case "inertiaDelay"           -> config.inertiaDelay;
            case "inertiaOvershoot"       -> config.inertiaOvershoot;
            case "impactStrength"         -> config.impactStrength;
            case "surfaceFootstepGain"    -> config.surfaceFootstepGain;
            case "lowLightNoiseGain"      -> config.lowLightNoiseGain;
            case "lensCondStrength"       -> config.lensCondStrength;
            case "lensCleanSpeed"         -> config.lensCleanSpeed;
            case "ghostFlareStrength"     -> config.ghostFlareStrength;
            case "lensProfileStrength"    -> config.lensProfileStrength;
            case "dustStrength"           -> config.dustStrength;
            case "criticalStrength"       -> config.criticalStrength;
            case "motionBlurStrength"     -> config.motionBlurStrength;
            case "vignetteBlur"           -> config.vignetteBlur;
            case "chestCamHeight"         -> config.chestCamHeight;
            case "chestCamPitch"          -> config.chestCamPitch;
            case "fovWideMult"            -> config.fovWideMult;
            case "taczLoweringSpeed"      -> config.taczLoweringSpeed;
            case "taczRunSwayIntensity"   -> config.taczRunSwayIntensity;
            case "taczRecoilKickStrength" -> config.taczRecoilKickStrength;
            case "fisheyeK1"              -> config.fisheyeK1;
            case "fisheyeK2"              -> config.fisheyeK2;
            case "chromaticAberration"    -> config.chromaticAberration;
            case "lensDirtIntensity"      -> config.lensDirtIntensity;
            case "grainStrength"          -> config.grainStrength;
            case "grainCellSize"          -> config.grainCellSize;
            case "autoExposureStrength"   -> config.autoExposureStrength;
            case "flashShockStrength"     -> config.flashShockStrength;
            case "waveHeight"             -> config.waveHeight;
            case "waveSpeed"              -> config.waveSpeed;
            case "waterOpacity"           -> config.waterOpacity;
            case "causticsStrength"       -> config.causticsStrength;
            case "underwaterFogDensity"   -> config.underwaterFogDensity;
            case "foamIntensity"          -> config.foamIntensity;
            default -> 0.0;
        };
    }

    /**
     * Called by a slider each time it applies a value. An unknown key changes nothing, but the
     * config is still saved.
     */
    private void setVal(String key, double v) {
        switch (key) {
            case "stepSmoothing"          -> config.stepSmoothing = v;
            case "landingDamping"         -> config.landingDamping = v;
            case "idleShake"              -> config.idleShake = v;
            case "idleShakeFrequency"     -> config.idleShakeFrequency = v;
            case "bobbing"                -> config.bobbing = v;
            case "bobbingFrequency"       -> config.bobbingFrequency = v;
            case "rollLean"               -> config.rollLean = v;
            case "sprintMultiplier"       -> config.sprintMultiplier = v;
            case "sneakMultiplier"        -> config.sneakMultiplier = v;
            case "taczSwayIntensity"      -> config.taczSwayIntensity = v;
            case "taczSwaySpeed"          -> config.taczSwaySpeed = v;
            case "taczSwayOvershoot"      -> config.taczSwayOvershoot = v;
            case "viewSmoothSpeed"        -> config.viewSmoothSpeed = v;
            case "inertiaDelay"           -> config.inertiaDelay = v;
            case "inertiaOvershoot"       -> config.inertiaOvershoot = v;
            case "impactStrength"         -> config.impactStrength = v;
            case "surfaceFootstepGain"    -> config.surfaceFootstepGain = v;
            case "lowLightNoiseGain"      -> config.lowLightNoiseGain = v;
            case "lensCondStrength"       -> config.lensCondStrength = v;
            case "lensCleanSpeed"         -> config.lensCleanSpeed = v;
            case "ghostFlareStrength"     -> config.ghostFlareStrength = v;
            case "lensProfileStrength"    -> config.lensProfileStrength = v;
            case "dustStrength"           -> config.dustStrength = v;
            case "criticalStrength"       -> config.criticalStrength = v;
            case "motionBlurStrength"     -> config.motionBlurStrength = v;
            case "vignetteBlur"           -> config.vignetteBlur = v;
            case "chestCamHeight"         -> config.chestCamHeight = v;
            case "chestCamPitch"          -> config.chestCamPitch = v;
            case "fovWideMult"            -> config.fovWideMult = v;
            case "taczLoweringSpeed"      -> config.taczLoweringSpeed = v;
            case "taczRunSwayIntensity"   -> config.taczRunSwayIntensity = v;
            case "taczRecoilKickStrength" -> config.taczRecoilKickStrength = v;
            case "fisheyeK1"              -> config.fisheyeK1 = v;
            case "fisheyeK2"              -> config.fisheyeK2 = v;
            case "chromaticAberration"    -> config.chromaticAberration = v;
            case "lensDirtIntensity"      -> config.lensDirtIntensity = v;
            case "grainStrength"          -> config.grainStrength = v;
            case "grainCellSize"          -> config.grainCellSize = v;
            case "autoExposureStrength"   -> config.autoExposureStrength = v;
            case "flashShockStrength"     -> config.flashShockStrength = v;
            case "waveHeight"             -> config.waveHeight = v;
            case "waveSpeed"              -> config.waveSpeed = v;
            case "waterOpacity"           -> config.waterOpacity = v;
            case "causticsStrength"       -> config.causticsStrength = v;
            case "underwaterFogDensity"   -> config.underwaterFogDensity = v;
            case "foamIntensity"          -> config.foamIntensity = v;
        }
        // Saves on every slider movement that applies a value, so changes persist without pressing
        // Save.
        config.save();
    }

    /**
     * An unknown key reads as false, so its button shows the off label.
     */
    private boolean getToggle(String key) {
        return switch (key) {
            case "taczSwayEnabled"             -> config.taczSwayEnabled;
            case "inertiaEnabled"              -> config.inertiaEnabled;
            case "gaitTransitionEnabled"       -> config.gaitTransitionEnabled;
            case "impactRecoveryEnabled"       -> config.impactRecoveryEnabled;
            case "surfaceFootstepsEnabled"     -> config.surfaceFootstepsEnabled;
            case "taczLoweringEnabled"         -> config.taczLoweringEnabled;
            case "taczRunSwayEnabled"          -> config.taczRunSwayEnabled;
            case "taczRecoilKickEnabled"       -> config.taczRecoilKickEnabled;
            case "taczAdsStabilization"        -> config.taczAdsStabilization;
            case "taczMovePenaltyEnabled"      -> config.taczMovePenaltyEnabled;
            case "taczLandingLagEnabled"       -> config.taczLandingLagEnabled;
            case "taczWallPullbackEnabled"     -> config.taczWallPullbackEnabled;
            case "taczReloadNodEnabled"        -> config.taczReloadNodEnabled;
            case "chestCamEnabled"             -> config.chestCamEnabled;
            case "postFXEnabled"               -> config.postFXEnabled;
            case "autoExposureEnabled"         -> config.autoExposureEnabled;
            case "flashShockEnabled"           -> config.flashShockEnabled;
            case "lowLightNoiseEnabled"        -> config.lowLightNoiseEnabled;
            case "lensContaminationEnabled"    -> config.lensContaminationEnabled;
            case "ghostFlareEnabled"           -> config.ghostFlareEnabled;
            case "lensProfileEnabled"          -> config.lensProfileEnabled;
            case "dustEnabled"                 -> config.dustEnabled;
            case "criticalCamEnabled"          -> config.criticalCamEnabled;
            case "motionBlurEnabled"           -> config.motionBlurEnabled;
            case "waterEnabled"                -> config.waterEnabled;
            case "syncWithShader"              -> config.syncWithShader;
            case "disableVanillaBobbing"       -> config.disableVanillaBobbing;
            case "recOverlayEnabled"           -> config.recOverlayEnabled;
            case "recOverlayTimestamp"         -> config.recOverlayTimestamp;
            case "recOverlayBattery"           -> config.recOverlayBattery;
            case "recOverlayInfo"              -> config.recOverlayInfo;
            default -> false;
        };
    }

    /**
     * Mirrors getToggle case for case. The save makes each click persist immediately.
     */
    private void setToggle(String key, boolean v) {
        switch (key) {
            case "taczSwayEnabled"             -> config.taczSwayEnabled = v;
            case "inertiaEnabled"              -> config.inertiaEnabled = v;
            case "gaitTransitionEnabled"       -> config.gaitTransitionEnabled = v;
            case "impactRecoveryEnabled"       -> config.impactRecoveryEnabled = v;
            case "surfaceFootstepsEnabled"     -> config.surfaceFootstepsEnabled = v;
            case "taczLoweringEnabled"         -> config.taczLoweringEnabled = v;
            case "taczRunSwayEnabled"          -> config.taczRunSwayEnabled = v;
            case "taczRecoilKickEnabled"       -> config.taczRecoilKickEnabled = v;
            case "taczAdsStabilization"        -> config.taczAdsStabilization = v;
            case "taczMovePenaltyEnabled"      -> config.taczMovePenaltyEnabled = v;
            case "taczLandingLagEnabled"       -> config.taczLandingLagEnabled = v;
            case "taczWallPullbackEnabled"     -> config.taczWallPullbackEnabled = v;
            case "taczReloadNodEnabled"        -> config.taczReloadNodEnabled = v;
            case "chestCamEnabled"             -> config.chestCamEnabled = v;
            case "postFXEnabled"               -> config.postFXEnabled = v;
            case "autoExposureEnabled"         -> config.autoExposureEnabled = v;
            case "flashShockEnabled"           -> config.flashShockEnabled = v;
            case "lowLightNoiseEnabled"        -> config.lowLightNoiseEnabled = v;
            case "lensContaminationEnabled"    -> config.lensContaminationEnabled = v;
            case "ghostFlareEnabled"           -> config.ghostFlareEnabled = v;
            case "lensProfileEnabled"          -> config.lensProfileEnabled = v;
            case "dustEnabled"                 -> config.dustEnabled = v;
            case "criticalCamEnabled"          -> config.criticalCamEnabled = v;
            case "motionBlurEnabled"           -> config.motionBlurEnabled = v;
            case "waterEnabled"                -> config.waterEnabled = v;
            case "syncWithShader"              -> config.syncWithShader = v;
            case "disableVanillaBobbing"       -> config.disableVanillaBobbing = v;
            case "recOverlayEnabled"           -> config.recOverlayEnabled = v;
            case "recOverlayTimestamp"         -> config.recOverlayTimestamp = v;
            case "recOverlayBattery"           -> config.recOverlayBattery = v;
            case "recOverlayInfo"              -> config.recOverlayInfo = v;
        }
        config.save();
    }

    /**
     * Builds the translated setting name, then ": ", then the game's own on or off translation.
     */
    private Component toggleLabel(String key, boolean val) {
        return Component.m_237115_("valnorex.config." + key)
            .m_130946_(": ")
            .m_7220_(Component.m_237115_(val ? "options.on" : "options.off"));
    }

    // Rebuild all widgets so positions update for the current scroll.
    private void clearAndReinit() {
        // The scroll, Reset and preset paths all depend on this to rebuild widget positions and
        // values.
        m_232761_();
    }

    @Override public void m_7379_() {
        // Saves before handing the parent screen to f_96541_.m_91152_, so closing never discards
        // edits.
        config.save();
        f_96541_.m_91152_(parent);
    }

    // ── Rendering ─────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics context, int mouseX, int mouseY, float delta) {
        // Blurred, semi-transparent backdrop instead of the default background
        renderDofBlur(context);

        // Floating panel: slightly lifted from the overlay
        context.m_280509_(panelX, 2, panelX + panelW, TOP_BAR - 2, 0xB0141419);
        // The content fill extends 2 px past contentTop and contentBot. The top and bottom bands
        // use a more opaque color.
        context.m_280509_(panelX, contentTop - 2, panelX + panelW, contentBot + 2, 0x8C0A0A0E);
        context.m_280509_(panelX, f_96544_ - BOTTOM_BAR + 2, panelX + panelW, f_96544_ - 2, 0xB0141419);
        // One-pixel translucent highlight lines along the top edge of each band.
        context.m_280509_(panelX, 2, panelX + panelW, 3, 0x50FFFFFF);
        context.m_280509_(panelX, contentTop - 2, panelX + panelW, contentTop - 1, 0x50FFFFFF);
        context.m_280509_(panelX, f_96544_ - BOTTOM_BAR + 2, panelX + panelW, f_96544_ - BOTTOM_BAR + 3, 0x50FFFFFF);

        // Widgets are drawn after the panel fills, so they appear on top of them. Headers are
        // drawn after the widgets.
        super.m_88315_(context, mouseX, mouseY, delta);

        // Category headers and inline warnings
        for (Item i : items) {
            // Headers and the warning follow the same scroll and visibility rule as widgets, but
            // they are tested with HDR_H as their height.
            if (i.type != I_HDR && i.type != I_WARN) continue;
            int sy = contentTop + i.y - (int) scroll;
            if (sy < contentTop || sy + HDR_H > contentBot) continue;
            if (i.type == I_HDR) {
                // A 2 px gold accent bar left of the title, with a faint gold underline across the
                // full content width below it.
                context.m_280509_(lx, sy, lx + 2, sy + HDR_H - 4, 0xFFFFAA00);
                context.m_280430_(this.f_96547_,
                    Component.m_237115_("valnorex.config.category." + i.key).m_130940_(ChatFormatting.GOLD),
                    lx + 6, sy + 2, 0xFFFFFF);
                context.m_280509_(lx + 6, sy + HDR_H - 3, lx + fullW, sy + HDR_H - 2, 0x60FFAA00);
            } else if ("EXTREME".equalsIgnoreCase(config.preset)) {
                context.m_280430_(this.f_96547_,
                    Component.m_237115_("valnorex.config.motionSicknessWarning").m_130940_(ChatFormatting.RED),
                    lx, sy + 2, 0xFF4444);
            }
        }

        // Custom scrollbar
        int maxScroll = Math.max(0, (int) contentH - (contentBot - contentTop));
        // The scrollbar is drawn only when the content is taller than the viewport.
        if (maxScroll > 0) {
            int trackTop = contentTop;
            int trackBot = contentBot;
            // Thumb height is the visible share of the track, at least 16 px. For a 200 px track
            // and contentH 800: 200 × 200 / 800 = 50. With maxScroll 600 and scroll 300, thumbY =
            // trackTop + 150 × 0.5 = trackTop + 75.
            int thumbH   = Math.max(16, (int)((double)(trackBot-trackTop)*(trackBot-trackTop)/contentH));
            int thumbY   = trackTop + (int)((trackBot-trackTop-thumbH) * (scroll/maxScroll));
            context.m_280509_(panelX + panelW - 6, trackTop, panelX + panelW - 3, trackBot, 0x50000000);
            context.m_280509_(panelX + panelW - 6, thumbY, panelX + panelW - 3, thumbY + thumbH, 0xC0FFFFFF);
        }

        // A null preset becomes an empty string, which is not in KNOWN_PRESETS, so no description
        // is drawn.
        String p = config.preset == null ? "" : config.preset.trim().toUpperCase();
        if (KNOWN_PRESETS.contains(p)) {
            // The description key is derived from the preset name: "RAW GOPRO" becomes
            // "raw_gopro".
            String key = p.toLowerCase().replace(' ', '_');
            context.m_280653_(this.f_96547_,
                Component.m_237115_("valnorex.config.preset.desc." + key),
                f_96543_ / 2, f_96544_ - 13, 0xFFAA55);
        }
        // The screen title is centred near the top, inside the top band.
        context.m_280653_(this.f_96547_, this.f_96539_, f_96543_ / 2, 8, 0xFFFFFF);
    }

    /**
     * The same names as presets. This set is used only to decide whether a preset description is
     * drawn.
     */
    private static final Set<String> KNOWN_PRESETS = Set.of(
        "SUBTLE","NORMAL","INTENSE","EXTREME","DOCUMENTARY","HORROR","TACTICAL","RAW GOPRO");

    // ── Styled slider ─────────────────────────────────────────────────────────

    private static class ValnorexSlider extends AbstractSliderButton {
        /**
         * The bare setting name is kept so that the value suffix can be rebuilt on every update.
         */
        private final Component label;
        private final double min, max;
        private final Consumer<Double> setter;

        ValnorexSlider(int x, int y, int w, int h, Component label,
                      double norm, double min, double max,
                      Consumer<Double> setter) {
            super(x, y, w, h, label, norm);
            this.label = label; this.min = min; this.max = max; this.setter = setter;
            // Called here so the label shows the value immediately, before any drag.
            m_5695_();
        }

        @Override protected void m_5695_() {
            // Turns the 0..1 position back into a real value, min + v × (max - min). For fisheyeK2
            // in -0.3..0 at v 0.5, it shows -0.15.
            double real = min + this.f_93577_ * (max - min);
            m_93666_(label.m_6881_().m_130946_(": ")
                .m_7220_(Component.m_237113_(String.format("%.2f", real))));
        }

        @Override protected void m_5697_() {
            // Sends the same real value to the setter, which is setVal and saves the config.
            double real = min + this.f_93577_ * (max - min);
            setter.accept(real);
        }

        @Override
        public void m_87963_(GuiGraphics context, int mouseX, int mouseY, float delta) {
            int x = this.m_252754_(), y = this.m_252907_();
            int w = this.m_5711_(),   h = this.m_93694_();
            boolean hov = this.m_274382_();

            // The background is lighter while hovered, with a light top edge and a dark bottom
            // edge.
            context.m_280509_(x, y, x+w, y+h, hov ? 0xD034343E : 0xC022222A);
            context.m_280509_(x, y, x+w, y+1, 0x40FFFFFF);
            context.m_280509_(x, y+h-1, x+w, y+h, 0x40000000);

            // The track is inset 2 px on each side. The orange fill covers the position fraction,
            // then a translucent white strip is drawn over the whole track.
            int tw = Math.max(0, w - 4);
            int fw = (int)(tw * this.f_93577_);
            context.m_280509_(x+2, y+h-5, x+2+fw, y+h-3, 0xFFFFAA00);
            context.m_280509_(x+2, y+h-5, x+2+tw, y+h-3, 0x30FFFFFF);

            // m_92834_ receives the label text and w - 8, the width left after a 4 px margin on
            // each side. The result is drawn centred 5 px below the top.
            String s = Minecraft.m_91087_().f_91062_.m_92834_(m_6035_().getString(), w - 8);
            context.m_280653_(Minecraft.m_91087_().f_91062_,
                Component.m_237113_(s), x + w/2, y + 5, 0xFFFFFF);
        }
    }
}
