// Stand-in for Mojang brigadier (com.mojang.brigadier).
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();
    int getCursor();
}
