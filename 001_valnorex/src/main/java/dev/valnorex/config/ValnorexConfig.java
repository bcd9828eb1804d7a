/*
 * Holds every tunable camera, post-processing, gun-sway and water setting as public fields with
 * defaults, and persists them as pretty-printed JSON named valnorex.json in the loader's config
 * directory. load parses the file with Gson, clamps each numeric field through sanitize, and falls
 * back to a fresh default instance when the file is absent, unreadable or parses to null.
 * loadCached keeps one static instance and rereads only when the file's modification time or size
 * differs from the last read. save writes this instance and clears that cache so the next
 * loadCached parses again. applyPreset overwrites a group of fields by name and then sanitizes.
 */
package dev.valnorex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import dev.valnorex.ValnorexClient;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Gson maps JSON keys straight to these field names and builds the object through the no-arg
 * constructor, so any key missing from the file keeps the initializer value below; renaming a
 * field changes its key, and older files then lose that setting.
 */
public class ValnorexConfig {
    public boolean enabled = true;
    /**
     * Clamped by sanitize to 0..1.5, as idleShake is; the booleans in this class are never touched
     * by sanitize.
     */
    public double stepSmoothing = 0.65;
    public double idleShake = 0.35;
    public double idleShakeFrequency = 0.8;
    public double bobbing = 0.55;
    public double bobbingFrequency = 1.0;
    public double rollLean = 0.5;
    public double landingDamping = 0.8;
    /**
     * sanitize keeps sprintMultiplier in 0.5..3.0 and sneakMultiplier in 0.1..1.0, so sneaking can
     * scale an effect down but never to zero.
     */
    public double sprintMultiplier = 1.35;
    public double sneakMultiplier = 0.4;
    public boolean syncWithShader = true;
    public boolean disableVanillaBobbing = true;

    // Presets
    public String preset = "NORMAL";
    /**
     * Every named preset in applyPreset sets this to 0.0; sanitize bounds it to 0..1.
     */
    public double motionBlurBoost = 0.0;
    public double swayIntensity = 0.5;

    // TACZ sway
    public boolean taczSwayEnabled = true;
    public double taczSwayIntensity = 1.0;
    public double taczSwaySpeed = 1.5;
    public double taczSwayOvershoot = 0.13;

    // View smoothing
    public double viewSmoothSpeed = 14.0;

    // Inertia
    public boolean inertiaEnabled = true;
    /**
     * Clamped to 0.02..0.15, a narrow band compared with the overshoot's 0..1.
     */
    public double inertiaDelay = 0.05;
    public double inertiaOvershoot = 0.5;

    // Gait transition
    public boolean gaitTransitionEnabled = true;
    public double gaitSprintWeight = 0.35;
    public double gaitIrregularity = 0.12;

    // Chest cam position
    public boolean chestCamEnabled = true;
    /**
     * sanitize keeps the height in -1.0..0.0, so the view can only sit at or below eye level, and
     * the pitch in 0..30 degrees.
     */
    public double chestCamHeight = -0.3;       // Vertical offset from eye level
    public double chestCamPitch = 10.0;        // Downward tilt in degrees

    // FOV wide
    public double fovWideMult = 1.15;

    // Lowering
    public boolean taczLoweringEnabled = true;
    public double taczLoweringSpeed = 2.0;

    // Run sway
    public boolean taczRunSwayEnabled = true;
    public double taczRunSwayIntensity = 0.5;

    // Recoil kick
    public boolean taczRecoilKickEnabled = true;
    public double taczRecoilKickStrength = 1.0;

    // ADS stabilization
    public boolean taczAdsStabilization = true;

    // Movement penalties
    public boolean taczMovePenaltyEnabled = true;
    public boolean taczLandingLagEnabled = true;
    public boolean taczWallPullbackEnabled = true;
    public boolean taczReloadNodEnabled = true;

