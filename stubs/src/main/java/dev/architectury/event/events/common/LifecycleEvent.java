// Stand-in for Architectury's LifecycleEvent, over MinecraftServer and Minecraft's ServerWorld (class_3218).
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Architectury has more lifecycle events, such as SERVER_STOPPED; only three are stubbed.
 */
public interface LifecycleEvent {
    Event<ServerState> SERVER_STARTED = EventFactory.createLoop();
    Event<ServerState> SERVER_STOPPING = EventFactory.createLoop();
    Event<ServerLevelState> SERVER_LEVEL_SAVE = EventFactory.createLoop();

    interface ServerState {
        void stateChanged(MinecraftServer server);
    }

    interface ServerLevelState {
        void act(class_3218 world);
    }
}
