// Stand-in for Brigadier's Message: a text that commands report.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
