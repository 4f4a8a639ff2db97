// Stand-in for Minecraft's Advancement (class_161): its criteria (comp_1915) by name, each as read from its JSON.
package net.minecraft;

import com.google.gson.JsonElement;

import java.util.Map;

public record class_161(Map<String, JsonElement> comp_1915) {
}
