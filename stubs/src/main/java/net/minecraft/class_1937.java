// Stand-in for Minecraft's World (class_1937): block states and block entities by position, and the time through the
// level properties.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/**
 * method_8649 adds no entity and always returns true, and method_8652 ignores its flags and
 * updates no neighbours, returning true even for an unchanged state, unlike the game's world.
 */
public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60654("overworld"));
    public static final class_5321<class_1937> field_25180 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60654("the_nether"));
    public static final class_5321<class_1937> field_25181 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60654("the_end"));
    private static final class_7225.class_7874 REGISTRIES = new class_7225.class_7874() { };
    private final MinecraftServer server;
    private final class_5321<class_1937> key;
    private final class_5268 properties;
    private final Map<class_2338, class_2680> blockStates = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();

    protected class_1937(MinecraftServer server, class_5321<class_1937> key, class_5268 properties) {
        this.server = server;
        this.key = key;
        this.properties = properties;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    // Returns the ServerWorldProperties, where the game declares WorldProperties (class_5217).
    public class_5268 method_8401() {
        return properties;
    }

    public long method_8510() {
        return properties.method_188();
    }

    public class_1863 method_8433() {
        return server.method_3772();
    }

    // Returns the WrapperLookup, where the game returns a DynamicRegistryManager (class_5455).
    public class_7225.class_7874 method_30349() {
        return REGISTRIES;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blockStates.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        blockStates.put(pos, state);
        blockEntities.remove(pos);
        if (state.method_26204() instanceof class_2343 provider) {
            class_2586 blockEntity = provider.method_10123(pos, state);
            if (blockEntity != null) {
                blockEntities.put(pos, blockEntity);
            }
        }
        return true;
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public boolean method_8649(class_1297 entity) {
        return true;
    }
}
