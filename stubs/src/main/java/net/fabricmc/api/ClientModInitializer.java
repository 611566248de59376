// Stand-in for Fabric Loader's ClientModInitializer: the host calls a mod's client entrypoint through it at start.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
