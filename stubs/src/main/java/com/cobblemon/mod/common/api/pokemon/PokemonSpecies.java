// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.pokemon;

import static com.cobblemon.mod.common.api.types.ElementalTypes.*;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Species;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

/** The small species table of the stand-in. */
public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();
    private final Map<String, Species> byName = new LinkedHashMap<>();

    /**
     * The table holds only these twelve species, each with a single ability and a short move list,
     * whereas Cobblemon fills its species registry from data files.
     */
    private PokemonSpecies() {
        add("Bulbasaur", 1, GRASS, POISON, 45, false, List.of("ivysaur"), "overgrow", "vinewhip", "tackle");
        add("Charmander", 4, FIRE, null, 39, false, List.of("charmeleon"), "blaze", "ember", "scratch");
        add("Charizard", 6, FIRE, FLYING, 78, false, List.of(), "blaze", "flamethrower", "airslash");
        add("Squirtle", 7, WATER, null, 44, false, List.of("wartortle"), "torrent", "watergun", "tackle");
        add("Pikachu", 25, ELECTRIC, null, 35, false, List.of("raichu"), "static", "thunderbolt", "quickattack");
        add("Raichu", 26, ELECTRIC, null, 60, false, List.of(), "static", "thunderbolt", "irontail");
        add("Magikarp", 129, WATER, null, 20, false, List.of("gyarados"), "swiftswim", "splash", "tackle");
        add("Gyarados", 130, WATER, FLYING, 95, false, List.of(), "intimidate", "waterfall", "crunch");
        add("Eevee", 133, NORMAL, null, 55, false, List.of("vaporeon", "jolteon", "flareon"), "runaway", "tackle", "quickattack");
        add("Snorlax", 143, NORMAL, null, 160, false, List.of(), "thickfat", "bodyslam", "rest");
        add("Mewtwo", 150, PSYCHIC, null, 106, true, List.of(), "pressure", "psychic", "aurasphere");
        add("Rayquaza", 384, DRAGON, FLYING, 105, true, List.of(), "airlock", "dragonascent", "outrage");
    }

    private void add(String name, int dex, ElementalType primary, @Nullable ElementalType secondary, int baseHp,
                     boolean legendary, List<String> evolvesInto, String ability, String... moves) {
        byName.put(name.toLowerCase(Locale.ROOT),
            new Species(name, dex, primary, secondary, baseHp, legendary, evolvesInto, List.of(ability), List.of(moves)));
    }

    /** Case-insensitive; null for a species the table lacks. */
    public @Nullable Species getByName(String name) {
        return byName.get(name.toLowerCase(Locale.ROOT));
    }
}
