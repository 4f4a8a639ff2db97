// Stand-in for Fabric Loader's FabricLoader: the run directory that the launcher set.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of("run");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public static void setGameDir(Path gameDir) {
        INSTANCE.gameDir = gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}
