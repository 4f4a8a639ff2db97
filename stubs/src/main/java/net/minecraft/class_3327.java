// Stand-in for Minecraft's OperatorEntry (class_3327): an operator's profile and permission level.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3327 {
    final GameProfile profile;
    private final int permissionLevel;

    public class_3327(GameProfile profile, int permissionLevel, boolean bypassesPlayerLimit) {
        this.profile = profile;
        this.permissionLevel = permissionLevel;
    }

    public int method_14623() {
        return permissionLevel;
    }
}