    // PostFX
    public boolean postFXEnabled = true;
    /**
     * K1 is clamped to 0..0.5 and K2 to -0.3..0, so the two terms never share a sign unless one is
     * zero.
     */
    public double fisheyeK1 = 0.18;
    public double fisheyeK2 = -0.08;
    public double vignetteCosPow = 2.2;
    public double vignetteMech = 0.35;
    public double vignetteFloor = 0.12;
    public double vignetteCenterGain = 1.15;
    public double vignetteBlur = 0.6;
    /**
     * Upper bound 0.01 in sanitize; the presets use 0.0015 to 0.006.
     */
    public double chromaticAberration = 0.003;
    public double lensDirtIntensity = 1.0;
    public double lensDirtVeiling = 0.02;
    public double grainStrength = 0.05;
    public double grainCellSize = 2.0;
    public boolean autoQuality = true;

    // PostFX — camera system
    public boolean autoExposureEnabled = true;
    public double autoExposureStrength = 0.35;
    public double autoExposureSpeedDark = 1.2;
    public double autoExposureSpeedBright = 4.0;
    public boolean flashShockEnabled = true;
    public double flashShockStrength = 0.5;
    public boolean impactRecoveryEnabled = true;
    public double impactStrength = 1.0;
    public boolean lowLightNoiseEnabled = true;
    public double lowLightNoiseGain = 0.6;
    public boolean lensContaminationEnabled = true;
    public double lensCondStrength = 0.6;
    public double lensCleanSpeed = 1.0;
    public boolean surfaceFootstepsEnabled = true;
    public double surfaceFootstepGain = 1.0;

    // PostFX — lens effects
    public boolean ghostFlareEnabled = true;
    public double ghostFlareStrength = 0.7;
    public boolean lensProfileEnabled = true;
    public double lensProfileStrength = 0.6;
    public boolean dustEnabled = true;
    public double dustStrength = 0.6;
    public boolean criticalCamEnabled = true;
    public double criticalStrength = 1.0;
    public boolean motionBlurEnabled = true;
    public double motionBlurStrength = 0.6;         // motion blur amount scale

    // PostFX — REC-style overlay
    public boolean recOverlayEnabled = true;
    public boolean recOverlayTimestamp = true;
    public boolean recOverlayBattery = true;
    public boolean recOverlayInfo = true;

    // Water fluid effects
    public boolean waterEnabled = true;
    public double waveHeight = 0.15;
    public double waveSpeed = 1.0;
    public double waveFrequency = 0.5;
    public double waterOpacity = 0.7;
    public double waterRefraction = 0.05;
    public double foamIntensity = 0.5;
    public double causticsStrength = 0.8;
    public boolean underwaterFogEnabled = true;
    public double underwaterFogDensity = 0.08;
    /**
     * Each tint channel is clamped independently to 0..1.
     */
    public double underwaterTintR = 0.1;
    public double underwaterTintG = 0.4;
    public double underwaterTintB = 0.6;

