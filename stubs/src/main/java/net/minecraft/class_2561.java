// Stand-in for Minecraft's Text (class_2561): a literal or a translatable text.
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message {
    static class_5250 method_43470(String text) {
        return new class_5250(new class_8828.class_2585(text));
    }

    static class_5250 method_43471(String key) {
        return new class_5250(new class_2588(key));
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(new class_2588(key, args));
    }

    class_7417 method_10851();

    @Override
    default String getString() {
        // Gives only the content; the game's getString also appends sibling texts.
        return method_10851().asString();
    }
}
