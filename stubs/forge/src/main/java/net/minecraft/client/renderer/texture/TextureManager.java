/* Stand-in for Minecraft's TextureManager (net.minecraft.client.renderer.texture.TextureManager), not served here. */
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    public final Map<ResourceLocation, AbstractTexture> byPath = new LinkedHashMap<>();

    /** register(id, texture) */
    public void m_118495_(ResourceLocation id, AbstractTexture texture) { byPath.put(id, texture); }
}
