// Stand-in for Architectury's TickEvent, over Minecraft's PlayerEntity (class_1657) and MinecraftServer.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.class_1657;
import net.minecraft.server.MinecraftServer;

/**
 * Pre-tick events, such as Architectury's PLAYER_PRE, are not stubbed.
 */
public interface TickEvent {
    Event<Player> PLAYER_POST = EventFactory.createLoop();
    Event<Server> SERVER_POST = EventFactory.createLoop();

    interface Player {
        void tick(class_1657 player);
    }

    interface Server {
        void tick(MinecraftServer server);
    }
}
