/* Stand-in for Fabric API's CoreShaderRegistrationCallback, not served here: the host's context builds each program from the classpath. */
package net.fabricmc.fabric.api.client.rendering.v1;

import java.io.IOException;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

@FunctionalInterface
public interface CoreShaderRegistrationCallback {
    Event<CoreShaderRegistrationCallback> EVENT = new Event<>(ls -> ctx -> {
        for (CoreShaderRegistrationCallback l : ls) l.registerShaders(ctx);
    });

    void registerShaders(RegistrationContext context) throws IOException;

    @FunctionalInterface
    interface RegistrationContext {
        /** The host's context: loads assets/<ns>/shaders/core/<path>.json and hands the program over. */
        RegistrationContext CLASSPATH = (id, format, callback) -> callback.accept(new class_5944(id, format));

        void register(class_2960 id, class_293 vertexFormat, Consumer<class_5944> loadCallback) throws IOException;
    }
}
