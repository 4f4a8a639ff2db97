// Stand-in for Minecraft's RecipeType (class_3956): CRAFTING.
package net.minecraft;

public final class class_3956<T extends class_1860<?>> {
    public static final class_3956<class_3955> field_17545 = new class_3956<>();

    private class_3956() {
    }
}
