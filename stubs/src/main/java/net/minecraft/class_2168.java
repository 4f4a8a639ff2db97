// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, with which permission level,
// and where its feedback goes.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/**
 * method_9226 ignores broadcastToOps, so no feedback reaches ops, and a source without an entity
 * is always named Server, unlike the game, where feedback can reach ops and each source carries
 * its own name.
 */
public class class_2168 {
    private static final SimpleCommandExceptionType REQUIRES_PLAYER =
            new SimpleCommandExceptionType(class_2561.method_43470("A player is required to run this command here"));
    private final class_2165 output;
    private final class_3218 world;
    private final int level;
    private final MinecraftServer server;
    private final class_1297 entity;

    public class_2168(class_2165 output, class_3218 world, int level, MinecraftServer server, class_1297 entity) {
        this.output = output;
        this.world = world;
        this.level = level;
        this.server = server;
        this.entity = entity;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public class_2168 method_9206(int level) {
        return new class_2168(output, world, level, server, entity);
    }

    public class_2168 method_36321(class_2165 output) {
        return new class_2168(output, world, level, server, entity);
    }

    public class_3222 method_44023() {
        return entity instanceof class_3222 player ? player : null;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 player) return player;
        throw REQUIRES_PLAYER.create();
    }

    public String method_9214() {
        return entity == null ? "Server" : entity.method_5477().getString();
    }

    public class_243 method_9222() {
        return entity == null ? new class_243(0, 0, 0) : entity.method_19538();
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (output.method_9200()) output.method_43496(feedback.get());
    }

    public void method_9213(class_2561 message) {
        if (output.method_9202()) output.method_43496(message);
    }
}
