// Stand-in for Minecraft's TextContent (class_7417). Stand-in internal: asString() gives the content as plain text.
package net.minecraft;

public interface class_7417 {
    String asString();
}
