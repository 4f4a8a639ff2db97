// Stand-in for Minecraft's AdvancementProgress (class_167): done when every criterion is obtained.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_167 {
    private final Set<String> remaining;

    public class_167(Set<String> criteria) {
        this.remaining = new HashSet<>(criteria);
    }

    public boolean method_743(String criterion) {
        return remaining.remove(criterion);
    }

    public boolean method_740() {
        return remaining.isEmpty();
    }
}
