// Stand-in for Minecraft's GameTestException (class_4512): a failed gametest.
package net.minecraft;

public class class_4512 extends RuntimeException {
    public class_4512(String message) {
        super(message);
    }
}
