// Stand-in for Minecraft's TypedActionResult (class_1271).
package net.minecraft;

/**
 * Each factory drops its value and its result kind, unlike Minecraft's TypedActionResult, which
 * keeps both.
 */
public class class_1271<T> {
    public static <T> class_1271<T> method_22428(T value) {
        return new class_1271<>();
    }

    public static <T> class_1271<T> method_22430(T value) {
        return new class_1271<>();
    }

    public static <T> class_1271<T> method_22431(T value) {
        return new class_1271<>();
    }

}
