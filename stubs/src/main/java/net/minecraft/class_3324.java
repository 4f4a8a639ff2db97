// Stand-in for Minecraft's PlayerManager (class_3324): the players, the operators and the advancement trackers.
package net.minecraft;

import dev.architectury.event.events.common.PlayerEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();
    private final class_3326 operators = new class_3326();
    private final Map<UUID, class_2985> advancementTrackers = new HashMap<>();

    public List<class_3222> method_14571() {
        return players;
    }

    // Takes only the player, where the game also takes its connection and client data.
    public void method_14570(class_3222 player) {
        players.add(player);
        PlayerEvent.PLAYER_JOIN.invoker().join(player);
    }

    public class_3222 method_14602(UUID id) {
        return players.stream().filter(player -> player.method_5667().equals(id)).findFirst().orElse(null);
    }

    public class_3222 method_14566(String name) {
        return players.stream().filter(player -> player.method_7334().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public class_3326 method_14603() {
        return operators;
    }

    public class_2985 method_14578(class_3222 player) {
        return advancementTrackers.computeIfAbsent(player.method_5667(), id -> new class_2985(player));
    }
}
