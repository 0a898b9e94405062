// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.api.events.Cancelable;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.world.item.ItemStack;

public interface HeldItemEvent {
    Pokemon getPokemon();

    /** Posted by Pokemon.swapHeldItem: receiving is the new item, returning the one taken off. */
    class Pre extends Cancelable implements HeldItemEvent {
        private final Pokemon pokemon;
        private final ItemStack receiving;
        private final ItemStack returning;
        private final boolean decrement;

        public Pre(Pokemon pokemon, ItemStack receiving, ItemStack returning, boolean decrement) {
            this.pokemon = pokemon;
            this.receiving = receiving;
            this.returning = returning;
            this.decrement = decrement;
        }

        @Override
        public Pokemon getPokemon() {
            return pokemon;
        }

        public ItemStack getReceiving() {
            return receiving;
        }

        public ItemStack getReturning() {
            return returning;
        }
    }
}
