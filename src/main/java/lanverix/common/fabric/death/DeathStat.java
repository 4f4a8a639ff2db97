package lanverix.common.fabric.death;

import lanverix.common.fabric.LanverixFabric;
import lanverix.common.fabric.network.NetworkManager;
import lanverix.common.fabric.network.message.DeathStatsMessage;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

/**
 * How often a player died, by kind of death.
 */
public class DeathStat {
    private final UUID playerId;
    final Map<DeathType, Integer> deaths = new EnumMap<>(DeathType.class);

    public DeathStat(UUID playerId) {
        this.playerId = playerId;
    }

    public UUID getPlayerId() {
        return playerId;
    }

    /** Counts deaths of a kind; with sync, the online players are sent the new statistics. */
    public void increaseDeath(DeathType type, int amount, boolean sync) {
        deaths.merge(type, amount, Integer::sum);
        if (sync && LanverixFabric.server != null) {
            LanverixFabric.server.method_3760().method_14571().forEach(online -> NetworkManager.sendToPlayer(new DeathStatsMessage(false), online));
        }
    }

    public int getDeaths(DeathType type) {
        return deaths.getOrDefault(type, 0);
    }

}
