// Stand-in for Minecraft's TranslatableTextContent (class_2588): translated with the assets/<namespace>/lang/en_us.json
// files on the classpath, else shown as its key; arguments fill %s.
package net.minecraft;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class class_2588 implements class_7417 {
    private static Map<String, String> translations;
    private final String key;
    private final Object[] args;

    public class_2588(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    public String method_11022() {
        return key;
    }

    @Override
    public String asString() {
        if (translations == null) {
            translations = new HashMap<>();
            class_3300.find("assets", "lang").forEach((id, json) -> {
                if (id.method_12832().equals("en_us")) json.getAsJsonObject().asMap().forEach((key, text) -> translations.put(key, text.getAsString()));
            });
        }
        Object[] formatArgs = Arrays.stream(args).map(arg -> arg instanceof class_2561 text ? text.getString() : arg).toArray();
        // String.format throws on a bad pattern or too few arguments, where the game's
        // TranslatableTextContent falls back to showing the key.
        return String.format(translations.getOrDefault(key, key), formatArgs);
    }
}
