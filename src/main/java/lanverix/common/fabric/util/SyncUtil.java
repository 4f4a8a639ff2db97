package lanverix.common.fabric.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.UUID;

import net.minecraft.class_2540;

/**
 * Reads and writes synced data: strings longer than a buffer's string may be, in chunks, and the fields of JSON
 * sent by a client, which may be anything.
 */
public final class SyncUtil {
    private static final int CHUNK = 32767;

    private SyncUtil() {
    }

    public static void writeLargeString(String string, class_2540 buf) {
        int chunks = 0;
        for (int start = 0; start < string.length(); start = end(string, start)) chunks++;
        buf.method_53002(chunks);
        for (int start = 0; start < string.length(); start = end(string, start)) {
            buf.method_10814(string.substring(start, end(string, start)));
        }
    }

    /** Where the chunk that starts at start ends, never between the two halves of a surrogate pair. */
    private static int end(String string, int start) {
        int end = Math.min(string.length(), start + CHUNK);
        return end < string.length() && Character.isHighSurrogate(string.charAt(end - 1)) ? end - 1 : end;
    }

    public static String readLargeString(class_2540 buf) {
        int chunks = buf.readInt();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chunks; i++) builder.append(buf.method_19772());
        return builder.toString();
    }

    /** The JSON object in data, or null when data is not one. */
    public static JsonObject parseObject(String data) {
        try {
            JsonElement json = JsonParser.parseString(data);
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The number under key, or null when there is none. */
    public static Number getNumber(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber() ? element.getAsNumber() : null;
    }

    /** The UUID under key, or null when there is none. */
    public static UUID getUuid(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) return null;
        try {
            return UUID.fromString(element.getAsString());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
