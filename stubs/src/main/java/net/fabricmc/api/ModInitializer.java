// Stand-in for Fabric Loader's ModInitializer: a `main` entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
