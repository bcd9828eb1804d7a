/*
 * Builds a scrollable two-column settings screen for ValnorexConfig. buildLayout records headers,
 * sliders, toggles and a warning row as Item entries, each with a y offset. method_25426 then
 * turns the entries inside the visible band into widgets, placed from the screen width and the
 * current scroll. Slider and toggle callbacks route each key through getVal/setVal or
 * getToggle/setToggle to a config field and save after each change. Scrolling, reset and preset
 * changes all call method_41843 so the widget setup can place rows at their new offsets.
 * method_25394 paints the panels, then the widgets, then headers, the warning, a scrollbar and the
 * preset description on top.
 */
package dev.valnorex.gui;

import dev.valnorex.camera.PostEffects;
import dev.valnorex.config.ValnorexConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;

public class ValnorexConfigScreen extends class_437 {

    /**
     * Pixel heights reserved above and below the scroll band; the Save and Reset buttons sit at y
     * 21 inside the top band, and the preset button and its description sit inside the bottom
     * band.
     */
    private static final int TOP_BAR = 44;
    private static final int BOTTOM_BAR = 54;

    /**
     * ROW_H is both the widget height and the vertical step of one layout row; HDR_H is the step a
     * header takes, so a header row is 6 pixels shorter than a control row.
     */
    private static final int ROW_H = 22;
    private static final int HDR_H = 16;

    /**
     * Separates the two columns and is counted once in the total width colW * 2 + GAP.
     */
    private static final int GAP = 6;

    // Item types
    private static final int I_HDR = 0;
    /**
     * Codes for Item.type: method_25426 builds widgets only for I_SL and I_TG, while method_25394
     * draws I_HDR and I_WARN itself.
     */
    private static final int I_SL = 1;
    private static final int I_TG = 2;
    private static final int I_WARN = 3;

    /**
     * These defaults are replaced in method_25426 before anything is drawn; lx and rx are the left
     * edges of the two columns and fullW is the width of a spanning row.
     */
    private int colW = 150;
    private int panelX = 4;
    private int panelW = 300;
    private int lx, rx, fullW;

    /**
     * contentTop and contentBot bound the scrolling band in screen pixels; scroll is the pixel
     * offset into the content and contentH is the total content height set by buildLayout.
     */
    private int contentTop, contentBot;
    private double scroll = 0;
    private double contentH = 0;

    /**
     * Rebuilt from scratch by buildLayout on every setup, in declaration order.
     */
    private final List<Item> items = new ArrayList<>();
    // Layout cursor: current row offset and which column (0 = left, 1 = right) is next
    private int curY = 0;
    private int slot = 0;

    private final class_437 parent;
    /**
     * Not final because the reset button swaps in a fresh instance; the lambdas read this field at
     * call time, so they pick up the new object.
     */
    private ValnorexConfig config;
    /**
     * Cycle order for the preset button; the same eight names appear in KNOWN_PRESETS, which gates
     * the description line.
     */
    private final List<String> presets = Arrays.asList(
            "SUBTLE", "NORMAL", "INTENSE", "EXTREME", "DOCUMENTARY", "HORROR", "TACTICAL", "RAW GOPRO"
    );

    /**
     * Loads the stored config once per screen instance; every edit then mutates that object
     * directly.
     */
    public ValnorexConfigScreen(class_437 parent) {
        super(class_2561.method_43471("valnorex.config.title"));
        this.parent = parent;
        this.config = ValnorexConfig.load();
    }

    /**
     * A header always starts a fresh row: any half-filled row is closed first, then the header
     * advances curY by HDR_H.
     */
    private void hdr(String cat) {
        flushRow();
        Item i = new Item(I_HDR, cat, 0, 0);
        i.y = curY;
        items.add(i);
        curY += HDR_H;
    }

    /**
     * Places a slider in the next free column and advances the cursor through endCol; min and max
     * are kept for the slider's value mapping.
     */
    private void sl(String key, double min, double max) {
        int c = (slot == 0) ? 0 : 1;
        Item i = new Item(I_SL, key, min, max);
        i.y = curY;
        i.col = c;
        items.add(i);
        endCol(c);
    }

