// Stand-in for Mojang brigadier (com.mojang.brigadier).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
