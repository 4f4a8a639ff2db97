// Stand-in for Minecraft's ComponentMap (class_9323). Stand-in internals: the components of a stack as the book
// format keeps them (component id -> JSON value, exactly as read), through the constructor and json().
package net.minecraft;

import com.google.gson.JsonObject;

public record class_9323(JsonObject json) {
}
