// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.types.ElementalType;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

public class Species {
    private final String name;
    private final int nationalPokedexNumber;
    private final ElementalType primaryType;
    private final @Nullable ElementalType secondaryType;
    private final int baseHp;
    private final boolean legendary;
    private final List<String> abilities;
    private final List<String> moves;
    private final FormData standardForm;

    public Species(String name, int dex, ElementalType primaryType, @Nullable ElementalType secondaryType, int baseHp,
                   boolean legendary, List<String> evolvesInto, List<String> abilities, List<String> moves) {
        this.name = name;
        this.nationalPokedexNumber = dex;
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
        this.baseHp = baseHp;
        this.legendary = legendary;
        this.abilities = abilities;
        this.moves = moves;
        Set<Evolution> evolutions = new LinkedHashSet<>();
        for (String target : evolvesInto) evolutions.add(() -> target);
        this.standardForm = new FormData(Set.copyOf(evolutions));
    }

    /** Display name, e.g. "Pikachu". */
    public String getName() {
        return name;
    }

    public ElementalType getPrimaryType() {
        return primaryType;
    }

    public @Nullable ElementalType getSecondaryType() {
        return secondaryType;
    }

    public int getBaseHp() {
        return baseHp;
    }

    public boolean isLegendary() {
        return legendary;
    }

    public List<String> getAbilities() {
        return abilities;
    }

    public List<String> getMoves() {
        return moves;
    }

    public FormData getStandardForm() {
        return standardForm;
    }

    /**
     * Sets only the species and level, then heals, while Cobblemon's create also rolls the rest of
     * a new Pokémon, such as its moves and ability.
     */
    public Pokemon create(int level) {
        Pokemon pokemon = new Pokemon();
        pokemon.setSpecies(this);
        pokemon.setLevel(level);
        pokemon.heal();
        return pokemon;
    }

    @Override
    public String toString() {
        return name;
    }
}
