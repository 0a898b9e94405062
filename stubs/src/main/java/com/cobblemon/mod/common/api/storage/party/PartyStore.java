// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;

/** Fixed slots; empty slots are null. */
public class PartyStore implements Iterable<Pokemon> {
    private final UUID uuid;
    private final Pokemon[] slots = new Pokemon[6];

    public PartyStore(UUID uuid) {
        this.uuid = uuid;
    }

    /** The slot count, not the number of Pokémon. */
    public int size() {
        return slots.length;
    }

    public @Nullable Pokemon get(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : null;
    }

    /** Puts the Pokémon into the first empty slot; false when the party is full. */
    public boolean add(Pokemon pokemon) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = pokemon;
                return true;
            }
        }
        return false;
    }

    @Override
    public Iterator<Pokemon> iterator() {
        return Arrays.stream(slots).filter(Objects::nonNull).iterator();
    }
}
