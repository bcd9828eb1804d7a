/*
 * Checks what starting the mod sets up in the shared client, that one shader failing to load does
 * not block the other, the periodic diagnostic log line, and the start example run in child JVMs
 * with system-property flags.
 */
package dev.valnorex;

import static org.junit.jupiter.api.Assertions.*;

import com.tacz.guns.api.event.common.*;
import dev.valnorex.camera.*;
import java.io.File;
import java.util.*;
import java.util.concurrent.TimeUnit;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class StartTest extends HostTest {
    /**
     * Expects both shaders in the order post then dofblur, exactly one listener on each TACZ gun
     * callback, and the key unbound with translated name and category.
     */
    @Test void modLoadsThroughItsEntryAndRegistersEverything() {
        assertEquals(BreathSound.BREATH.get(), ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("valnorex", "breath")));
        assertEquals(List.of("valnorex:post", "valnorex:dofblur"), ForgeExample.SHADERS.stream().map(ShaderInstance::m_173365_).toList());
        assertTrue(PostEffects.isRegistered());
        assertEquals(Set.of("rec_overlay"), ForgeExample.OVERLAYS.keySet());
        var key = ForgeExample.mc.f_91066_.keyMappings.stream().filter(k -> k.getName().equals("key.valnorex.toggleRec")).findFirst().orElseThrow();
        assertTrue(key.isUnbound());
        assertEquals("Toggle REC Overlay / Valnorex", Component.m_237115_(key.getName()).getString() + " / " + Component.m_237115_(key.getCategory()).getString());
        assertTrue(ModLoadingContext.get().getExtensionPoint(ConfigScreenFactory.class).isPresent());
        assertEquals(1, GunShootEvent.CALLBACK.listeners().size());
        assertEquals(1, GunReloadEvent.CALLBACK.listeners().size());
        assertTrue(ForgeExample.LOG.toString().contains("Valnorex mod initialized!"));
    }

    @Test void aShaderThatFailsToLoadLeavesTheOtherRegistered() {
        List<ShaderInstance> loaded = new ArrayList<>();
        var noPost = ResourceManager.classpath();
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterShadersEvent(
                id -> id.m_135815_().contains("/post.") ? Optional.empty() : noPost.m_213713_(id), loaded));
        assertEquals(List.of("valnorex:dofblur"), loaded.stream().map(ShaderInstance::m_173365_).toList());
        assertTrue(ForgeExample.LOG.toString().contains("Falha ao registar core shader post"));
        assertTrue(PostEffects.isRegistered()); // the earlier post shader stays
    }

    @Test void diagLineEvery60Ticks() {
        int before = count("[diag] tick=");
        // Sixty ticks must add exactly one diag line; the regex requires a tick value ending in an
        // even digit then 0, a multiple of 20 such as 120 but not 130.
        for (int i = 0; i < 60; i++) ForgeExample.tick();
        assertEquals(before + 1, count("[diag] tick="));
        assertTrue(ForgeExample.LOG.toString().matches("(?s).*\\[diag] tick=\\d*[02468]0 .*breath=.*waveT=.*"));
        assertNotNull(ForgeExample.mc.f_91073_); // smoke auto-quit is off by default
    }

    @Test void smokeQuitLeavesTheWorldAfterNTicks() throws Exception {
        String out = child("-Dvalnorex.smokeQuitTicks=30");
        assertTrue(out.contains("smoke: saindo do mundo apos 30 ticks"), out);
        assertTrue(out.contains("world=left"), out);
        assertTrue(out.contains("TACZ API ligada"), out);
    }

    @Test void withoutTaczTheBridgeStaysOff() throws Exception {
        // With the TACZ flag false the bridge's log line must be absent and callbacks=0/0
        // reported, while the mod still initializes.
        String out = child("-Dvalnorex.smokeQuitTicks=10", "-Dvalnorex.example.tacz=false");
        assertFalse(out.contains("TACZ API ligada"), out);
        assertTrue(out.contains("callbacks=0/0"), out);
        assertTrue(out.contains("Valnorex mod initialized!"), out);
    }

    /**
     * Counts literal occurrences: the text is quoted because [ is a regex character, and limit -1
     * keeps trailing empty pieces, so "x[diag] tick=" splits into two pieces and counts 1.
     */
    static int count(String s) { return ForgeExample.LOG.toString().split(java.util.regex.Pattern.quote(s), -1).length - 1; }

    /** Runs the start example in its own JVM (its flags are read once per JVM). */
    static String child(String... flags) throws Exception {
        // Prefers Surefire's test class path property and falls back to java.class.path when it is
        // absent.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp", cp));
        cmd.addAll(List.of(flags));
        cmd.add(ForgeExample.class.getName());
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output, with stderr merged in, is read to end of stream before waitFor, so the child
        // cannot block on a full pipe; the exit code must then be 0.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue(), out);
        return out;
    }
}
