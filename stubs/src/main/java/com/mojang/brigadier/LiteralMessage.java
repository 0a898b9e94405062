// Stand-in for Mojang brigadier (com.mojang.brigadier).
package com.mojang.brigadier;

public record LiteralMessage(String getString) implements Message {
    @Override public String toString() { return getString; }
}
