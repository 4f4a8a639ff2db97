package lanverix.common.fabric.death;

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

    public void increaseDeath(DeathType type, int amount, boolean sync) {
        deaths.merge(type, amount, Integer::sum);
    }

    public int getDeaths(DeathType type) {
        return deaths.getOrDefault(type, 0);
    }

}
