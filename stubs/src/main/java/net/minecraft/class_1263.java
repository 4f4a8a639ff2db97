// Stand-in for Minecraft's Inventory (class_1263).
package net.minecraft;

public interface class_1263 {
    int method_5439();

    class_1799 method_5438(int slot);

    void method_5447(int slot, class_1799 stack);

    default boolean method_5437(int slot, class_1799 stack) {
        return true;
    }

    default int method_18861(class_1792 item) {
        int count = 0;
        for (int slot = 0; slot < method_5439(); slot++) {
            if (method_5438(slot).method_31574(item)) count += method_5438(slot).method_7947();
        }
        return count;
    }
}
