/*
 * Exercises the REC HUD overlay, its toggle key, the JSON config (loading, sanitizing, presets,
 * hot reload), the config screen and the breath sound against the one client shared by every test.
 * Each test changes state (config file, key binding, player fields, open screen), advances time
 * with run, tick or frame, then reads what was recorded: hud.drawn, player.actionBar,
 * player.sounds or draws. Config edits only reach the mod on a later frame or tick, so each edit
 * is followed by one before asserting. HostTest deletes the config file before and after each
 * test, so each starts from defaults.
 */
package dev.valnorex;

import static dev.valnorex.ForgeExample.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import dev.valnorex.camera.*;
import dev.valnorex.config.ValnorexConfig;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory;
import net.minecraftforge.fml.ModLoadingContext;
import org.junit.jupiter.api.Test;

class HudConfigTest extends HostTest {
    @Test void recOverlayDrawsEachPartBehindItsToggle() {
        run(0.1);
        String all = hud.drawn.toString();
        for (String part : List.of("'REC'@12,6", "'100%'", "#FF55FF55", "'NEXUS-7 VALNOREX'", "'854x480 "))
            assertTrue(all.contains(part), part + " in " + all);
        // The clock must sit at 6,17 as colon-separated two-digit fields, and a slash-separated
        // date with a four-digit year must also be drawn.
        assertTrue(all.matches(".*'\\d\\d:\\d\\d:\\d\\d'@6,17 .*") && all.matches(".*'\\d\\d/\\d\\d/\\d{4}'.*"), all);
        config(c -> { c.recOverlayBattery = false; c.recOverlayTimestamp = false; c.recOverlayInfo = false; });
        run(0.1);
        // Texts containing ':' are left out, so only the remaining labels must equal exactly
        // [REC]; entries with a null text carry no label.
        assertEquals(List.of("REC"), hud.drawn.stream().filter(o -> o.text() != null && !o.text().contains(":")).map(o -> o.text()).toList());
        mc.f_91066_.f_92062_ = true;
        run(0.1);
        assertTrue(hud.drawn.isEmpty(), "hidden HUD");
        mc.f_91066_.f_92062_ = false;
        mc.m_91152_(new Screen(Component.m_237113_("x")) {});
        run(0.1);
        assertTrue(hud.drawn.isEmpty(), "screen open");
    }

    @Test void recKeyTogglesTheOverlaySavesAndShowsTheMessage() throws Exception {
        // The key starts unbound, so clicking f_84822_ must toggle nothing; after binding keysym
        // 82, each click flips recOverlayEnabled, saves it and posts a translated action-bar
        // message.
        KeyMapping rec = mc.f_91066_.keyMappings.stream().filter(k -> k.getName().equals("key.valnorex.toggleRec")).findFirst().orElseThrow();
        try {
            KeyMapping.click(InputConstants.f_84822_);
            tick();
            assertTrue(player.actionBar.isEmpty(), "unbound: no press");
            rec.setKey(InputConstants.Type.KEYSYM.m_84895_(82));
            KeyMapping.click(rec.getKey());
            tick(); tick();
            assertFalse(ValnorexConfig.load().recOverlayEnabled);
            assertEquals(List.of(Component.m_237115_("valnorex.overlay.off").getString()), player.actionBar);
            frame(0);
            assertTrue(hud.drawn.isEmpty());
            KeyMapping.click(rec.getKey());
            tick();
            assertTrue(ValnorexConfig.load().recOverlayEnabled);
            // player.actionBar keeps every message, so index 0 still holds the OFF text and the
            // new one is at index 1.
            assertEquals("REC overlay: ON", player.actionBar.get(1));
        } finally {
            // Restores the unbound state because every test in the JVM shares this client and
            // StartTest asserts the key is unbound.
            rec.setKey(InputConstants.f_84822_);
        }
    }

    /**
     * Default bobbing 0.55 is used both with no file and with a file that is not JSON; presets
     * match here in lower and upper case.
     */
    @Test void configLoadsSanitizesSavesAndAppliesPresets() throws Exception {
        assertEquals(0.55, ValnorexConfig.load().bobbing); // no file
        Files.createDirectories(CFG.getParent());
        Files.writeString(CFG, "{ not json");
        assertEquals(0.55, ValnorexConfig.load().bobbing);
        // Out-of-range input is replaced: bobbing 9 becomes 2.0, fisheyeK2 1 becomes 0.0 and
        // waveSpeed 0 becomes 0.1, while enabled false is kept.
        Files.writeString(CFG, "{\"bobbing\": 9, \"fisheyeK2\": 1, \"waveSpeed\": 0, \"enabled\": false}");
        ValnorexConfig c = ValnorexConfig.load();
        assertEquals(2.0, c.bobbing);
        assertEquals(0.0, c.fisheyeK2);
        assertEquals(0.1, c.waveSpeed);
        assertFalse(c.enabled);
        c.applyPreset("extreme");
        assertEquals(1.2, c.bobbing);
        assertEquals(0.30, c.fisheyeK1);
        c.applyPreset("HORROR");
        assertEquals(1.5, c.criticalStrength);
        ValnorexConfig horror = new ValnorexConfig();
        horror.applyPreset("HORROR"); horror.applyPreset("NORMAL");
        assertEquals(new com.google.gson.Gson().toJson(new ValnorexConfig()), new com.google.gson.Gson().toJson(horror), "NORMAL after HORROR restores every preset value");
        String before = new com.google.gson.Gson().toJson(c);
        c.applyPreset("NOPE");
        assertEquals(before.replace("\"HORROR\"", "\"NOPE\""), new com.google.gson.Gson().toJson(c));
        c.save();
        assertEquals("NOPE", ValnorexConfig.load().preset);
        tick();
        assertEquals(1.5, ValnorexEffects.getConfig().criticalStrength);
        // The replace only matches if save() writes the field as "criticalStrength": 1.5 with one
        // space after the colon; otherwise the file is unchanged and the check below fails.
        Files.writeString(CFG, Files.readString(CFG).replace("\"criticalStrength\": 1.5", "\"criticalStrength\": 0.25"));
        tick(); // hot reload, no restart
        assertEquals(0.25, ValnorexEffects.getConfig().criticalStrength);
    }