    /**
     * Same placement as sl but for an on/off button, so the range fields stay 0.
     */
    private void tg(String key) {
        int c = (slot == 0) ? 0 : 1;
        Item i = new Item(I_TG, key, 0, 0);
        i.y = curY;
        i.col = c;
        items.add(i);
        endCol(c);
    }

    // Toggle spanning both columns (col 2)
    private void full(String key) {
        // The flush keeps a spanning toggle from sharing a row with a pending left-column item.
        flushRow();
        Item i = new Item(I_TG, key, 0, 0);
        i.y = curY;
        i.col = 2;
        items.add(i);
        curY += ROW_H;
    }

    // Advances to the next row only after the right column was filled
    private void endCol(int c) {
        // Example: two sl calls on an empty row put the first in col 0 (slot becomes 1) and the
        // second in col 1, after which curY grows by 22.
        if (c == 1) { slot = 0; curY += ROW_H; }
        else slot = 1;
    }

    // Closes a half-filled row so the next element starts on a fresh line
    private void flushRow() {
        if (slot == 1) { slot = 0; curY += ROW_H; }
    }

    /**
     * Call order here is the visual order. An odd count in a section leaves its last item alone in
     * the left column until the next hdr or full flushes it. For example, taczReloadNodEnabled
     * ends the weapon section in col 0 and hdr("camera") closes that row.
     */
    private void buildLayout() {
        // Resetting the cursor is required because setup reruns on every scroll, reset and preset
        // change; without it new rows would stack below the previous run's rows.
        items.clear();
        curY = 0;
        slot = 0;

        hdr("smoothing");
        sl("stepSmoothing", 0.0, 1.5);   sl("landingDamping", 0.0, 2.0);
        sl("idleShake", 0.0, 1.5);       sl("idleShakeFrequency", 0.1, 5.0);
        sl("bobbing", 0.0, 2.0);         sl("bobbingFrequency", 0.1, 3.0);
        sl("rollLean", 0.0, 2.0);        sl("sprintMultiplier", 0.5, 3.0);
        sl("sneakMultiplier", 0.1, 1.0);
        tg("taczSwayEnabled");           tg("inertiaEnabled");
        sl("inertiaDelay", 0.02, 0.15);  sl("inertiaOvershoot", 0.0, 1.0);
        tg("gaitTransitionEnabled");     tg("impactRecoveryEnabled");
        sl("impactStrength", 0.0, 2.0);  tg("surfaceFootstepsEnabled");
        sl("surfaceFootstepGain", 0.25, 2.0);

        hdr("weapon");
        sl("taczSwayIntensity", 0.0, 2.0); sl("taczSwaySpeed", 0.3, 4.0);
        sl("taczSwayOvershoot", 0.0, 0.6); sl("viewSmoothSpeed", 0.0, 40.0);
        tg("taczLoweringEnabled");         sl("taczLoweringSpeed", 0.5, 5.0);
        tg("taczRunSwayEnabled");          sl("taczRunSwayIntensity", 0.0, 2.0);
        tg("taczRecoilKickEnabled");       sl("taczRecoilKickStrength", 0.0, 3.0);
        tg("taczAdsStabilization");        tg("taczMovePenaltyEnabled");
        tg("taczLandingLagEnabled");       tg("taczWallPullbackEnabled");
        tg("taczReloadNodEnabled");

        hdr("camera");
        tg("chestCamEnabled");    sl("fovWideMult", 1.0, 1.5);
        sl("chestCamHeight", -1.0, 0.0); sl("chestCamPitch", 0.0, 30.0);

        hdr("postfx");
        full("postFXEnabled");
        sl("fisheyeK1", 0.0, 0.5); sl("fisheyeK2", -0.3, 0.0);
        sl("chromaticAberration", 0.0, 0.01); sl("lensDirtIntensity", 0.0, 5.0);
        sl("grainStrength", 0.0, 0.15); sl("grainCellSize", 1.0, 5.0);
        tg("autoExposureEnabled"); sl("autoExposureStrength", 0.0, 1.0);
        tg("flashShockEnabled"); sl("flashShockStrength", 0.0, 1.5);
        tg("lowLightNoiseEnabled"); sl("lowLightNoiseGain", 0.0, 1.5);
        tg("lensContaminationEnabled"); sl("lensCondStrength", 0.0, 1.5); sl("lensCleanSpeed", 0.0, 3.0);
        tg("ghostFlareEnabled"); sl("ghostFlareStrength", 0.0, 2.0);
        tg("lensProfileEnabled"); sl("lensProfileStrength", 0.0, 1.5);
        tg("dustEnabled"); sl("dustStrength", 0.0, 1.5);
        tg("criticalCamEnabled"); sl("criticalStrength", 0.0, 2.0);
        tg("motionBlurEnabled"); sl("motionBlurStrength", 0.0, 1.5); sl("vignetteBlur", 0.0, 1.0);

        hdr("water");
        full("waterEnabled");
        sl("waveHeight", 0.0, 0.5); sl("waveSpeed", 0.1, 5.0);
        sl("waterOpacity", 0.0, 1.0); sl("causticsStrength", 0.0, 2.0);
        sl("underwaterFogDensity", 0.0, 0.3); sl("foamIntensity", 0.0, 2.0);

        hdr("compat");
        full("syncWithShader"); full("disableVanillaBobbing");

        hdr("hud");
        full("recOverlayEnabled");
        tg("recOverlayTimestamp"); tg("recOverlayBattery");
        full("recOverlayInfo");

        // Closes any half-filled row so the warning gets its own row at the bottom.
        flushRow();
        Item w = new Item(I_WARN, "warn", 0, 0);
        w.y = curY;
        items.add(w);
        curY += ROW_H;

        // contentH is the sum of all row and header steps; it is used to clamp scroll and to size
        // the scrollbar.
        contentH = curY;
    }

