// Stand-in for Minecraft's OperatorList (class_3326; the members of ServerConfigList, class_3331): operators by profile id.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_3326 {
    private final Map<UUID, class_3327> entries = new HashMap<>();

    public void method_14633(class_3327 entry) {
        entries.put(entry.profile.getId(), entry);
    }

    public void method_14635(GameProfile profile) {
        entries.remove(profile.getId());
    }

    public class_3327 method_14640(GameProfile profile) {
        return entries.get(profile.getId());
    }
}
