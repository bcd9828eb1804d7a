/*
 * Talks to the Iris shader API only through reflection, so the mod still runs when Iris is absent;
 * each failed lookup or call ends in false or in doing nothing. The API instance and method
 * handles are found lazily and cached in static fields that the methods share. isShaderActive
 * needs the config's syncWithShader flag and a pack in use. isValnorexShaderActive adds a check on
 * the pack's name, and applyShaderOverrides pushes two config values only when both checks pass.
 */
package dev.valnorex.compat;

import dev.valnorex.config.ValnorexConfig;

import java.lang.reflect.Method;

public class IrisCompat {
    /**
     * Null until initIris first runs, then true or false; callers test only for null, so a failed
     * probe is never repeated.
     */
    private static Boolean irisAvailable = null;
    private static Object irisApi = null;

    private static Method isShaderPackInUse = null;
    private static Method getShaderPack = null;
    private static Method setShaderOption = null;

    public static boolean isShaderActive() {
        if (!ValnorexConfig.loadCached().syncWithShader) return false;
        if (irisAvailable == null) initIris();
        if (irisApi == null || isShaderPackInUse == null) return false;
        try {
            return (Boolean) isShaderPackInUse.invoke(irisApi);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValnorexShaderActive() {
        if (!isShaderActive()) return false;
        try {
            Object shaderPack = getShaderPack.invoke(irisApi);
            if (shaderPack == null) return false;
            String name = shaderPack.getClass().getMethod("getName").invoke(shaderPack).toString().toLowerCase();
            // Example: a pack named "Valnorex_BodyCam" lowercases to "valnorex_bodycam" and
            // matches on "valnorex"; "body_cam" alone needs the underscore.
            return name.contains("valnorex") || name.contains("body_cam") || name.contains("gopro");
        } catch (Exception e) {
            return false;
        }
    }

    public static void applyShaderOverrides(ValnorexConfig config) {
        if (!isValnorexShaderActive()) return;
        if (setShaderOption == null) initShaderOptions();
        if (setShaderOption == null) return;

        try {
            // The float casts matter: the method was resolved with a float parameter, and
            // reflective invoke will not narrow a boxed Double to float.
            setShaderOption.invoke(irisApi, "valnorex_motionBlur", (float) config.motionBlurBoost);
            setShaderOption.invoke(irisApi, "valnorex_sway", (float) config.swayIntensity);
        } catch (Exception ignored) {}
    }

    private static void initIris() {
        try {
            Class<?> irisClass = Class.forName("net.irisshaders.api.IrisApi");
            irisApi = irisClass.getMethod("getInstance").invoke(null);
            isShaderPackInUse = irisClass.getMethod("isShaderPackInUse");
            getShaderPack = irisClass.getMethod("getShaderPack");
            irisAvailable = true;
        } catch (Exception e) {
            irisAvailable = false;
        }
    }

    private static void initShaderOptions() {
        try {
            Class<?> irisClass = Class.forName("net.irisshaders.api.IrisApi");
            setShaderOption = irisClass.getMethod("setShaderOption", String.class, float.class);
        } catch (Exception ignored) {}
    }

    public static boolean isRenderingShadowPass() {
        if (irisAvailable == null) initIris();
        if (irisApi == null) return false;
        try {
            // Unlike isShaderActive, this ignores syncWithShader and resolves the method again on
            // each call instead of caching it.
            Class<?> irisClass = Class.forName("net.irisshaders.api.IrisApi");
            Method m = irisClass.getMethod("isRenderingShadowPass");
            return (Boolean) m.invoke(irisApi);
        } catch (Exception e) {
            return false;
        }
    }
}
