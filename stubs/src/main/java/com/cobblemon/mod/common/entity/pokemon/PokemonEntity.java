// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.UUID;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** A Pokémon out in the world; battleId is set while it is sent out in a battle. */
public class PokemonEntity extends LivingEntity {
    /** Registered as cobblemon:pokemon so saved entities load back. */
    public static final EntityType<PokemonEntity> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
        ResourceLocation.parse("cobblemon:pokemon"),
        EntityType.Builder.<PokemonEntity>of(PokemonEntity::new, MobCategory.CREATURE).sized(0.6f, 0.6f).build("pokemon"));

    private Pokemon pokemon;
    private @Nullable UUID ownerUUID;
    private @Nullable UUID battleId;

    public PokemonEntity(EntityType<? extends PokemonEntity> type, Level level) {
        super(type, level);
        this.pokemon = new Pokemon();
    }

    public PokemonEntity(Level level, Pokemon pokemon, @Nullable UUID ownerUUID) {
        this(TYPE, level);
        this.pokemon = pokemon;
        this.ownerUUID = ownerUUID;
        pokemon.setEntity(this);
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    public @Nullable UUID getOwnerUUID() {
        return ownerUUID;
    }

    public @Nullable UUID getBattleId() {
        return battleId;
    }

    public void setBattleId(@Nullable UUID battleId) {
        this.battleId = battleId;
    }

    /** Battles do not outlive a reload, so the battle id is not saved. */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putString("Pokemon", pokemon.saveToJSON(level().registryAccess(), new JsonObject()).toString());
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Pokemon")) {
            JsonObject json = JsonParser.parseString(tag.getString("Pokemon")).getAsJsonObject();
            pokemon = Pokemon.Companion.loadFromJSON(level().registryAccess(), json);
            pokemon.setEntity(this);
        }
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }
}
