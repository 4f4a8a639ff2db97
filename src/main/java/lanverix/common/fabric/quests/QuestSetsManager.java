package lanverix.common.fabric.quests;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The sets of a book and all their quests by id.
 */
public class QuestSetsManager {
    public final List<QuestSet> questSets = new ArrayList<>();
    public final Map<UUID, Quest> quests = new LinkedHashMap<>();
}
