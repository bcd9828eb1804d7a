/* Stand-in for Minecraft's ResourceManager (net.minecraft.server.packs.resources.ResourceManager),
 * not served here: assets/<ns>/<path> from the classpath. */
package net.minecraft.server.packs.resources;

import java.util.Optional;

public interface ResourceManager extends ResourceProvider {
    static ResourceManager classpath() {
        return id -> Optional.ofNullable(ResourceManager.class.getClassLoader()
                .getResource("assets/" + id.m_135827_() + "/" + id.m_135815_())).map(Resource::new);
    }
}
