// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.pokemon.evolution;

/** One way a form evolves; its id names the resulting species. */
public interface Evolution {
    String getId();
}
