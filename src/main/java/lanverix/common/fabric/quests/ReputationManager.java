/*
 * Looks up a book's reputations by id, keeping the order in which they were added.
 */
package lanverix.common.fabric.quests;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reputations of a book by their id.
 */
public class ReputationManager {
    private final Map<String, Reputation> reputations = new LinkedHashMap<>();

    public void add(Reputation reputation) {
        // An id added again replaces the earlier reputation.
        reputations.put(reputation.getId(), reputation);
    }

    public Reputation get(String id) {
        return reputations.get(id);
    }

    public Collection<Reputation> getReputations() {
        return reputations.values();
    }

    public int size() {
        return reputations.size();
    }
}
