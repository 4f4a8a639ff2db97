// Stand-in for Minecraft's PlayerInventory (class_1661): the 36 main slots; the selected slot is the main hand.
package net.minecraft;

public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public int field_7545;

    // Fills stacks of the same item first, then empty slots; shrinks the given stack by what went in.
    public boolean method_7394(class_1799 stack) {
        int before = stack.method_7947();
        for (int i = 0; i < 2 * field_7547.size() && !stack.method_7960(); i++) {
            class_1799 slot = field_7547.get(i % field_7547.size());
            boolean merge = i < field_7547.size();
            if (merge ? slot.method_7960() || !class_1799.method_31577(slot, stack) : !slot.method_7960()) continue;
            int moved = Math.min(stack.method_7947(), stack.method_7914() - slot.method_7947());
            if (moved <= 0) continue;
            if (merge) {
                slot.method_7933(moved);
            } else {
                class_1799 placed = stack.method_7972();
                placed.method_7939(moved);
                field_7547.set(i % field_7547.size(), placed);
            }
            stack.method_7934(moved);
        }
        return stack.method_7947() < before;
    }

    @Override
    public int method_5439() {
        return field_7547.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return field_7547.get(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        field_7547.set(slot, stack);
    }

}
