// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.battles;

/** A choice sent to the battle engine. */
public abstract class ShowdownActionResponse {
    public abstract String toShowdownString();

    @Override
    public String toString() {
        return toShowdownString();
    }
}
