/* Stand-in for Fabric Loader's ClientModInitializer, not served here: the "client" entrypoint type. */
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