    /**
     * Resolved once when the class is first initialised, so FabricLoader must already be available
     * at that point.
     */
    private static final Path CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("valnorex.json");
    /**
     * Pretty printing writes one field per line in the form "key": value, which readers that scan
     * the saved file line by line or look for "recOverlayEnabled": false depend on.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Returns a sanitized instance parsed from disk, or a new default instance; the default is not
     * written back, so the file stays absent until save is called.
     */
    public static ValnorexConfig load() {
        if (Files.exists(CONFIG_FILE)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_FILE)) {
                ValnorexConfig config = GSON.fromJson(reader, ValnorexConfig.class);
                // Gson yields null for an empty file, which lands here and falls through to the
                // defaults.
                if (config != null) {
                    // Clamping here means hand-edited out-of-range values, such as bobbing = 9,
                    // reach callers as their bound, 2.0.
                    config.sanitize();
                    return config;
                }
            } catch (Exception e) {
                // Any parse or I/O exception is logged with the path and swallowed; the caller
                // still receives defaults.
                ValnorexClient.LOGGER.warn("[valnorex] Falha ao ler {} (valores por omissao): {}", CONFIG_FILE, e.toString());
            }
        }
        return new ValnorexConfig();
    }

    /**
     * Static cache shared by every loadCached caller; -1 in both stamps marks that nothing has
     * been read.
     */
    private static ValnorexConfig cachedConfig;
    private static long cachedMtime = -1;
    private static long cachedSize = -1;

    /** Returns the cached config, reloading only when the file's modification time or size changed. */
    public static ValnorexConfig loadCached() {
        // When the file is missing, readAttributes throws and control goes to the catch below
        // instead of reading.
        try {
            BasicFileAttributes attrs = Files.readAttributes(CONFIG_FILE, BasicFileAttributes.class);
            long mtime = attrs.lastModifiedTime().toMillis();
            long size = attrs.size();
            // Both stamps must match; a write that changes the length but keeps the same
            // millisecond stamp still triggers a reload.
            if (cachedConfig != null && mtime == cachedMtime && size == cachedSize) {
                return cachedConfig;
            }
            // The attributes are taken before load reads the file, and only this pair is stored
            // with the new instance.
            ValnorexConfig config = load();
            cachedConfig = config;
            cachedMtime = mtime;
            cachedSize = size;
            return config;
        } catch (Exception e) {
            // On an attribute failure the last instance is kept; with none, load supplies defaults
            // and they are cached with the stamps left unchanged, so once the file appears its
            // stamps differ and the next call reloads.
            if (cachedConfig != null) return cachedConfig;
            cachedConfig = load();
            return cachedConfig;
        }
    }

    /**
     * Resetting the stamps to -1 forces the next loadCached to parse the file even if its
     * timestamp and size look unchanged.
     */
    public static void invalidateCache() {
        cachedConfig = null;
        cachedMtime = -1;
        cachedSize = -1;
    }

    /**
     * Writes the current fields as they stand, without sanitizing first, creating the config
     * directory when needed and replacing any existing file.
     */
    public void save() {
        try {
            Files.createDirectories(CONFIG_FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_FILE)) {
                GSON.toJson(this, writer);
            }
            // Without this, a save that kept the same byte count within the same millisecond would
            // leave loadCached returning the old instance.
            invalidateCache();
        } catch (IOException e) {
            // Only IOException is caught and logged; the cache is left as it was when the write
            // fails.
            ValnorexClient.LOGGER.error("[valnorex] Falha ao gravar {}: {}", CONFIG_FILE, e.toString());
        }
    }

    /**
     * Stores the name exactly as given but matches it upper-cased, so "raw gopro" selects "RAW
     * GOPRO" and is still saved in lower case; a null name throws at toUpperCase before anything
     * else changes.
     */
    public void applyPreset(String presetName) {
        this.preset = presetName;
        switch (presetName.toUpperCase()) {
            // SUBTLE, NORMAL, INTENSE and EXTREME set only the movement and basic lens fields and
            // then restore the cinematic group to defaults; fields not named, such as fisheyeK2 or
            // the water settings, keep their current values.
            case "SUBTLE" -> {
                stepSmoothing = 0.3; idleShake = 0.15; idleShakeFrequency = 0.5;
                bobbing = 0.25; bobbingFrequency = 0.8; rollLean = 0.25;
                landingDamping = 0.5; sprintMultiplier = 1.2; sneakMultiplier = 0.4;
                motionBlurBoost = 0.0; swayIntensity = 0.2;
                postFXEnabled = true; fisheyeK1 = 0.10; chromaticAberration = 0.0015;
                lensDirtIntensity = 1.0; lensDirtVeiling = 0.02; grainStrength = 0.03;
                resetCinematic();
            }
            // Values identical to the field initializers, so NORMAL reproduces a fresh config for
            // every field it assigns.
            case "NORMAL" -> {
                stepSmoothing = 0.65; idleShake = 0.35; idleShakeFrequency = 0.8;
                bobbing = 0.55; bobbingFrequency = 1.0; rollLean = 0.5;
                landingDamping = 0.8; sprintMultiplier = 1.35; sneakMultiplier = 0.4;
                motionBlurBoost = 0.0; swayIntensity = 0.5;
                postFXEnabled = true; fisheyeK1 = 0.18; chromaticAberration = 0.003;
                lensDirtIntensity = 1.0; lensDirtVeiling = 0.02; grainStrength = 0.05;
                resetCinematic();
            }
            case "INTENSE" -> {
                stepSmoothing = 0.85; idleShake = 0.6; idleShakeFrequency = 1.4;
                bobbing = 0.85; bobbingFrequency = 1.3; rollLean = 0.85;
                landingDamping = 1.0; sprintMultiplier = 1.6; sneakMultiplier = 0.35;
                motionBlurBoost = 0.0; swayIntensity = 0.8;
                postFXEnabled = true; fisheyeK1 = 0.25; chromaticAberration = 0.005;
                lensDirtIntensity = 1.0; lensDirtVeiling = 0.02; grainStrength = 0.07;
                resetCinematic();
            }
            // Every value here already lies inside its sanitize range, for example rollLean 1.3
            // within 0..2, so the final sanitize leaves this preset unchanged.
            case "EXTREME" -> {
                stepSmoothing = 1.0; idleShake = 1.0; idleShakeFrequency = 2.6;
                bobbing = 1.2; bobbingFrequency = 1.8; rollLean = 1.3;
                landingDamping = 1.4; sprintMultiplier = 2.0; sneakMultiplier = 0.25;
                motionBlurBoost = 0.0; swayIntensity = 1.0;
                postFXEnabled = true; fisheyeK1 = 0.30; chromaticAberration = 0.006;
                lensDirtIntensity = 1.0; lensDirtVeiling = 0.02; grainStrength = 0.08;
                resetCinematic();
            }
            // DOCUMENTARY, HORROR, TACTICAL and RAW GOPRO assign the cinematic group explicitly
            // instead of calling resetCinematic.
            case "DOCUMENTARY" -> {
                stepSmoothing = 0.50; idleShake = 0.20; idleShakeFrequency = 0.6;
                bobbing = 0.40; bobbingFrequency = 0.9; rollLean = 0.40;
                landingDamping = 0.70; sprintMultiplier = 1.30; sneakMultiplier = 0.40;
                motionBlurBoost = 0.0; swayIntensity = 0.35;
                postFXEnabled = true; fisheyeK1 = 0.14; chromaticAberration = 0.002;
                lensDirtIntensity = 1.0; lensDirtVeiling = 0.02; grainStrength = 0.04;
                fovWideMult = 1.10; motionBlurStrength = 0.35;
                vignetteMech = 0.3; autoExposureStrength = 0.35;
                lowLightNoiseGain = 0.5; ghostFlareStrength = 0.6;
                dustStrength = 0.5; criticalStrength = 1.0;
            }
            case "HORROR" -> {
                stepSmoothing = 0.70; idleShake = 0.55; idleShakeFrequency = 1.2;
                bobbing = 0.60; bobbingFrequency = 1.0; rollLean = 0.60;
                landingDamping = 1.0; sprintMultiplier = 1.4; sneakMultiplier = 0.5;
                motionBlurBoost = 0.0; swayIntensity = 0.7;
                postFXEnabled = true; fisheyeK1 = 0.20; chromaticAberration = 0.004;
                lensDirtIntensity = 1.2; lensDirtVeiling = 0.05; grainStrength = 0.10;
                fovWideMult = 1.15; motionBlurStrength = 0.4;
                vignetteMech = 0.6; autoExposureStrength = 0.6;
                lowLightNoiseGain = 1.1; ghostFlareStrength = 1.2;
                dustStrength = 0.9; criticalStrength = 1.5;
            }
            case "TACTICAL" -> {
                stepSmoothing = 0.35; idleShake = 0.12; idleShakeFrequency = 0.4;
                bobbing = 0.30; bobbingFrequency = 0.9; rollLean = 0.30;
                landingDamping = 0.6; sprintMultiplier = 1.25; sneakMultiplier = 0.3;
                motionBlurBoost = 0.0; swayIntensity = 0.25;
                postFXEnabled = true; fisheyeK1 = 0.12; chromaticAberration = 0.0015;
                lensDirtIntensity = 0.8; lensDirtVeiling = 0.01; grainStrength = 0.03;
                fovWideMult = 1.05; motionBlurStrength = 0.3;
                vignetteMech = 0.25; autoExposureStrength = 0.25;
                lowLightNoiseGain = 0.4; ghostFlareStrength = 0.4;
                dustStrength = 0.4; criticalStrength = 0.8;
            }
            case "RAW GOPRO" -> {
                stepSmoothing = 0.80; idleShake = 0.50; idleShakeFrequency = 1.5;
                bobbing = 0.90; bobbingFrequency = 1.4; rollLean = 0.90;
                landingDamping = 1.1; sprintMultiplier = 1.7; sneakMultiplier = 0.35;
                motionBlurBoost = 0.0; swayIntensity = 0.85;
                postFXEnabled = true; fisheyeK1 = 0.32; chromaticAberration = 0.006;
                lensDirtIntensity = 1.4; lensDirtVeiling = 0.06; grainStrength = 0.08;
                // fovWideMult 1.40 is the widest preset value and still below the 1.5 cap.
                fovWideMult = 1.40; motionBlurStrength = 0.80;
                vignetteMech = 0.5; autoExposureStrength = 0.45;
                lowLightNoiseGain = 0.8; ghostFlareStrength = 0.9;
                dustStrength = 0.7; criticalStrength = 1.2;
            }
            // An unknown name changes nothing except the stored preset string.
            default -> {
            }
        }
        // Runs for every name, including unknown ones, so applyPreset also clamps any fields the
        // caller set out of range beforehand.
        sanitize();
    }

    /** The base presets keep the cinematic values (FOV, blur, vignette, exposure, noise, flare, dust, critical) at their defaults. */
    private void resetCinematic() {
        // Reads the defaults from a throwaway instance so they are defined only by the field
        // initializers; after this call fovWideMult is 1.15 and motionBlurStrength 0.6.
        ValnorexConfig d = new ValnorexConfig();
        fovWideMult = d.fovWideMult; motionBlurStrength = d.motionBlurStrength;
        vignetteMech = d.vignetteMech; autoExposureStrength = d.autoExposureStrength;
        lowLightNoiseGain = d.lowLightNoiseGain; ghostFlareStrength = d.ghostFlareStrength;
        dustStrength = d.dustStrength; criticalStrength = d.criticalStrength;
    }

    /**
     * Clamps each numeric field into a fixed closed range; for example idleShakeFrequency 0.0
     * becomes 0.1 and grainStrength 0.4 becomes 0.15, while in-range values pass through
     * untouched.
     */
    public void sanitize() {
        stepSmoothing = clamp(stepSmoothing, 0.0, 1.5);
        idleShake = clamp(idleShake, 0.0, 1.5);
        idleShakeFrequency = clamp(idleShakeFrequency, 0.1, 5.0);
        bobbing = clamp(bobbing, 0.0, 2.0);
        bobbingFrequency = clamp(bobbingFrequency, 0.1, 3.0);
        rollLean = clamp(rollLean, 0.0, 2.0);
        landingDamping = clamp(landingDamping, 0.0, 2.0);
        sprintMultiplier = clamp(sprintMultiplier, 0.5, 3.0);
        sneakMultiplier = clamp(sneakMultiplier, 0.1, 1.0);
        motionBlurBoost = clamp(motionBlurBoost, 0.0, 1.0);
        swayIntensity = clamp(swayIntensity, 0.0, 2.0);
        taczSwayIntensity = clamp(taczSwayIntensity, 0.0, 2.0);
        taczSwaySpeed = clamp(taczSwaySpeed, 0.3, 4.0);
        taczSwayOvershoot = clamp(taczSwayOvershoot, 0.0, 0.6);
        viewSmoothSpeed = clamp(viewSmoothSpeed, 0.0, 40.0);
        inertiaDelay = clamp(inertiaDelay, 0.02, 0.15);
        inertiaOvershoot = clamp(inertiaOvershoot, 0.0, 1.0);
        gaitSprintWeight = clamp(gaitSprintWeight, 0.0, 1.0);
        gaitIrregularity = clamp(gaitIrregularity, 0.0, 0.4);
        chestCamHeight = clamp(chestCamHeight, -1.0, 0.0);
        chestCamPitch = clamp(chestCamPitch, 0.0, 30.0);
        fovWideMult = clamp(fovWideMult, 1.0, 1.5);
        taczLoweringSpeed = clamp(taczLoweringSpeed, 0.5, 5.0);
        taczRunSwayIntensity = clamp(taczRunSwayIntensity, 0.0, 2.0);
        taczRecoilKickStrength = clamp(taczRecoilKickStrength, 0.0, 3.0);
        fisheyeK1 = clamp(fisheyeK1, 0.0, 0.5);
        fisheyeK2 = clamp(fisheyeK2, -0.3, 0.0);
        vignetteCosPow = clamp(vignetteCosPow, 1.0, 5.0);
        vignetteMech = clamp(vignetteMech, 0.0, 1.0);
        vignetteFloor = clamp(vignetteFloor, 0.0, 0.5);
        vignetteCenterGain = clamp(vignetteCenterGain, 1.0, 2.0);
        vignetteBlur = clamp(vignetteBlur, 0.0, 1.0);
        chromaticAberration = clamp(chromaticAberration, 0.0, 0.01);
        lensDirtIntensity = clamp(lensDirtIntensity, 0.0, 5.0);
        lensDirtVeiling = clamp(lensDirtVeiling, 0.0, 0.3);
        grainStrength = clamp(grainStrength, 0.0, 0.15);
        grainCellSize = clamp(grainCellSize, 1.0, 5.0);
        autoExposureStrength = clamp(autoExposureStrength, 0.0, 1.0);
        autoExposureSpeedDark = clamp(autoExposureSpeedDark, 0.2, 10.0);
        autoExposureSpeedBright = clamp(autoExposureSpeedBright, 0.2, 10.0);
        flashShockStrength = clamp(flashShockStrength, 0.0, 1.5);
        impactStrength = clamp(impactStrength, 0.0, 2.0);
        lowLightNoiseGain = clamp(lowLightNoiseGain, 0.0, 1.5);
        lensCondStrength = clamp(lensCondStrength, 0.0, 1.5);
        lensCleanSpeed = clamp(lensCleanSpeed, 0.0, 3.0);
        surfaceFootstepGain = clamp(surfaceFootstepGain, 0.25, 2.0);
        ghostFlareStrength = clamp(ghostFlareStrength, 0.0, 2.0);
        lensProfileStrength = clamp(lensProfileStrength, 0.0, 1.5);
        dustStrength = clamp(dustStrength, 0.0, 1.5);
        criticalStrength = clamp(criticalStrength, 0.0, 2.0);
        motionBlurStrength = clamp(motionBlurStrength, 0.0, 1.5);
        waveHeight = clamp(waveHeight, 0.0, 0.5);
        waveSpeed = clamp(waveSpeed, 0.1, 5.0);
        waveFrequency = clamp(waveFrequency, 0.1, 2.0);
        waterOpacity = clamp(waterOpacity, 0.0, 1.0);
        waterRefraction = clamp(waterRefraction, 0.0, 0.2);
        foamIntensity = clamp(foamIntensity, 0.0, 2.0);
        causticsStrength = clamp(causticsStrength, 0.0, 2.0);
        underwaterFogDensity = clamp(underwaterFogDensity, 0.0, 0.3);
        underwaterTintR = clamp(underwaterTintR, 0.0, 1.0);
        underwaterTintG = clamp(underwaterTintG, 0.0, 1.0);
        underwaterTintB = clamp(underwaterTintB, 0.0, 1.0);
    }

    /**
     * Expects min <= max; clamp(2.3, 0, 1.5) takes min(1.5, 2.3) = 1.5, then max(0, 1.5) = 1.5,
     * and clamp(-0.2, 0.1, 5) gives 0.1.
     */
    private double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }
}
