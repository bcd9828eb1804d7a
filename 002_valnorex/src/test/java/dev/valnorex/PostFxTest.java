/*
 * Checks that the post-processing pass takes its uniforms from config and game state, samples a
 * copy of the screen, lowers cost at low frame rates, and that water draws its own geometry. Each
 * test changes the shared player, level or config, runs frames in real time, then reads the
 * valnorex:post uniforms through post() or the recorded draws. Most tests turn autoQuality off so
 * a slow frame rate cannot scale values mid-test.
 */
package dev.valnorex;

import static dev.valnorex.ForgeExample.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.*;
import dev.valnorex.camera.*;
import java.util.List;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

class PostFxTest extends HostTest {
    @Test void postFxCopiesTheScreenAndSetsUniformsFromConfig() {
        config(c -> { c.fisheyeK1 = 0.3; c.chromaticAberration = 0.005; c.vignetteBlur = 0.9; c.autoQuality = false; c.fovWideMult = 1.25; });
        run(0.2);
        assertEquals(0.3f, post("FisheyeK1"), 1e-6);
        assertEquals(0.005f, post("CAStrength"), 1e-6);
        assertEquals(0.9f, post("VignetteBlur"), 1e-6);
        assertEquals(0.6f * 0.5f, post("EdgeProfile"), 1e-6);
        assertEquals(854f, uniforms("valnorex:post").get("ScreenSize")[0]);
        var d = draws.stream().filter(x -> x.shader().equals("valnorex:post")).findFirst().orElseThrow();
        assertEquals(VertexFormat.Mode.QUADS, d.mode());
        assertEquals(4, d.vertices());
        var samplers = SHADERS.get(0).samplers;
        // ScreenTex must be a separate 854-wide target rather than the one m_91385_ returns, so
        // the pass samples a copy of the frame.
        assertTrue(samplers.get("ScreenTex") instanceof RenderTarget t && t.f_83915_ == 854 && t != mc.m_91385_());
        assertTrue(samplers.get("DirtyLensTex") instanceof DynamicTexture);
        assertTrue(PostEffects.renderBlur(4f));
        // No program may be left with uniforms the mod set but the program does not declare.
        SHADERS.forEach(p -> assertEquals(java.util.Set.of(), p.undeclared, "every uniform the mod sets is declared in " + p.m_173365_()));
        config(c -> c.postFXEnabled = false);
        frame(0);
        assertEquals(0, postDraws());
        config(c -> c.enabled = false);
        frame(0);
        assertEquals(0, postDraws());
    }

    @Test void waterRainAndSmudgeWetTheLens() {
        config(c -> c.autoQuality = false);
        player.inWater = player.underWater = true;
        run(1);
        assertTrue(post("Underwater") > 0.95);
        // WaterRefraction follows Underwater at a fixed 0.05 ratio, e.g. 0.05 when Underwater is
        // 1.
        assertEquals(0.05f * post("Underwater"), post("WaterRefraction"), 1e-6);
        player.inWater = player.underWater = false;
        run(0.3);
        assertTrue(post("LensDrops") > 0.9 && post("Underwater") < 0.8);
        // lensDrops is zeroed before each phase so the check measures only what rain builds in
        // that time, which is nothing once light drops to 5.
        CameraState.INSTANCE.lensDrops = 0;
        player.level.raining = true;
        run(1.5);
        assertTrue(post("LensDrops") > 0.15, "rain");
        player.level.light = 5;
        CameraState.INSTANCE.lensDrops = 0;
        run(0.5);
        assertTrue(post("LensDrops") < 0.01, "no rain drops in dim light");
    }

