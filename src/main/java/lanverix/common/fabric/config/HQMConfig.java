/*
 * Keeps the mod's settings in one shared instance, including the hardcore lives limit and the
 * default lives.
 */
package lanverix.common.fabric.config;

/**
 * The settings of the mod.
 */
public class HQMConfig {
    private static final HQMConfig INSTANCE = new HQMConfig();

    public final HardcoreSettings Hardcore = new HardcoreSettings();

    public static HQMConfig getInstance() {
        return INSTANCE;
    }

    public static class HardcoreSettings {
        public int MAX_LIVES = 10;
        /**
         * The lives that /hqm reset sets for each target player.
         */
        public int DEFAULT_LIVES = 3;
    }
}
