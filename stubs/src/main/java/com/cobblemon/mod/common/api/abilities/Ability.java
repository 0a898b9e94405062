// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.abilities;

public final class Ability {
    private final String name;

    public Ability(String name) {
        this.name = name;
    }

    /** Ability id, e.g. "static". */
    public String getName() {
        return name;
    }
}
