// Stand-in for Fabric's ModInitializer (the "main" entrypoint). Not the real class.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
