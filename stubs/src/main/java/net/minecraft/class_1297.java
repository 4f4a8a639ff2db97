// Stand-in for Minecraft's Entity (class_1297).
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1297 {
    private final class_1299<?> type;
    protected final class_1937 field_6002;
    protected UUID field_6021 = UUID.randomUUID();
    private class_243 pos = new class_243(0, 0, 0);
    private final Set<String> commandTags = new HashSet<>();
    private boolean removed;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.field_6002 = world;
    }

    public UUID method_5667() {
        return field_6021;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_1937 method_37908() {
        return field_6002;
    }

    public MinecraftServer method_5682() {
        return field_6002.method_8503();
    }

    public class_2561 method_5477() {
        return class_2561.method_43471(class_7923.field_41177.method_10221(type).method_42093("entity"));
    }

    public double method_23317() {
        return pos.field_1352;
    }

    public double method_23318() {
        return pos.field_1351;
    }

    public double method_23321() {
        return pos.field_1350;
    }

    public class_243 method_19538() {
        return pos;
    }

    public void method_33574(class_243 pos) {
        this.pos = pos;
    }

    public class_2168 method_5671() {
        return new class_2168(message -> { }, (class_3218) field_6002, 0, method_5682(), this);
    }

    public Set<String> method_5752() {
        return commandTags;
    }

    /**
     * Any number of tags is accepted here, unlike Minecraft's Entity, which refuses a new tag once
     * 1024 are held.
     */
    public boolean method_5780(String tag) {
        return commandTags.add(tag);
    }

    public boolean method_5738(String tag) {
        return commandTags.remove(tag);
    }

    public class_8109 method_48923() {
        return new class_8109();
    }

    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public void method_5694(class_1657 player) {
    }

    public boolean method_31481() {
        return removed;
    }

    public void method_31472() {
        removed = true;
    }
}
