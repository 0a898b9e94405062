// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.HeldItemEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class Pokemon {
    public static final Companion Companion = new Companion();

    private UUID uuid = UUID.randomUUID();
    private Species species = PokemonSpecies.INSTANCE.getByName("bulbasaur");
    private int level = 1;
    private int experience = 1;
    private @Nullable MutableComponent nickname;
    /** Read and written by reflection in the mod (its name is part of the contract). */
    private ItemStack heldItem = ItemStack.EMPTY;
    private Ability ability = new Ability(species.getAbilities().get(0));
    private ElementalType teraType = species.getPrimaryType();
    private List<String> moves = new ArrayList<>(species.getMoves());
    private int currentHealth = getMaxHealth();
    private @Nullable PokemonEntity entity;

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    /** Also resets ability, tera type and moves to the species' own. */
    public void setSpecies(Species species) {
        this.species = species;
        this.ability = new Ability(species.getAbilities().get(0));
        this.teraType = species.getPrimaryType();
        this.moves = new ArrayList<>(species.getMoves());
        this.currentHealth = Math.min(currentHealth, getMaxHealth());
    }

    public FormData getForm() {
        return species.getStandardForm();
    }

    public ElementalType getPrimaryType() {
        return species.getPrimaryType();
    }

    public @Nullable ElementalType getSecondaryType() {
        return species.getSecondaryType();
    }

    public boolean isLegendary() {
        return species.isLegendary();
    }

    public int getLevel() {
        return level;
    }

    /** Sets experience to the level's threshold and keeps the health ratio. */
    public void setLevel(int level) {
        int oldMax = getMaxHealth();
        // This stub always caps levels at 100 and sets experience to level cubed (level 5 gives
        // 125), whereas Cobblemon clamps to its configured maximum level and takes the experience
        // from the species' experience group.
        this.level = Math.max(1, Math.min(100, level));
        this.experience = this.level * this.level * this.level;
        currentHealth = oldMax == 0 ? getMaxHealth() : (int) Math.round((double) currentHealth * getMaxHealth() / oldMax);
    }

    public int getExperience() {
        return experience;
    }

    /** Medium-fast curve: level n starts at n^3 experience. */
    public void addExperience(int xp) {
        experience += Math.max(0, xp);
        // The cubic threshold is fixed here for every species, while Cobblemon looks the threshold
        // up in each species' own experience group.
        while (level < 100 && experience >= (level + 1) * (level + 1) * (level + 1)) {
            int oldMax = getMaxHealth();
            level++;
            if (currentHealth > 0) currentHealth += getMaxHealth() - oldMax;
        }
    }

    public @Nullable MutableComponent getNickname() {
        return nickname;
    }

    public void setNickname(@Nullable MutableComponent nickname) {
        this.nickname = nickname;
    }

    public Ability getAbility() {
        return ability;
    }

    public ElementalType getTeraType() {
        return teraType;
    }

    public List<String> getMoves() {
        return moves;
    }

    public int getMaxHealth() {
        // Only base HP and level count here, whereas Cobblemon's HP stat also adds IVs and EVs. So
        // in this stub, two Pokémon of one species and level always share one maximum. For
        // example, base 45 at level 5 gives 2*45*5/100 + 5 + 10 = 4 + 15 = 19.
        return 2 * species.getBaseHp() * level / 100 + level + 10;
    }

    public int getCurrentHealth() {
        return currentHealth;
    }

    public void setCurrentHealth(int health) {
        currentHealth = Math.max(0, Math.min(getMaxHealth(), health));
    }

    public boolean isFainted() {
        return currentHealth <= 0;
    }

    public void heal() {
        currentHealth = getMaxHealth();
    }

    /** A copy: changing it does not change the Pokémon. */
    public ItemStack heldItem() {
        return heldItem.copy();
    }

    /** Host side: sets the item without an event. */
    public void setHeldItem(ItemStack stack) {
        heldItem = stack.copy();
    }

    /**
     * Gives the Pokémon one of the stack (shrinking it when decrement) and returns what it held.
     * Posts HELD_ITEM_PRE first; a cancelled swap changes nothing and hands the stack back.
     */
    public ItemStack swapHeldItem(ItemStack stack, boolean decrement, boolean aiCanDrop) {
        ItemStack existing = heldItem();
        HeldItemEvent.Pre event = CobblemonEvents.HELD_ITEM_PRE.post(new HeldItemEvent.Pre(this, stack, existing, decrement));
        if (event.isCanceled()) return stack;
        ItemStack giving = stack.copy();
        if (!giving.isEmpty()) giving.setCount(1);
        if (decrement) stack.shrink(1);
        heldItem = giving;
        return existing;
    }

    public @Nullable PokemonEntity getEntity() {
        return entity;
    }

    public void setEntity(@Nullable PokemonEntity entity) {
        this.entity = entity;
    }

    /** Copies every stored field, the uuid included; the entity link is not copied. */
    public Pokemon copyFrom(Pokemon other) {
        uuid = other.uuid;
        species = other.species;
        level = other.level;
        experience = other.experience;
        nickname = other.nickname == null ? null : Component.literal(other.nickname.getString());
        heldItem = other.heldItem.copy();
        ability = other.ability;
        teraType = other.teraType;
        moves = new ArrayList<>(other.moves);
        currentHealth = other.currentHealth;
        return this;
    }

    public JsonObject saveToJSON(RegistryAccess registryAccess, JsonObject json) {
        json.addProperty("UUID", uuid.toString());
        json.addProperty("Species", species.getName().toLowerCase());
        json.addProperty("Level", level);
        json.addProperty("Experience", experience);
        if (nickname != null) json.addProperty("Nickname", nickname.getString());
        if (!heldItem.isEmpty()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", BuiltInRegistries.ITEM.getKey(heldItem.getItem()).toString());
            item.addProperty("count", heldItem.getCount());
            json.add("HeldItem", item);
        }
        json.addProperty("Ability", ability.getName());
        json.addProperty("TeraType", teraType.getName());
        JsonArray moveArray = new JsonArray();
        moves.forEach(moveArray::add);
        json.add("Moves", moveArray);
        json.addProperty("Health", currentHealth);
        return json;
    }

    /** Throws on missing or malformed fields and on unknown species, types or items. */
    public Pokemon loadFromJSON(RegistryAccess registryAccess, JsonObject json) {
        Species loaded = PokemonSpecies.INSTANCE.getByName(required(json, "Species").getAsString());
        if (loaded == null) throw new IllegalArgumentException("Unknown species " + json.get("Species"));
        setSpecies(loaded);
        uuid = UUID.fromString(required(json, "UUID").getAsString());
        level = required(json, "Level").getAsInt();
        experience = required(json, "Experience").getAsInt();
        nickname = json.has("Nickname") ? Component.literal(json.get("Nickname").getAsString()) : null;
        heldItem = ItemStack.EMPTY;
        if (json.has("HeldItem")) {
            JsonObject item = json.getAsJsonObject("HeldItem");
            ResourceLocation id = ResourceLocation.parse(required(item, "id").getAsString());
            if (!BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("Unknown item " + id);
            heldItem = new ItemStack(BuiltInRegistries.ITEM.get(id), required(item, "count").getAsInt());
        }
        ability = new Ability(required(json, "Ability").getAsString());
        teraType = ElementalTypes.INSTANCE.get(required(json, "TeraType").getAsString());
        if (teraType == null) throw new IllegalArgumentException("Unknown tera type " + json.get("TeraType"));
        moves = new ArrayList<>();
        for (JsonElement move : required(json, "Moves").getAsJsonArray()) moves.add(move.getAsString());
        currentHealth = required(json, "Health").getAsInt();
        return this;
    }

    private static JsonElement required(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) throw new IllegalArgumentException("Missing " + key);
        return element;
    }

    @Override
    public String toString() {
        return species.getName() + " Lv." + level + " (" + uuid + ")";
    }

    /** Kotlin companion object, as Java callers see it. */
    public static final class Companion {
        private Companion() {
        }

        public Pokemon loadFromJSON(RegistryAccess registryAccess, JsonObject json) {
            return new Pokemon().loadFromJSON(registryAccess, json);
        }
    }
}