    @Test void configScreenOpensFromTheFactoryAndEditsTheConfig() throws Exception {
        Screen parent = new Screen(Component.m_237113_("Mods")) {};
        mc.m_91152_(parent);
        mc.m_91152_(ModLoadingContext.get().getExtensionPoint(ConfigScreenFactory.class).orElseThrow().screenFunction().apply(mc, parent));
        run(0.1);
        assertEquals(1, draws.stream().filter(d -> d.shader().equals("valnorex:dofblur")).count(), "blurred backdrop");
        AbstractWidget step = widget("valnorex.config.stepSmoothing"), land = widget("valnorex.config.landingDamping");
        assertEquals(step.m_252907_(), land.m_252907_());
        assertTrue(land.m_252754_() >= step.m_252754_() + step.m_5711_(), "two columns");
        AbstractWidget bob = widget("valnorex.config.bobbing");
        // The point given to m_6375_ lies a quarter of the way along the slider's track, which is
        // inset 4 pixels at each end, so with bobbing spanning 0 to 2 it maps to 0.5.
        mc.f_91080_.m_6375_(bob.m_252754_() + 4 + 0.25 * (bob.m_5711_() - 8), bob.m_252907_() + 1, 0);
        assertEquals(0.5, ValnorexConfig.load().bobbing, 1e-9); // 0 + 0.25 * (2 - 0)
        assertTrue(widget("valnorex.config.bobbing").m_6035_().getString().endsWith(": 0.50"));
        AbstractWidget sway = widget("valnorex.config.taczSwayEnabled");
        click(sway, 0.5);
        assertTrue(sway.m_6035_().getString().endsWith(": OFF"));
        assertFalse(ValnorexConfig.load().taczSwayEnabled);
        click(widget("Preset"), 0.5); // NORMAL -> INTENSE
        assertEquals("Preset: INTENSE", widget("Preset").m_6035_().getString());
        assertTrue(widget("valnorex.config.bobbing").m_6035_().getString().endsWith(": 0.85"));
        click(widget("Preset"), 0.5); // -> EXTREME
        Set<String> shown = new TreeSet<>();
        // Over 60 frames m_6050_ is called with -1 between frames and every drawn text is
        // collected, so rows lower in the list are checked for raw translation keys too.
        for (int i = 0; i < 60; i++, mc.f_91080_.m_6050_(0, 0, -1)) { run(1 / 60.0); shown.addAll(texts()); }
        assertTrue(shown.stream().noneMatch(t -> t.matches("(?s).*\\b(valnorex|options|key)\\.\\w.*")), "no raw translation keys: " + shown);
        // A delta of 1000 first brings the list to its end, so the single -1 step after it must
        // shift the bobbing row by exactly 16 pixels.
        mc.f_91080_.m_6050_(0, 0, 1000);
        int y0 = widget("valnorex.config.bobbing").m_252907_();
        mc.f_91080_.m_6050_(0, 0, -1);
        assertEquals(y0 - 16, widget("valnorex.config.bobbing").m_252907_());
        mc.f_91080_.m_6050_(0, 0, -1000);
        run(0.1);
        String warn = Component.m_237115_("valnorex.config.motionSicknessWarning").getString();
        assertTrue(texts().toString().contains(warn), "EXTREME warning");
        click(widget("valnorex.config.reset"), 0.5);
        assertTrue(widget("Preset").m_6035_().getString().endsWith("NORMAL"));
        mc.f_91080_.m_7379_();
        assertSame(parent, mc.f_91080_);
        ValnorexConfig saved = ValnorexConfig.load();
        assertEquals("NORMAL", saved.preset);
        assertEquals(0.55, saved.bobbing);
        assertTrue(saved.taczSwayEnabled);
    }

    /**
     * Setting breathT just below 2π with breathGate 1 makes the next frame finish a breathing
     * cycle: standing gives volume 0.52 and pitch 1.00, sprinting with runTime 10 gives pitch
     * 1.45, walking with breathGate 0.1 plays nothing.
     */
    @Test void breathPlaysAtTheEndOfACycleWithExhaustion() {
        CameraState st = CameraState.INSTANCE;
        run(0.1);
        player.sounds.clear();
        st.breathT = 2 * Math.PI - 1e-6; st.breathGate = 1;
        run(1 / 60.0);
        assertEquals(List.of("valnorex:breath vol=0.52 pitch=1.00"), player.sounds);
        player.sprinting = true; walk(0.281);
        run(0.1);
        // Keeps the first breath entry and drops sounds from the warm-up frames, so a size of 2
        // afterwards means exactly one new breath.
        player.sounds.subList(1, player.sounds.size()).clear();
        st.runTime = 10; st.breathT = 2 * Math.PI - 1e-6; st.breathGate = 1;
        run(1 / 60.0);
        assertTrue(player.sounds.size() == 2 && player.sounds.get(1).endsWith("pitch=1.45"), player.sounds.toString());
        player.sprinting = false; walk(0.216);
        run(0.1);
        player.sounds.subList(2, player.sounds.size()).clear();
        st.breathT = 2 * Math.PI - 1e-6; st.breathGate = 0.1;
        run(1 / 60.0);
        assertEquals(2, player.sounds.size(), "breath hidden while walking");
    }
}
