// Stand-in for Minecraft's MinecraftServer: the overworld, nether and end, the players, the commands, the
// advancements and recipes. Stand-in-only: the constructor, start(), tick() and stop(), which fire Architectury's
// lifecycle, command registration and tick events.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.TickEvent;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1863;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_3327;
import net.minecraft.class_5218;
import net.minecraft.class_5268;
import net.minecraft.class_5321;
import net.minecraft.class_7157;

public class MinecraftServer {
    private final Path runDirectory;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_5268 properties = new class_5268();
    private final class_3324 playerManager = new class_3324();
    private class_2170 commandManager;
    private class_2989 advancementLoader;
    private class_1863 recipeManager;
    private int playerIdleTimeout;

    public MinecraftServer(Path runDirectory) {
        this.runDirectory = runDirectory;
    }

    public void start() {
        for (class_5321<class_1937> key : List.of(class_1937.field_25179, class_1937.field_25180, class_1937.field_25181)) {
            worlds.put(key, new class_3218(this, key, properties));
        }
        advancementLoader = new class_2989();
        recipeManager = new class_1863();
        commandManager = new class_2170();
        // SERVER_STARTED follows, but Architectury's SERVER_STARTING is never fired.
        CommandRegistrationEvent.EVENT.invoker().register(commandManager.method_9235(), new class_7157() { }, class_2170.class_5364.field_25421);
        LifecycleEvent.SERVER_STARTED.invoker().stateChanged(this);
    }

    public void tick() {
        // Only the shared time counter advances; unlike Minecraft, no world, entity or player is
        // ticked.
        properties.method_29034(properties.method_188() + 1);
        for (class_3222 player : playerManager.method_14571()) {
            TickEvent.PLAYER_POST.invoker().tick(player);
        }
        TickEvent.SERVER_POST.invoker().tick(this);
    }

    public void stop() {
        // Level saves fire before SERVER_STOPPING here, while in Minecraft Architectury fires
        // stopping first; SERVER_STOPPED never fires.
        for (class_3218 world : worlds.values()) {
            LifecycleEvent.SERVER_LEVEL_SAVE.invoker().act(world);
        }
        LifecycleEvent.SERVER_STOPPING.invoker().stateChanged(this);
    }

    public Path method_27050(class_5218 path) {
        return runDirectory.resolve("world").resolve(path.method_27423()).normalize();
    }

    public class_3218 method_30002() {
        return worlds.get(class_1937.field_25179);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    /**
     * Before start(), this and the advancement and recipe getters return null, unlike Minecraft,
     * where they exist once the server is built.
     */
    public class_2170 method_3734() {
        return commandManager;
    }

    public class_2989 method_3851() {
        return advancementLoader;
    }

    public class_1863 method_3772() {
        return recipeManager;
    }

    // The console: level 4, feedback printed.
    public class_2168 method_3739() {
        return new class_2168(message -> System.out.println(message.getString()), method_30002(), 4, this, null);
    }

    public int method_3835(GameProfile profile) {
        class_3327 operator = playerManager.method_14603().method_14640(profile);
        return operator == null ? 0 : operator.method_14623();
    }

    public int method_3862() {
        return playerIdleTimeout;
    }

    public void method_3803(int minutes) {
        playerIdleTimeout = minutes;
    }
}
