// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import java.util.Set;

public class FormData {
    private final Set<Evolution> evolutions;

    public FormData(Set<Evolution> evolutions) {
        this.evolutions = evolutions;
    }

    public Set<Evolution> getEvolutions() {
        return evolutions;
    }
}
