/*
 * Records once whether several companion mods are loaded and queries the Iris API only through
 * reflection, so the code has no compile-time tie to it. Both query methods fetch
 * IrisApi.getInstance on every call and return false when oculus is absent or any reflective step
 * fails.
 */
package dev.valnorex.compat;

import java.lang.reflect.Method;

import net.minecraftforge.fml.ModList;

public class ModCompat {

    /**
     * These flags are computed once when ModCompat is first initialized and never change
     * afterwards.
     */
    public static final boolean EMBEDDIUM_LOADED = ModList.get().isLoaded("embeddium");
    public static final boolean OCULUS_LOADED = ModList.get().isLoaded("oculus");
    public static final boolean OPTIFINE_LOADED = ModList.get().isLoaded("optifine");
    public static final boolean TACZ_LOADED = ModList.get().isLoaded("tacz");
    public static final boolean MOD_MENU_LOADED = ModList.get().isLoaded("modmenu");

    public static boolean isShaderActive() {
        if (OCULUS_LOADED) {
            try {
                Class<?> irisApi = Class.forName("net.irisshaders.api.IrisApi");
                Method getInstance = irisApi.getMethod("getInstance");
                Object iris = getInstance.invoke(null);
                Method getShaderPack = irisApi.getMethod("getShaderPack");
                // A non-null shader pack is taken to mean shaders are active.
                return getShaderPack.invoke(iris) != null;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean isRenderingShadowPass() {
        if (OCULUS_LOADED) {
            try {
                Class<?> irisApi = Class.forName("net.irisshaders.api.IrisApi");
                Method getInstance = irisApi.getMethod("getInstance");
                Object iris = getInstance.invoke(null);
                Method isRenderingShadow = irisApi.getMethod("isRenderingShadowPass");
                // A null result would throw NullPointerException on unboxing, which the catch
                // below turns into false.
                return (Boolean) isRenderingShadow.invoke(iris);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