    @Override
    protected void method_25426() {
        // Example: a 400-pixel-wide screen gives panelW 390, inner 372 and colW min(175, max(100,
        // 183)) = 175. That makes colsW 356, lx 4 + 6 + 8 = 18 and rx 18 + 175 + 6 = 199. Columns
        // stay between 100 and 175 wide, and any spare width centres them.
        panelX = 4;
        panelW = this.field_22789 - 10;

        int inner = panelW - 18;
        colW = Math.min(175, Math.max(100, (inner - GAP) / 2));
        int colsW = colW * 2 + GAP;
        lx = panelX + 6 + Math.max(0, (inner - colsW) / 2);
        rx = lx + colW + GAP;
        fullW = colsW;

        contentTop = TOP_BAR;
        // Keeps at least two rows of content visible even in a very short window.
        contentBot = Math.max(contentTop + ROW_H * 2, this.field_22790 - BOTTOM_BAR);

        // This clamp uses the contentH from the previous buildLayout; on the first setup that
        // value is 0, so scroll ends at 0.
        int maxScroll = Math.max(0, (int) contentH - (contentBot - contentTop));
        scroll = Math.max(0, Math.min(scroll, maxScroll));

        // Must run before the widget loop below, which reads items.
        buildLayout();

        this.method_37063(
                class_4185.method_46430(class_2561.method_43471("valnorex.config.save"), b -> {
                    config.save();
                    this.method_25419();
                }).method_46434(panelX + panelW - 116, 21, 110, 18).method_46431()
        );

        this.method_37063(
                class_4185.method_46430(class_2561.method_43471("valnorex.config.reset"), b -> {
                    config = new ValnorexConfig();
                    config.applyPreset("NORMAL");
                    clearAndReinit();
                }).method_46434(panelX + 6, 21, 110, 18).method_46431()
        );

        // Only widgets fully inside the visible content area are created
        for (Item i : items) {
            if (i.type != I_SL && i.type != I_TG) continue;
            // Screen y is the band top plus the item offset minus scroll; for example, an item at
            // offset 100 with scroll 64 sits 36 pixels below contentTop.
            int sy = contentTop + i.y - (int) scroll;
            // A widget even partly outside the band is skipped, so none overlaps the top or bottom
            // bars.
            if (sy < contentTop || sy + ROW_H > contentBot) continue;
            // Column 2 starts at the left column edge and takes fullW as its width.
            int x = i.col == 0 ? lx : (i.col == 1 ? rx : lx);
            int w = i.col == 2 ? fullW : colW;
            if (i.type == I_SL) addSliderAt(i.key, i.min, i.max, x, sy, w);
            else addToggleAt(i.key, x, sy, w);
        }

        // Cycling button over the presets list, starting at the current preset upper-cased;
        // picking a value applies it to config and rebuilds so all controls show that preset's
        // values.
        this.method_37063(
                class_5676.<String>method_32606(v -> class_2561.method_43470("Preset: " + v))
                        .method_32620(presets)
                        .method_32619(config.preset.toUpperCase())
                        .method_32616()
                        .method_32617(lx, this.field_22790 - BOTTOM_BAR + 7, fullW, 26,
                                class_2561.method_43470("Preset: " + config.preset.toUpperCase()),
                                (btn, val) -> {
                                    config.applyPreset(val);
                                    clearAndReinit();
                                })
        );
    }

