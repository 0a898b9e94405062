// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.types;

public final class ElementalType {
    private final String name;

    public ElementalType(String name) {
        this.name = name;
    }

    /** Lower-case id, e.g. "fire". */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
