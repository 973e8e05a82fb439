// Stand-in for Fabric's ClientModInitializer (the "client" entrypoint). Not the real class.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
