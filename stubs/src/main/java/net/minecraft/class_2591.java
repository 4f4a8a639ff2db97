// Stand-in for Minecraft's BlockEntityType (class_2591), with its Builder (class_2591.class_2592) and
// BlockEntityFactory (class_2591.class_5559).
package net.minecraft;

public final class class_2591<T extends class_2586> {
    public static final class class_2592<T extends class_2586> {
        public static <T extends class_2586> class_2592<T> method_20528(class_5559<? extends T> factory, class_2248... blocks) {
            return new class_2592<>();
        }

        // The parameter stands for the data fixer type, always null here.
        public class_2591<T> method_11034(Object type) {
            return new class_2591<>();
        }
    }

    @FunctionalInterface
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }
}
