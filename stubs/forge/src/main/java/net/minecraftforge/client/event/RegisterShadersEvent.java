/* Stand-in for Forge's RegisterShadersEvent (net.minecraftforge.client.event.RegisterShadersEvent), not served here. */
package net.minecraftforge.client.event;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.eventbus.api.Event;

public class RegisterShadersEvent extends Event {
    private final ResourceProvider provider;
    private final List<ShaderInstance> shaders;

    /** shaders: the game's list of loaded core shaders. */
    public RegisterShadersEvent(ResourceProvider provider, List<ShaderInstance> shaders) { this.provider = provider; this.shaders = shaders; }

    public ResourceProvider getResourceProvider() { return provider; }

    /** Keeps the shader and hands it to the mod's onLoaded. */
    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        shaders.add(shader);
        // Called at once; Forge calls it after the reload builds every shader.
        onLoaded.accept(shader);
    }
}