    /**
     * The label is built from the current value; a click flips the field through setToggle, which
     * saves, then reads the field back to refresh the label.
     */
    private void addToggleAt(String key, int x, int y, int w) {
        this.method_37063(
                class_4185.method_46430(toggleLabel(key, getToggle(key)), b -> {
                    setToggle(key, !getToggle(key));
                    b.method_25355(toggleLabel(key, getToggle(key)));
                }).method_46434(x, y, w, ROW_H).method_46431()
        );
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        int maxScroll = Math.max(0, (int) contentH - (contentBot - contentTop));
        double next = scroll - amount * 16.0;
        scroll = Math.max(0, Math.min(maxScroll, next));
        this.method_41843();
        return true;
    }

    // Lighter tint when the background blur pass succeeded, darker otherwise
    private void renderDofBlur(class_332 context) {
        int tint = PostEffects.renderBlur(6.0f)
                ? 0x50000000
                : 0x90000000;
        context.method_25294(0, 0, this.field_22789, this.field_22790, tint);
    }

    /**
     * Converts the stored value to a 0..1 slider position; for example, 0.75 in [0, 1.5] gives
     * 0.5. The raw ratio is passed on without clamping here.
     */
    private void addSliderAt(String key, double min, double max, int x, int y, int w) {
        double cur = getVal(key);
        double norm = (cur - min) / (max - min);
        this.method_37063(
                new ValnorexSlider(x, y, w, ROW_H, class_2561.method_43471("valnorex.config." + key),
                        norm, min, max, v -> setVal(key, v))
        );
    }

    /**
     * Maps a slider key to its config field; unlisted keys read as 0, so a new slider key must be
     * added both here and in setVal.
     */
    private double getVal(String key) {
        return switch (key) {
            case "stepSmoothing" -> config.stepSmoothing;
            case "landingDamping" -> config.landingDamping;
            case "idleShake" -> config.idleShake;
            case "idleShakeFrequency" -> config.idleShakeFrequency;
            case "bobbing" -> config.bobbing;
            case "bobbingFrequency" -> config.bobbingFrequency;
            case "rollLean" -> config.rollLean;
            case "sprintMultiplier" -> config.sprintMultiplier;
            case "sneakMultiplier" -> config.sneakMultiplier;
            case "taczSwayIntensity" -> config.taczSwayIntensity;
            case "taczSwaySpeed" -> config.taczSwaySpeed;
            case "taczSwayOvershoot" -> config.taczSwayOvershoot;
            case "viewSmoothSpeed" -> config.viewSmoothSpeed;
            case "inertiaDelay" -> config.inertiaDelay;
            case "inertiaOvershoot" -> config.inertiaOvershoot;
            case "impactStrength" -> config.impactStrength;
            case "surfaceFootstepGain" -> config.surfaceFootstepGain;
            case "lowLightNoiseGain" -> config.lowLightNoiseGain;
            case "lensCondStrength" -> config.lensCondStrength;
            case "lensCleanSpeed" -> config.lensCleanSpeed;
            case "ghostFlareStrength" -> config.ghostFlareStrength;
            case "lensProfileStrength" -> config.lensProfileStrength;
            case "dustStrength" -> config.dustStrength;
            case "criticalStrength" -> config.criticalStrength;
            case "motionBlurStrength" -> config.motionBlurStrength;
            case "vignetteBlur" -> config.vignetteBlur;
            case "chestCamHeight" -> config.chestCamHeight;
            case "chestCamPitch" -> config.chestCamPitch;
            case "fovWideMult" -> config.fovWideMult;
            case "taczLoweringSpeed" -> config.taczLoweringSpeed;
            case "taczRunSwayIntensity" -> config.taczRunSwayIntensity;
            case "taczRecoilKickStrength" -> config.taczRecoilKickStrength;
            case "fisheyeK1" -> config.fisheyeK1;
            case "fisheyeK2" -> config.fisheyeK2;
            case "chromaticAberration" -> config.chromaticAberration;
            case "lensDirtIntensity" -> config.lensDirtIntensity;
            case "grainStrength" -> config.grainStrength;
            case "grainCellSize" -> config.grainCellSize;
            case "autoExposureStrength" -> config.autoExposureStrength;
            case "flashShockStrength" -> config.flashShockStrength;
            case "waveHeight" -> config.waveHeight;
            case "waveSpeed" -> config.waveSpeed;
            case "waterOpacity" -> config.waterOpacity;
            case "causticsStrength" -> config.causticsStrength;
            case "underwaterFogDensity" -> config.underwaterFogDensity;
            case "foamIntensity" -> config.foamIntensity;
            default -> 0;
        };
    }

