// Stand-in for Minecraft's ServerAdvancementLoader (class_2989): the advancements in data/<namespace>/advancement/
// on the classpath.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2989 {
    private final Map<class_2960, class_8779> advancements = new HashMap<>();

    public class_2989() {
        class_3300.find("data", "advancement").forEach((id, json) -> advancements.put(id,
                new class_8779(id, new class_161(json.getAsJsonObject().getAsJsonObject("criteria").asMap()))));
    }

    public class_8779 method_12896(class_2960 id) {
        return advancements.get(id);
    }
}
