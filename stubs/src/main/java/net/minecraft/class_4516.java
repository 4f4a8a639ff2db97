// Stand-in for Minecraft's TestContext (class_4516): a test structure at (0, 64, 0) in the world; positions are
// relative to it. Stand-in-only: the constructor and isComplete().
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public class class_4516 {
    private static final class_2338 ORIGIN = new class_2338(0, 64, 0);
    private final class_3218 world;
    private boolean complete;

    public class_4516(class_3218 world) {
        this.world = world;
    }

    public boolean isComplete() {
        return complete;
    }

    public class_3218 method_35943() {
        return world;
    }

    public class_2338 method_36052(class_2338 pos) {
        // Only adds the origin; the game's TestContext also applies the test structure's rotation.
        return ORIGIN.method_10069(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    public class_243 method_35978(class_243 pos) {
        return pos.method_1031(ORIGIN.method_10263(), ORIGIN.method_10264(), ORIGIN.method_10260());
    }

    public void method_35984(class_2338 pos, class_2248 block) {
        world.method_8652(method_36052(pos), block.method_9564(), 3);
    }

    public class_2586 method_36014(class_2338 pos) {
        return world.method_8321(method_36052(pos));
    }

    public <E extends class_1308> E method_36009(class_1299<E> type, class_2338 pos) {
        E entity = type.method_5883(world);
        entity.method_33574(class_243.method_24955(method_36052(pos)));
        world.method_8649(entity);
        return entity;
    }

    // A creative player named "test-mock-player" with a new id, added to the server's players.
    public class_3222 method_51891() {
        class_3222 player = new class_3222(world.method_8503(), world, new GameProfile(UUID.randomUUID(), "test-mock-player"));
        player.method_7336(class_1934.field_9220);
        world.method_8503().method_3760().method_14570(player);
        return player;
    }

    public void method_35995(String message) {
        throw new class_4512(message);
    }

    public void method_36036() {
        complete = true;
    }
}
