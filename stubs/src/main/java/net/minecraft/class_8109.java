// Stand-in for Minecraft's DamageSources (class_8109).
package net.minecraft;

public class class_8109 {
    public class_1282 method_48802(class_1657 attacker) {
        return new class_1282("player", attacker);
    }

    /**
     * This returns a new source on every call, whereas Minecraft keeps one cached generic source.
     */
    public class_1282 method_48830() {
        return new class_1282("generic", null);
    }
}