    /**
     * Writes the field for the key and saves on every call, so a dragged slider saves on each
     * value change; unknown keys change nothing but still trigger a save.
     */
    private void setVal(String key, double v) {
        switch (key) {
            case "stepSmoothing" -> config.stepSmoothing = v;
            case "landingDamping" -> config.landingDamping = v;
            case "idleShake" -> config.idleShake = v;
            case "idleShakeFrequency" -> config.idleShakeFrequency = v;
            case "bobbing" -> config.bobbing = v;
            case "bobbingFrequency" -> config.bobbingFrequency = v;
            case "rollLean" -> config.rollLean = v;
            case "sprintMultiplier" -> config.sprintMultiplier = v;
            case "sneakMultiplier" -> config.sneakMultiplier = v;
            case "taczSwayIntensity" -> config.taczSwayIntensity = v;
            case "taczSwaySpeed" -> config.taczSwaySpeed = v;
            case "taczSwayOvershoot" -> config.taczSwayOvershoot = v;
            case "viewSmoothSpeed" -> config.viewSmoothSpeed = v;
            case "inertiaDelay" -> config.inertiaDelay = v;
            case "inertiaOvershoot" -> config.inertiaOvershoot = v;
            case "impactStrength" -> config.impactStrength = v;
            case "surfaceFootstepGain" -> config.surfaceFootstepGain = v;
            case "lowLightNoiseGain" -> config.lowLightNoiseGain = v;
            case "lensCondStrength" -> config.lensCondStrength = v;
            case "lensCleanSpeed" -> config.lensCleanSpeed = v;
            case "ghostFlareStrength" -> config.ghostFlareStrength = v;
            case "lensProfileStrength" -> config.lensProfileStrength = v;
            case "dustStrength" -> config.dustStrength = v;
            case "criticalStrength" -> config.criticalStrength = v;
            case "motionBlurStrength" -> config.motionBlurStrength = v;
            case "vignetteBlur" -> config.vignetteBlur = v;
            case "chestCamHeight" -> config.chestCamHeight = v;
            case "chestCamPitch" -> config.chestCamPitch = v;
            case "fovWideMult" -> config.fovWideMult = v;
            case "taczLoweringSpeed" -> config.taczLoweringSpeed = v;
            case "taczRunSwayIntensity" -> config.taczRunSwayIntensity = v;
            case "taczRecoilKickStrength" -> config.taczRecoilKickStrength = v;
            case "fisheyeK1" -> config.fisheyeK1 = v;
            case "fisheyeK2" -> config.fisheyeK2 = v;
            case "chromaticAberration" -> config.chromaticAberration = v;
            case "lensDirtIntensity" -> config.lensDirtIntensity = v;
            case "grainStrength" -> config.grainStrength = v;
            case "grainCellSize" -> config.grainCellSize = v;
            case "autoExposureStrength" -> config.autoExposureStrength = v;
            case "flashShockStrength" -> config.flashShockStrength = v;
            case "waveHeight" -> config.waveHeight = v;
            case "waveSpeed" -> config.waveSpeed = v;
            case "waterOpacity" -> config.waterOpacity = v;
            case "causticsStrength" -> config.causticsStrength = v;
            case "underwaterFogDensity" -> config.underwaterFogDensity = v;
            case "foamIntensity" -> config.foamIntensity = v;
        }
        config.save();
    }

