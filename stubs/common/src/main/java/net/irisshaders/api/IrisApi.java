/* Stand-in for Iris's public API (Iris is not served here), with the members that IrisCompat
 * reaches by reflection. A run or test sets the shader pack and the shadow-pass flag. */
package net.irisshaders.api;

import java.util.HashMap;
import java.util.Map;

public final class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();

    /** True while Iris renders its shadow pass. */
    public static volatile boolean shadowPass = false;
    /** Name of the shader pack in use; null when none is. */
    public static volatile String shaderPack = null;
    /** Shader options set through {@link #setShaderOption}. */
    public static final Map<String, Float> OPTIONS = new HashMap<>();

    public static IrisApi getInstance() { return INSTANCE; }

    public boolean isShaderPackInUse() { return shaderPack != null; }

    public Object getShaderPack() { return shaderPack == null ? null : new Pack(shaderPack); }

    public boolean isRenderingShadowPass() { return shadowPass; }

    public void setShaderOption(String name, float value) { OPTIONS.put(name, value); }

    public record Pack(String getName) {}
}
