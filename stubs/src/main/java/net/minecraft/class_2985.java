// Stand-in for Minecraft's PlayerAdvancementTracker (class_2985): a player's progress; completing an advancement
// fires Architectury's PLAYER_ADVANCEMENT.
package net.minecraft;

import dev.architectury.event.events.common.PlayerEvent;

import java.util.HashMap;
import java.util.Map;

public class class_2985 {
    private final class_3222 owner;
    private final Map<class_2960, class_167> progress = new HashMap<>();

    public class_2985(class_3222 owner) {
        this.owner = owner;
    }

    public boolean method_12878(class_8779 advancement, String criterion) {
        class_167 progress = method_12882(advancement);
        if (!progress.method_743(criterion)) return false;
        // Completing only fires the event here, with none of the rewards or chat announcement that
        // the game gives.
        if (progress.method_740()) PlayerEvent.PLAYER_ADVANCEMENT.invoker().award(owner, advancement);
        return true;
    }

    public class_167 method_12882(class_8779 advancement) {
        return progress.computeIfAbsent(advancement.comp_1919(), id -> new class_167(advancement.comp_1920().comp_1915().keySet()));
    }
}