    /**
     * Toggle counterpart of getVal; unlisted keys read as false.
     */
    private boolean getToggle(String key) {
        return switch (key) {
            case "taczSwayEnabled" -> config.taczSwayEnabled;
            case "inertiaEnabled" -> config.inertiaEnabled;
            case "gaitTransitionEnabled" -> config.gaitTransitionEnabled;
            case "impactRecoveryEnabled" -> config.impactRecoveryEnabled;
            case "surfaceFootstepsEnabled" -> config.surfaceFootstepsEnabled;
            case "taczLoweringEnabled" -> config.taczLoweringEnabled;
            case "taczRunSwayEnabled" -> config.taczRunSwayEnabled;
            case "taczRecoilKickEnabled" -> config.taczRecoilKickEnabled;
            case "taczAdsStabilization" -> config.taczAdsStabilization;
            case "taczMovePenaltyEnabled" -> config.taczMovePenaltyEnabled;
            case "taczLandingLagEnabled" -> config.taczLandingLagEnabled;
            case "taczWallPullbackEnabled" -> config.taczWallPullbackEnabled;
            case "taczReloadNodEnabled" -> config.taczReloadNodEnabled;
            case "chestCamEnabled" -> config.chestCamEnabled;
            case "postFXEnabled" -> config.postFXEnabled;
            case "autoExposureEnabled" -> config.autoExposureEnabled;
            case "flashShockEnabled" -> config.flashShockEnabled;
            case "lowLightNoiseEnabled" -> config.lowLightNoiseEnabled;
            case "lensContaminationEnabled" -> config.lensContaminationEnabled;
            case "ghostFlareEnabled" -> config.ghostFlareEnabled;
            case "lensProfileEnabled" -> config.lensProfileEnabled;
            case "dustEnabled" -> config.dustEnabled;
            case "criticalCamEnabled" -> config.criticalCamEnabled;
            case "motionBlurEnabled" -> config.motionBlurEnabled;
            case "waterEnabled" -> config.waterEnabled;
            case "syncWithShader" -> config.syncWithShader;
            case "disableVanillaBobbing" -> config.disableVanillaBobbing;
            case "recOverlayEnabled" -> config.recOverlayEnabled;
            case "recOverlayTimestamp" -> config.recOverlayTimestamp;
            case "recOverlayBattery" -> config.recOverlayBattery;
            case "recOverlayInfo" -> config.recOverlayInfo;
            default -> false;
        };
    }

    /**
     * Unlisted keys are ignored, but the config is still saved.
     */
    private void setToggle(String key, boolean v) {
        switch (key) {
            case "taczSwayEnabled" -> config.taczSwayEnabled = v;
            case "inertiaEnabled" -> config.inertiaEnabled = v;
            case "gaitTransitionEnabled" -> config.gaitTransitionEnabled = v;
            case "impactRecoveryEnabled" -> config.impactRecoveryEnabled = v;
            case "surfaceFootstepsEnabled" -> config.surfaceFootstepsEnabled = v;
            case "taczLoweringEnabled" -> config.taczLoweringEnabled = v;
            case "taczRunSwayEnabled" -> config.taczRunSwayEnabled = v;
            case "taczRecoilKickEnabled" -> config.taczRecoilKickEnabled = v;
            case "taczAdsStabilization" -> config.taczAdsStabilization = v;
            case "taczMovePenaltyEnabled" -> config.taczMovePenaltyEnabled = v;
            case "taczLandingLagEnabled" -> config.taczLandingLagEnabled = v;
            case "taczWallPullbackEnabled" -> config.taczWallPullbackEnabled = v;
            case "taczReloadNodEnabled" -> config.taczReloadNodEnabled = v;
            case "chestCamEnabled" -> config.chestCamEnabled = v;
            case "postFXEnabled" -> config.postFXEnabled = v;
            case "autoExposureEnabled" -> config.autoExposureEnabled = v;
            case "flashShockEnabled" -> config.flashShockEnabled = v;
            case "lowLightNoiseEnabled" -> config.lowLightNoiseEnabled = v;
            case "lensContaminationEnabled" -> config.lensContaminationEnabled = v;
            case "ghostFlareEnabled" -> config.ghostFlareEnabled = v;
            case "lensProfileEnabled" -> config.lensProfileEnabled = v;
            case "dustEnabled" -> config.dustEnabled = v;
            case "criticalCamEnabled" -> config.criticalCamEnabled = v;
            case "motionBlurEnabled" -> config.motionBlurEnabled = v;
            case "waterEnabled" -> config.waterEnabled = v;
            case "syncWithShader" -> config.syncWithShader = v;
            case "disableVanillaBobbing" -> config.disableVanillaBobbing = v;
            case "recOverlayEnabled" -> config.recOverlayEnabled = v;
            case "recOverlayTimestamp" -> config.recOverlayTimestamp = v;
            case "recOverlayBattery" -> config.recOverlayBattery = v;
            case "recOverlayInfo" -> config.recOverlayInfo = v;
        }
        config.save();
    }

