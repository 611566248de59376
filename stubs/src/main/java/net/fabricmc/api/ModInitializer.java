// Stand-in for Fabric Loader's ModInitializer: the host calls a mod's main entrypoint through it at start.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
