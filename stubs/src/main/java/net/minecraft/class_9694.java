// Stand-in for Minecraft's CraftingRecipeInput (class_9694): the stacks of a crafting grid.
package net.minecraft;

import java.util.List;

public final class class_9694 {
    private final List<class_1799> stacks;

    private class_9694(List<class_1799> stacks) {
        this.stacks = stacks;
    }

    public static class_9694 method_59986(int width, int height, List<class_1799> stacks) {
        return new class_9694(stacks);
    }

    public List<class_1799> method_59989() {
        return stacks;
    }
}
