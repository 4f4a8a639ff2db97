// Stand-in for Minecraft's MutableText (class_5250).
package net.minecraft;

public class class_5250 implements class_2561 {
    private final class_7417 content;

    public class_5250(class_7417 content) {
        this.content = content;
    }

    @Override
    public class_7417 method_10851() {
        return content;
    }
}
