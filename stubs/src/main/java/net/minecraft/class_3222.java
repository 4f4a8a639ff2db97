// Stand-in for Minecraft's ServerPlayerEntity (class_3222).
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public final class_3225 field_13974 = new class_3225(this);

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
    }

    public boolean method_7336(class_1934 gameMode) {
        if (field_13974.gameMode == gameMode) return false;
        // Only stores the mode; the game also updates the player's abilities and tells the client.
        field_13974.gameMode = gameMode;
        return true;
    }

    @Override
    public boolean method_7337() {
        return field_13974.gameMode == class_1934.field_9220;
    }

    public class_3218 method_51469() {
        return (class_3218) field_6002;
    }

    @Override
    public class_2168 method_5671() {
        return new class_2168(message -> method_7353(message, false), method_51469(), field_13995.method_3835(method_7334()), field_13995, this);
    }
}