    @Test void lightSunDustHealthAndTurningDriveTheirUniforms() {
        config(c -> c.autoQuality = false);
        player.level.light = 0;
        CameraState.INSTANCE.dustAmt = CameraState.INSTANCE.ghostAmt = 0;
        run(1);
        float dark = post("Exposure");
        assertTrue(dark > 1.1 && post("GrainStrength") > 0.06);
        assertTrue(post("Dust") < 0.05);
        // Zeroing condCd and lensCond lets the jump from light 0 to 15 start lens condensation
        // within the 0.05 seconds run next.
        CameraState.INSTANCE.condCd = CameraState.INSTANCE.lensCond = 0;
        player.level.light = 15;
        run(0.05);
        assertTrue(post("Exposure") > dark && post("LensCond") > 0.3, "flash after a light jump");
        player.level.light = 5;
        run(1.5);
        assertTrue(post("Dust") > 0.3);
        player.level.light = 15;
        player.level.dayTime = 3000;
        player.yRot = -90; player.xRot = -55; // the sun 45 degrees up in the east
        run(1.5);
        assertTrue(post("Ghost") > 0.2, "sun");
        // Turning to yaw 90 faces away from the sun, so Ghost must fall back below 0.2.
        player.yRot = 90;
        run(2);
        assertTrue(post("Ghost") < 0.2, "back to the sun");
        player.health = 5;
        run(1);
        assertTrue(post("GrainStrength") > 0.1 && Math.abs(ValnorexEffects.getRollTotal()) > 1.0, "critical cam");
        // onTick turns the player 20 degrees every tick, and that turning must drive BlurVec.
        onTick = () -> player.yRot += 20;
        run(0.5);
        assertTrue(Math.abs(uniforms("valnorex:post").get("BlurVec")[0]) > 0.003, "motion blur");
        // autoQuality is restated because config() builds from a fresh ValnorexConfig, so any
        // field left out returns to its default.
        config(c -> { c.autoQuality = false; c.motionBlurEnabled = false; });
        run(0.2);
        assertEquals(0f, uniforms("valnorex:post").get("BlurVec")[0]);
    }

    @Test void autoQualityHalvesCostlyEffectsUnder40FpsAndRestoresOver55() {
        config(c -> c.autoQuality = false);
        player.level.light = 5;
        // The second run argument is 25 here, under the 40 fps limit the test names; light 5 makes
        // Dust present when quality is not lowered.
        run(1.5, 25);
        assertEquals(0.003f, post("CAStrength"), 1e-6);
        config(c -> c.autoQuality = true);
        run(0.2, 25);
        assertEquals(0.0015f, post("CAStrength"), 1e-6);
        assertEquals(0f, post("Dust"));
        // Grain is halved against the value ValnorexEffects reports, e.g. 0.04 would show as 0.02.
        assertEquals(0.5f * (float) ValnorexEffects.getGrainStrength(), post("GrainStrength"), 1e-6);
        run(2, 60);
        assertEquals(0.003f, post("CAStrength"), 1e-6);
        assertTrue(post("Dust") > 0.1);
    }

    @Test void waterDrawsCausticsAndAWaveSurfaceWithFoam() {
        config(c -> { c.waveSpeed = 2; c.foamIntensity = 1; });
        run(0.3);
        assertTrue(draws.stream().noneMatch(d -> d.format().equals("POSITION_COLOR")), "dry: nothing");
        player.inWater = true;
        run(0.2);
        double w0 = WaterEffects.getWaveTime(); long t0 = System.nanoTime();
        run(1);
        double rate = (WaterEffects.getWaveTime() - w0) / ((System.nanoTime() - t0) / 1e9);
        // Wave time must advance at waveSpeed 2 per real second, within 0.3.
        assertEquals(2, rate, 0.3);
        List<Tesselator.Draw> water = draws.stream().filter(d -> d.format().equals("POSITION_COLOR")).toList();
        assertEquals(2, water.size());
        // The surface is a 24 by 24 grid of quads with four vertices each: 2304 vertices.
        assertEquals(24 * 24 * 4, water.get(1).vertices());
        assertTrue(water.stream().allMatch(d -> d.shader().equals("position_color")), "drawn with the position-colour program");
        float[] v = water.get(1).data();
        // Each vertex is seven floats, three of position then four of colour, and every position
        // must lie within 20 of the origin, i.e. around the camera.
        for (int i = 0; i < v.length; i += 7) assertTrue(Math.sqrt(v[i] * v[i] + v[i + 1] * v[i + 1] + v[i + 2] * v[i + 2]) < 20, "drawn around the camera");
        float maxR = 0, minR = 1;
        for (int i = 3; i < water.get(1).data().length; i += 7) { maxR = Math.max(maxR, water.get(1).data()[i]); minR = Math.min(minR, water.get(1).data()[i]); }
        assertEquals(0.1f, minR, 1e-6);   // tint where there is no foam
        assertTrue(maxR > 0.5f, "foam whitens the crests");
        assertTrue(water.get(0).vertices() > 0 && water.get(0).vertices() % 4 == 0, "caustic quads");
        assertEquals(8f, RenderSystem.getShaderFogEnd(), 1e-5);
        Tesselator.DRAWS.clear();
        // Posting the AFTER_SKY stage directly must draw nothing, so water is drawn only at a
        // later stage.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, new PoseStack(), camera));
        assertTrue(Tesselator.DRAWS.isEmpty(), "only after entities");
        config(c -> c.waterEnabled = false);
        run(0.1);
        assertTrue(draws.stream().noneMatch(d -> d.format().equals("POSITION_COLOR")), "water effects off");
    }
}