    /**
     * Builds "<translated key>: <translated on/off>" from the config key and the value.
     */
    private class_2561 toggleLabel(String key, boolean val) {
        return class_2561.method_43471("valnorex.config." + key)
                .method_27693(": ")
                .method_10852(class_2561.method_43471(val ? "options.on" : "options.off"));
    }

    /**
     * Single point through which reset and preset changes rebuild the widgets.
     */
    private void clearAndReinit() {
        this.method_41843();
    }

    @Override
    public void method_25419() {
        config.save();
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        renderDofBlur(context);
        int barColor = 0xB0141419;
        int lineColor = 0x50FFFFFF;
        int accentColor = 0x60FFAA00;
        int panelColor = 0x8C0A0A0E;

        // Three filled bands: the top bar, the scroll panel reaching 2 pixels past the content
        // band, and the bottom bar; 1-pixel lines then mark their top edges.
        context.method_25294(panelX, 2, panelX + panelW, TOP_BAR - 2, barColor);
        context.method_25294(panelX, contentTop - 2, panelX + panelW, contentBot + 2, panelColor);
        context.method_25294(panelX, this.field_22790 - BOTTOM_BAR + 2, panelX + panelW, this.field_22790 - 2, barColor);

        context.method_25294(panelX, 2, panelX + panelW, 3, lineColor);
        context.method_25294(panelX, contentTop - 2, panelX + panelW, contentTop - 1, lineColor);
        context.method_25294(panelX, this.field_22790 - BOTTOM_BAR + 2, panelX + panelW, this.field_22790 - BOTTOM_BAR + 3, lineColor);

        super.method_25394(context, mouseX, mouseY, delta);

        // Headers and the warning have no widgets, so they are drawn here with the same scroll
        // offset and visibility test as the widgets, using HDR_H as the height.
        for (Item i : items) {
            if (i.type != I_HDR && i.type != I_WARN) continue;
            int sy = contentTop + i.y - (int) scroll;
            if (sy < contentTop || sy + HDR_H > contentBot) continue;

            if (i.type == I_HDR) {
                // Draws a 2-pixel accent bar on the left, the translated category name, and an
                // underline running to the end of the full row width.
                context.method_25294(lx, sy, lx + 2, sy + HDR_H - 4, 0xFFFFAA00);
                context.method_27535(
                        this.field_22793,
                        class_2561.method_43471("valnorex.config.category." + i.key).method_27692(class_124.field_1065),
                        lx + 6, sy + 2, 0xFFFFFF
                );
                context.method_25294(lx + 6, sy + HDR_H - 3, lx + fullW, sy + HDR_H - 2, accentColor);
            } else if ("EXTREME".equalsIgnoreCase(config.preset)) {
                context.method_27535(
                        this.field_22793,
                        class_2561.method_43471("valnorex.config.motionSicknessWarning").method_27692(class_124.field_1061),
                        lx, sy + 2, 0xFF4444
                );
            }
        }

        // The scrollbar appears only when content is taller than the band. Thumb height is the
        // band height squared over contentH, at least 16. A 200-pixel band over 800 pixels of
        // content gives 50, and with maxScroll 600 and scroll 300 the thumb top is 75 pixels below
        // trackTop.
        int maxScroll = Math.max(0, (int) contentH - (contentBot - contentTop));
        if (maxScroll > 0) {
            int trackTop = contentTop;
            int trackBot = contentBot;
            int thumbH = Math.max(16, (int) ((double) (trackBot - trackTop) * (trackBot - trackTop) / contentH));
            int thumbY = trackTop + (int) ((trackBot - trackTop - thumbH) * (scroll / maxScroll));

            context.method_25294(panelX + panelW - 6, trackTop, panelX + panelW - 3, trackBot, 0x50000000);
            context.method_25294(panelX + panelW - 6, thumbY, panelX + panelW - 3, thumbY + thumbH, 0xC0FFFFFF);
        }

        // Null is normalized so the lookup below needs no null check; other names are trimmed and
        // upper-cased before matching.
        String p = config.preset == null ? "" : config.preset.trim().toUpperCase();
        if (KNOWN_PRESETS.contains(p)) {
            // The description key is the lower-cased name with spaces turned into underscores; for
            // example, DOCUMENTARY gives valnorex.config.preset.desc.documentary.
            String key = p.toLowerCase().replace(' ', '_');
            context.method_27534(
                    this.field_22793,
                    class_2561.method_43471("valnorex.config.preset.desc." + key),
                    this.field_22789 / 2, this.field_22790 - 13, 0xFFAA55
            );
        }

        // Title centred at the top, drawn last.
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 8, 0xFFFFFF);
    }

    /**
     * Gate for the description lookup; it holds the same eight names as presets.
     */
    private static final Set<String> KNOWN_PRESETS = Set.of(
            "SUBTLE", "NORMAL", "INTENSE", "EXTREME", "DOCUMENTARY", "HORROR", "TACTICAL", "RAW GOPRO"
    );

    /**
     * Layout record holding the type code, the config or category key, the slider range, the y
     * offset from the content top, and the column (0, 1, or 2 for spanning).
     */
    private static final class Item {
        final int type;
        final String key;
        final double min, max;
        int y, col;
        Item(int type, String key, double min, double max) {
            this.type = type; this.key = key; this.min = min; this.max = max;
        }
    }

    // Slider whose normalized position maps onto [min, max]
    private static class ValnorexSlider extends class_357 {
        private final class_2561 label;
        private final double min, max;
        private final Consumer<Double> setter;

        ValnorexSlider(int x, int y, int w, int h, class_2561 label, double norm,
                      double min, double max, Consumer<Double> setter) {
            super(x, y, w, h, label, norm);
            this.label = label;
            this.min = min;
            this.max = max;
            this.setter = setter;
            // Called once here so the label shows the formatted value before the first change.
            this.method_25346();
        }

        @Override
        protected void method_25346() {
            // Value is min + position * (max - min); for example, position 0.5 on [0.1, 5.0] shows
            // 2.55, formatted to two decimals.
            double real = min + this.field_22753 * (max - min);
            this.method_25355(label.method_27661().method_27693(": ")
                    .method_10852(class_2561.method_43470(String.format("%.2f", real))));
        }

        @Override
        protected void method_25344() {
            // Uses the same mapping as the label and hands the result to the setter, which on this
            // screen is setVal.
            double real = min + this.field_22753 * (max - min);
            setter.accept(real);
        }

        @Override
        public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            int x = method_46426();
            int y = method_46427();
            int w = method_25368();
            int h = method_25364();
            boolean hov = method_49606();

            int accent = 0xFFFFAA00;
            context.method_25294(x, y, x + w, y + h, hov ? 0xD034343E : 0xC022222A);
            context.method_25294(x, y, x + w, y + 1, 0x40FFFFFF);
            context.method_25294(x, y + h - 1, x + w, y + h, 0x40000000);

            int tw = Math.max(0, w - 4);
            // The filled part is the track width times the position; for example, w 175 gives tw
            // 171, and position 0.5 fills 85 pixels. The faint full-length track is drawn over it
            // afterwards.
            int fw = (int)(tw * field_22753);
            context.method_25294(x + 2, y + h - 5, x + 2 + fw, y + h - 3, accent);
            context.method_25294(x + 2, y + h - 5, x + 2 + tw, y + h - 3, 0x30FFFFFF);

            // The message text is limited to w - 8 pixels before centring so long labels stay
            // inside the slider.
            String s = class_310.method_1551().field_1772.method_27523(method_25369().getString(), w - 8);
            context.method_27534(
                    class_310.method_1551().field_1772,
                    class_2561.method_43470(s),
                    x + w / 2, y + 5, 0xFFFFFF
            );
        }
    }
}
