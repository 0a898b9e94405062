/*
 * Defines a player-sized battle clone that copies its creator's Cobblemon party and skin texture
 * when it is made, and lets other players battle that team through the RCT API under rules the
 * owner configures. Settings are kept twice: in synced data entries that the getters and the
 * client read, and in plain fields that startBattle, the label builder and the save method read,
 * so configure, the setters and the load method write both copies. A non-owner's interaction goes
 * through method_5688 either to the dialogue runtime or to startBattle, which checks cooldown,
 * rewards and team rules in order before starting a battle against the TrainerNPC built by
 * createTrainer. onChallengerWin and onChallengerLose pay rewards, set cooldowns and count
 * results, and createTrainer has to run again whenever the team, difficulty or name changes.
 * Everything round-trips through the save method and method_5749 as tag keys, with each Pokémon
 * stored as a JSON string.
 */
package com.ralvivel.secretbasetrainer.entity;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.gitlab.srcmc.rctapi.api.RCTApi;
import com.gitlab.srcmc.rctapi.api.ai.RCTBattleAI;
import com.gitlab.srcmc.rctapi.api.ai.config.RCTBattleAIConfig;
import com.gitlab.srcmc.rctapi.api.battle.BattleFormat;
import com.gitlab.srcmc.rctapi.api.battle.BattleRules;
import com.gitlab.srcmc.rctapi.api.trainer.TrainerBag;
import com.gitlab.srcmc.rctapi.api.trainer.TrainerNPC;
import com.gitlab.srcmc.rctapi.api.trainer.TrainerPlayer;
import com.gitlab.srcmc.rctapi.api.util.Text;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer;
import com.ralvivel.secretbasetrainer.audio.BattleMusicSender;
import com.ralvivel.secretbasetrainer.dialogue.CloneDialogueEntry;
import com.ralvivel.secretbasetrainer.dialogue.CloneDialogueRuntime;
import com.ralvivel.secretbasetrainer.progression.CloneLinkProgressSavedData;
import com.ralvivel.secretbasetrainer.progression.CloneLinkUtils;
import com.ralvivel.secretbasetrainer.registry.ModContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1277;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

public class BattleCloneEntity extends class_1297 {
    
    // Synced data
    private static final class_2940<String> OWNER_NAME = 
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13326);
    /**
     * Holds a BattleFormat constant name such as GEN_9_DOUBLES, written by configure through
     * format.name(). It starts empty; startBattle falls back to singles for an empty or unknown
     * value, while replaceTeam parses it with BattleFormat.valueOf once the clone is configured.
     */
    private static final class_2940<String> BATTLE_FORMAT = 
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13326);
    /**
     * Set true only by configure or by a saved Configured flag; while it is false, a non-owner's
     * interaction only reports that the clone is unconfigured and no battle starts.
     */
    private static final class_2940<Boolean> CONFIGURED = 
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13323);
    /**
     * Empty Optional by default; getOwnerUUID turns that into null, and both the owner check in
     * method_5688 and the save method skip a missing owner.
     */
    private static final class_2940<Optional<UUID>> OWNER_UUID = 
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13313);

    /**
     * Label for the clone: the constructor sets a configure prompt, updateDisplayName rebuilds it
     * from the rules, and the save and load methods copy it verbatim rather than rebuilding it.
     */
    private static final class_2940<String> DISPLAY_NAME = 
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13326);

    // Owner skin properties captured from the clone owner at creation time
	private static final class_2940<String> OWNER_TEXTURE_VALUE = 
			class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13326);
	/**
	 * Stays "" when the owner's textures property had no signature; buildCachedOwnerProfile then
	 * attaches an unsigned property instead of a signed one.
	 */
	private static final class_2940<String> OWNER_TEXTURE_SIGNATURE = 
			class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13326);

    // Persisted clone yaw (rotation applied to body/head on spawn and ticks)
    private static final class_2940<Float> CLONE_YAW =
            class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13320);

    // Battle rules
    private static final class_2940<Boolean> LEVEL_LIMIT_ENABLED = 
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> NO_BAG_ITEMS = 
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> NO_HELD_ITEMS = 
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> MONOTYPE = 
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> NO_LEGENDARY = 
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13323);
    /**
     * Free-text rule label; of its values only "Little League" changes what startBattle checks, by
     * requiring every usable challenger Pokémon to have an evolution.
     */
    private static final class_2940<String> BATTLE_FORMAT_CUSTOM = 
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13326);
    /**
     * Compared with a strict greater-than in startBattle, so with the default 50 a level 50
     * Pokémon passes and a level 51 one is rejected; it has effect only while LEVEL_LIMIT_ENABLED
     * is true.
     */
    private static final class_2940<Integer> LEVEL_LIMIT =
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13327);

    // AI difficulty
    private static final class_2940<String> AI_DIFFICULTY =
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13326);

    // Battle statistics
    private static final class_2940<Integer> WINS =
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13327);
    /**
     * Counted from the clone's side: onChallengerLose adds a win for the clone and onChallengerWin
     * adds a loss.
     */
    private static final class_2940<Integer> LOSSES =
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13327);
    
    // Battle cooldown in minutes (0 = no cooldown)
    private static final class_2940<Integer> BATTLE_COOLDOWN_MINUTES = 
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13327);

    // Team size limit
    private static final class_2940<Boolean> TEAM_SIZE_ENABLED = 
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13323);
    /**
     * Combined with the clone's own team size through Math.min in startBattle, so the effective
     * cap is never above the number of Pokémon the clone has.
     */
    private static final class_2940<Integer> TEAM_SIZE_LIMIT = 
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13327);

    // Only allow battles if rewards exist
    private static final class_2940<Boolean> REQUIRE_REWARDS = 
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13323);

    // Custom battle clone name (separate from player display name). Empty string = unset.
	private static final class_2940<String> CUSTOM_NAME = 
			class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13326);
	// Selected skin name for clone rendering (empty = unset)
	private static final class_2940<String> SELECTED_SKIN = 
			class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13326);
    // Forced battle level (0 = off), gimmick bans, unlimited reward stock and the battle music file
    private static final class_2940<Integer> FORCED_BATTLE_LEVEL =
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> NO_TERA =
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> NO_DYNAMAX =
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> INFINITE_REWARDS =
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13323);
    /**
     * A music file name handed to BattleMusicSender once a battle has started; setBattleMusic
     * stores null as "".
     */
    private static final class_2940<String> BATTLE_MUSIC =
        class_2945.method_12791(BattleCloneEntity.class, class_2943.field_13326);
    // Dialogue lists and settings as one tag (CloneDialogueRuntime.configTag), read by the owner's editor.
    private static final class_2940<class_2487> DIALOGUE =
        class_2945.method_12791(BattleCloneEntity.class, class_2943.COMPOUND_TAG);

    // Non-synced fields
    private final CloneDialogueRuntime dialogue = new CloneDialogueRuntime(this);
    /**
     * The clone's own Pokémon objects. createTrainer hands the trainer an array made from this
     * list at that moment, so any change to the list needs another createTrainer before battles
     * see it.
     */
    private List<Pokemon> clonedTeam = new ArrayList<>();
    /**
     * Ten slots: slot 0 is the guaranteed reward and slots 1 to 9 the bonus pool from which
     * onChallengerWin draws one at random. The save method writes each non-empty stack together
     * with its slot index.
     */
    private class_1277 rewardInventory = new class_1277(10);
    /**
     * Only handled through copies: the setter stores a copy and the getter returns one, so callers
     * never hold the stored stack.
     */
    private class_1799 rewardItem = class_1799.field_8037; // Legacy single reward
    /**
     * Values are absolute System.currentTimeMillis end times, so a cooldown keeps running in real
     * time while the world is unloaded; entries are saved and reloaded by player UUID, and a later
     * cooldown for the same player replaces the earlier end.
     */
    private Map<UUID, Long> battleCooldowns = new HashMap<>(); // Player UUID -> cooldown end timestamp
    /**
     * Plain copy of BATTLE_COOLDOWN_MINUTES used by startBattle and startCooldownForPlayer; the
     * getter reads the synced entry instead, so setBattleCooldownMinutes and the load method write
     * both.
     */
    private int battleCooldownMinutes = 0; // Cooldown in minutes
    /**
     * Stays null until createTrainer runs with a non-empty team in a server level; method_5688
     * treats null as a clone with no team.
     */
    private TrainerNPC trainer;
    
    // Battle rules
    private boolean levelLimitEnabled = false;
    private boolean noBagItems = false;
    private boolean noHeldItems = false;
    private boolean monotype = false;
    private boolean noLegendary = false;
    /**
     * Number of Pokémon in the cloned team as last counted or saved. It feeds the label and the
     * team-size cap, and the load method takes it from the saved TeamSize rather than from how
     * many Pokémon parsed.
     */
    private int teamSize = 0;
    private boolean teamSizeEnabled = false; // Whether to enforce max team size
    private int teamSizeLimit = 6; // Maximum team size
    private boolean requireRewards = false;
    /**
     * These plain defaults match the synced defaults registered in method_5693, so startBattle and
     * the getters agree before configure or a load has run.
     */
    private String battleFormatCustom = "Custom Rules";
    private int levelLimit = 50;
    private String aiDifficulty = "Medium";
    /**
     * 0 turns the forced level off; any other value is passed to both the player and the NPC level
     * adjustment of the battle rules.
     */
    private int forcedBattleLevel = 0;
    private boolean noTera = false;
    private boolean noDynamax = false;
    private boolean infiniteRewards = false;
    private String battleMusic = "";
    private int wins = 0;
    private int losses = 0;
    // Names of players who have defeated this clone
    private List<String> defeatedPlayers = new ArrayList<>();
    // Id shared by linked clones (commands and progress); set only through the saved LinkId.
    private String linkId = "";
    // Saved and loaded only; the clone does not wander.
    private double randomWalkingAnchorX = 0;
    private double randomWalkingAnchorY = 0;
    private double randomWalkingAnchorZ = 0;

    /**
     * Sets up only the base entity and the synced defaults; the owner, team and trainer come from
     * the other constructor or from the load method.
     */
    public BattleCloneEntity(class_1299<?> entityType, class_1937 level) {
        super(entityType, level);
        this.field_5960 = false; // Allow the clone to collide with blocks
    }

    /**
     * Places the clone with a yaw of 0.
     */
    public BattleCloneEntity(class_3218 level, class_3222 player, class_243 position) {
        this(level, player, position, 0f);
    }

    /**
     * Order matters: the owner entries must be set before createTrainer, because the trainer name
     * and the registry key come from getBattleName, which falls back to the owner name; the team
     * must be cloned before createTrainer, which does nothing for an empty team.
     */
    public BattleCloneEntity(class_3218 level, class_3222 player, class_243 position, float yaw) {
        this(ModContent.BATTLE_CLONE_ENTITY.get(), level);
        this.field_6011.method_12778(OWNER_UUID, Optional.of(player.method_5667()));
        this.field_6011.method_12778(OWNER_NAME, player.method_5477().getString());
        this.field_6011.method_12778(BATTLE_FORMAT, "");
        this.field_6011.method_12778(CONFIGURED, false);
        this.field_6011.method_12778(DISPLAY_NAME, "Right-Click to Configure Battle Clone");
        // persist and apply initial clone yaw
        this.field_6011.method_12778(CLONE_YAW, yaw);
        applyCloneYaw(yaw);

        // Set the entity's position
        this.method_5814(position.field_1352, position.field_1351, position.field_1350);
        
        // Clone the player's Cobblemon team
        clonePlayerTeam(player);
        
        // Capture owner's skin properties once at creation
        cacheOwnerTextureProperty(player);
        
        // Create the trainer
        createTrainer();
    }

    // Capture the owner's 'textures' property (value + signature) from the owning player's GameProfile
    private void cacheOwnerTextureProperty(class_3222 player) {
        // Any exception while reading the profile is swallowed, leaving both texture entries at
        // their "" defaults, so the clone simply has no cached skin.
        try {
            GameProfile profile = player.method_7334();
            if (profile == null) return;
            // Only the first textures property is used; a profile without one logs a warning and
            // stores nothing.
            Property prop = profile.getProperties().get("textures").stream().findFirst().orElse(null);
            if (prop == null) {
	                CobblemonSecretBaseTrainer.LOGGER.warn("[BattleClone] No 'textures' property found for owner {} ({}) at clone creation.",
	                        player.method_5477().getString(), player.method_5667());
                return;
            }
            String value = prop.value();
            if (value != null) this.field_6011.method_12778(OWNER_TEXTURE_VALUE, value);
            // Signature may be missing
            String sig = prop.signature();
            if (sig != null) this.field_6011.method_12778(OWNER_TEXTURE_SIGNATURE, sig);
	            // Logs only the value length and whether a signature exists, not the texture data
	            // itself.
	            CobblemonSecretBaseTrainer.LOGGER.debug("[BattleClone] Cached textures for owner {} ({}): valueLen={}, hasSig={} ",
	                    player.method_5477().getString(), player.method_5667(), value == null ? 0 : value.length(), (sig != null && !sig.isBlank()));
		} catch (Throwable ignored) {
		}
	}

	// Expose cached owner texture
	public String getOwnerTextureValue() {
		return this.field_6011.method_12789(OWNER_TEXTURE_VALUE);
	}
	public String getOwnerTextureSignature() {
		return this.field_6011.method_12789(OWNER_TEXTURE_SIGNATURE);
	}

	// Build an offline GameProfile carrying the cached textures property for the owner (if available)
	public GameProfile buildCachedOwnerProfile() {
		// Returns null when no texture value was cached, so callers must handle a missing profile;
		// the profile is built from the synced owner entries, not from a live player.
		String value = getOwnerTextureValue();
		if (value == null || value.isBlank()) return null;
		try {
			UUID id = getOwnerUUID();
			String name = getOwnerName();
			GameProfile offline = new GameProfile(id != null ? id : new UUID(0,0), name != null ? name : "");
			String sig = getOwnerTextureSignature();
			// A signature that is null or blank produces an unsigned textures property; otherwise
			// value and signature go in together.
			if (sig != null && !sig.isBlank()) {
				offline.getProperties().put("textures", new Property("textures", value, sig));
			} else {
				offline.getProperties().put("textures", new Property("textures", value));
			}
			return offline;
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * Writes the yaw to the same four rotation values the tick also writes, so the clone faces one
	 * direction from the first frame.
	 */
	private void applyCloneYaw(float yaw) {
        this.method_36456(yaw);
        this.method_5847(yaw);
        this.method_5636(yaw);
        this.field_5982 = yaw;
    }

    /**
     * Registers each synced key with its starting value; a key declared above but missing here
     * would have no entry to read or write. The constructor and the load method then overwrite
     * these.
     */
    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(OWNER_NAME, "");
        builder.method_56912(BATTLE_FORMAT, "");
        builder.method_56912(CONFIGURED, false);
        builder.method_56912(OWNER_UUID, Optional.empty());
        builder.method_56912(DISPLAY_NAME, "Battle Clone");
        builder.method_56912(OWNER_TEXTURE_VALUE, "");
        builder.method_56912(OWNER_TEXTURE_SIGNATURE, "");
        builder.method_56912(CLONE_YAW, 0f);
        builder.method_56912(LEVEL_LIMIT_ENABLED, false);
        builder.method_56912(NO_BAG_ITEMS, false);
        builder.method_56912(NO_HELD_ITEMS, false);
        builder.method_56912(MONOTYPE, false);
        builder.method_56912(NO_LEGENDARY, false);
        builder.method_56912(BATTLE_FORMAT_CUSTOM, "Custom Rules");
        builder.method_56912(LEVEL_LIMIT, 50);
        builder.method_56912(AI_DIFFICULTY, "Medium");
        builder.method_56912(WINS, 0);
        builder.method_56912(LOSSES, 0);
        builder.method_56912(BATTLE_COOLDOWN_MINUTES, 0);
        builder.method_56912(TEAM_SIZE_ENABLED, false);
        builder.method_56912(TEAM_SIZE_LIMIT, 6);
        builder.method_56912(REQUIRE_REWARDS, false);
        builder.method_56912(CUSTOM_NAME, "");
        builder.method_56912(SELECTED_SKIN, "");
        builder.method_56912(FORCED_BATTLE_LEVEL, 0);
        builder.method_56912(NO_TERA, false);
        builder.method_56912(NO_DYNAMAX, false);
        builder.method_56912(INFINITE_REWARDS, false);
        builder.method_56912(BATTLE_MUSIC, "");
        builder.method_56912(DIALOGUE, new class_2487());
    }

    /**
     * The same 0.6 by 1.8 box for every pose.
     */
    @Override
    public class_4048 method_18377(class_4050 pose) {
        // Player-like hitbox
        return class_4048.method_18384(0.6F, 1.8F);
    }

    /**
     * Counts and copies non-null party slots only: a party holding Pokémon in slots 0, 1 and 3
     * gives a cloned team of three and teamSize 3. Each copy is a new Pokemon filled by copyFrom
     * and then healed, so the heal acts on the copy.
     */
    private void clonePlayerTeam(class_3222 player) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        clonedTeam.clear();
        teamSize = 0;
        
        for (int i = 0; i < party.size(); i++) {
            Pokemon pokemon = party.get(i);
            if (pokemon != null) {
                // Create a copy of the Pokemon
                Pokemon clonedPokemon = new Pokemon();
                clonedPokemon.copyFrom(pokemon);
                clonedPokemon.heal(); // Heal the cloned Pokemon
                clonedTeam.add(clonedPokemon);
                teamSize++;
            }
        }
    }

    private void createTrainer() {
        // Does nothing without cloned Pokémon or outside a server level, leaving any earlier
        // trainer in place. Otherwise it builds a fresh TrainerNPC on each call from the current
        // team, an empty bag, the AI for the plain aiDifficulty field and a hidden dummy entity,
        // then registers the clone under its battle name.
        if (!clonedTeam.isEmpty() && this.method_37908() instanceof class_3218 serverLevel) {
            // Create the Pokemon team array
            Pokemon[] team = clonedTeam.toArray(new Pokemon[0]);
            
            // Create the trainer bag
            TrainerBag bag = new TrainerBag();
            
            // Create a hidden dummy entity for the trainer
            class_1642 dummyEntity = new class_1642(class_1299.field_6051, serverLevel);
            // The dummy is created anew on each call and takes the clone's position at that
            // moment.
            dummyEntity.method_33574(this.method_19538());
            // Invulnerable, AI-less, silent and invisible
            dummyEntity.method_5684(true);
            dummyEntity.method_5977(true);
            dummyEntity.method_5803(true);
            dummyEntity.method_5648(true);
            dummyEntity.method_5665(class_2561.method_43470(getBattleName()));
            dummyEntity.method_5880(false); // Hide the name above the dummy
            
            // Get the appropriate AI based on difficulty
            RCTBattleAI battleAI = createAIForDifficulty(aiDifficulty);
            
            // Trainer name and registry key both come from getBattleName at this moment, so a
            // later rename reaches the trainer only through another createTrainer.
            this.trainer = new TrainerNPC(
                Text.literal(getBattleName()),
                team,
                bag,
                battleAI,
                dummyEntity
            );
            
            // Register this clone with the main mod
            CobblemonSecretBaseTrainer.registerBattleClone(getBattleName(), this);
        }
    }
    
    /**
     * Maps the difficulty to five bias values for the battle AI; harder settings get higher move,
     * status, switch and item biases and a smaller select margin.
     */
    private RCTBattleAI createAIForDifficulty(String difficulty) {
        // Create AI config based on difficulty
        RCTBattleAIConfig.Builder configBuilder = new RCTBattleAIConfig.Builder();
        
        // Matching ignores case, so "HARD" and "hard" both pick the hard values.
        switch (difficulty.toLowerCase()) {
            case "easy":
                // Easy AI: Makes some mistakes
                configBuilder.withMoveBias(0.3)
                            .withStatusMoveBias(0.2)
                            .withSwitchBias(0.2)
                            .withItemBias(0.2)
                            .withMaxSelectMargin(0.3);
                break;
                
            case "medium":
                // Medium AI: Balanced
                configBuilder.withMoveBias(0.6)
                            .withStatusMoveBias(0.5)
                            .withSwitchBias(0.5)
                            .withItemBias(0.6)
                            .withMaxSelectMargin(0.2);
                break;
                
            case "hard":
                // Hard AI: Optimal and smart
                configBuilder.withMoveBias(0.9)
                            .withStatusMoveBias(0.8)
                            .withSwitchBias(0.8)
                            .withItemBias(0.9)
                            .withMaxSelectMargin(0.1);
                break;
                
            // Any other text, including "", gets exactly the medium values.
            default:
                // Default to medium
                configBuilder.withMoveBias(0.6)
                            .withStatusMoveBias(0.5)
                            .withSwitchBias(0.5)
                            .withItemBias(0.6)
                            .withMaxSelectMargin(0.2);
                break;
        }
        
        return new RCTBattleAI(configBuilder.build());
    }

    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        // On the client side (field_9236) it returns at once; all checks and battle starts run on
        // the server.
        if (this.method_37908().field_9236) return class_1269.field_5812;
        
        if (player instanceof class_3222 serverPlayer) {
            // Check if player is the owner
            UUID ownerUUID = getOwnerUUID();
            // The owner is recognised by UUID and gets a success result with no battle and no
            // message; a clone with no stored owner lets everyone through to the checks below.
            if (ownerUUID != null && ownerUUID.equals(player.method_5667())) {
                // Owner interaction never starts a battle
                return class_1269.field_5812;
            }
            
            // Check if battle clone is configured
            if (!this.field_6011.method_12789(CONFIGURED)) {
                player.method_43496(
                    class_2561.method_43470("This Battle Clone hasn't been configured yet!")
                );
                return class_1269.field_5814;
            }
            
            // Check if clone has a valid team
            if (trainer != null) {
                // A configured interact dialogue runs first and starts the battle by its own rules.
                if (dialogue.onInteract(serverPlayer)) return class_1269.field_5812;
                // Get battle format and start battle
                String format = this.field_6011.method_12789(BATTLE_FORMAT);
                // The format is read from the synced entry because no plain field holds it;
                // startBattle maps "" or an unknown name to singles.
                startBattle(serverPlayer, format);
                return class_1269.field_5812;
            } else {
                player.method_43496(
                    class_2561.method_43470("Battle Clone has no team!")
                );
                return class_1269.field_5814;
            }
        }
        
        return class_1269.field_5812;
    }

    /**
     * Checks run in a fixed order and return at the first failure, each with its own messages:
     * cooldown, reward stock, team size, level, monotype, legendaries, Little League evolutions,
     * held items, then the RCT API.
     */
    public void startBattle(class_3222 challenger, String formatName) {
        // Both must be present: a trainer can remain from an earlier createTrainer after
        // replaceTeam has emptied the list.
        if (trainer == null || clonedTeam.isEmpty()) {
            challenger.method_43496(
                class_2561.method_43470("Battle Clone has no Pokemon!")
            );
            return;
        }
        
        // Check cooldown if enforcement is enabled
        if (battleCooldownMinutes > 0) {
            // Same test as isOnCooldown, done inline so the remaining time can be shown.
            UUID challengerUUID = challenger.method_5667();
            Long cooldownEnd = battleCooldowns.get(challengerUUID);
            if (cooldownEnd != null && System.currentTimeMillis() < cooldownEnd) {
                long remainingMs = cooldownEnd - System.currentTimeMillis();
                // Integer division plus one: 90,000 ms left gives 90,000 / 60,000 = 1, plus 1 = 2
                // minutes; 10,000 ms left shows 1 minute.
                long remainingMinutes = (remainingMs / (60 * 1000)) + 1; // Round up to at least 1 minute
                challenger.method_43496(
                    class_2561.method_43470("§cYou must wait " + remainingMinutes + " minute(s) before battling this clone again!")
                );
                return;
            }
        }
        
        // Check if rewards are required but none exist
        if (requireRewards && !hasAnyRewards()) {
            challenger.method_43496(
                class_2561.method_43470("§cNo rewards available! The clone owner needs to add rewards before battles can begin.")
            );
            return;
        }
        
        // Check team size limit
        PlayerPartyStore challengerParty = Cobblemon.INSTANCE.getStorage().getParty(challenger);
        // Only non-null, non-fainted party members count, and every later rule checks only these,
        // so fainted Pokémon never break a rule.
        List<Pokemon> validTeam = new ArrayList<>();
        
        for (int i = 0; i < challengerParty.size(); i++) {
            Pokemon pokemon = challengerParty.get(i);
            if (pokemon != null && !pokemon.isFainted()) {
                validTeam.add(pokemon);
            }
        }

        if (teamSizeEnabled && teamSizeLimit > 0) {
            // Example: limit 6 and a clone of 3 gives maxAllowed 3, so a challenger with 4 usable
            // Pokémon is rejected; the clone's size wins whenever it is smaller. A limit of 0 or
            // less skips the whole block.
            int maxAllowed = Math.min(teamSizeLimit, teamSize);
            if (validTeam.size() > maxAllowed) {
                challenger.method_43496(
                    class_2561.method_43470("§cYou can only use up to " + maxAllowed + " Pokémon to battle this clone!")
                );
                challenger.method_43496(
                    class_2561.method_43470("§eYou currently have " + validTeam.size() + " valid Pokémon.")
                );
                return;
            }
            // The at-least-one check lives inside the team-size block, so it applies only while a
            // team-size limit is enabled.
            if (validTeam.isEmpty()) {
                challenger.method_43496(
                    class_2561.method_43470("§cYou need at least 1 Pokémon to battle!")
                );
                return;
            }
        }
        
        // Check level limit
        if (levelLimitEnabled) {
            List<String> invalidPokemon = new ArrayList<>();
            for (Pokemon pokemon : validTeam) {
                // Collects every offender before reporting, so one message lists all Pokémon above
                // the limit.
                if (pokemon.getLevel() > levelLimit) {
                    invalidPokemon.add(pokemon.getSpecies().getName() + " (Lv. " + pokemon.getLevel() + ")");
                }
            }
            if (!invalidPokemon.isEmpty()) {
                challenger.method_43496(
                    class_2561.method_43470("§cAll Pokémon must be Level " + levelLimit + " or below!")
                );
                challenger.method_43496(
                    class_2561.method_43470("§7Too high: " + String.join(", ", invalidPokemon))
                );
                return;
            }
        }
        
        // Check monotype
        if (monotype) {
            // The reference type is the first usable Pokémon's primary type only. With a Fire
            // first, a later Water/Fire passes through its secondary type and a Water/Ground ends
            // the check; the first Pokémon's secondary type is never compared, and an empty list
            // passes.
            String firstType = null;
            boolean isMonotype = true;
            for (Pokemon pokemon : validTeam) {
                String primaryType = pokemon.getPrimaryType().getName();
                if (firstType == null) {
                    firstType = primaryType;
                } else if (!primaryType.equals(firstType)) {
                    // Check if there's a secondary type that matches
                    String secondaryType = pokemon.getSecondaryType() != null ? pokemon.getSecondaryType().getName() : null;
                    if (secondaryType == null || (!secondaryType.equals(firstType) && !primaryType.equals(firstType))) {
                        isMonotype = false;
                        break;
                    }
                }
            }
            if (!isMonotype) {
                challenger.method_43496(
                    class_2561.method_43470("§cThis battle requires a monotype team!")
                );
                challenger.method_43496(
                    class_2561.method_43470("§eAll your Pokémon must share at least one type.")
                );
                return;
            }
        }
        
        // Check no legendary
        if (noLegendary) {
            for (Pokemon pokemon : validTeam) {
                if (pokemon.isLegendary()) {
                    challenger.method_43496(
                        class_2561.method_43470("§cThis battle does not allow Legendary Pokémon!")
                    );
                    challenger.method_43496(
                        class_2561.method_43470("§e" + pokemon.getSpecies().getName() + " is not allowed.")
                    );
                    return;
                }
            }
        }
        
        // Check Little League (only allow Pokemon that can evolve)
        if ("Little League".equals(battleFormatCustom)) {
            // Looks at the evolutions of each Pokémon's current form; a form with an empty
            // evolution set is rejected.
            for (Pokemon pokemon : validTeam) {
                // Check if Pokemon has any evolutions available
                Set<Evolution> evolutions = pokemon.getForm().getEvolutions();
                if (evolutions.isEmpty()) {
                    challenger.method_43496(
                        class_2561.method_43470("§cLittle League requires Pokémon that can evolve!")
                    );
                    challenger.method_43496(
                        class_2561.method_43470("§e" + pokemon.getSpecies().getName() + " cannot evolve.")
                    );
                    return;
                }
            }
        }
        
        // Check no held items
        if (noHeldItems) {
            for (Pokemon pokemon : validTeam) {
                // A held item counts when the stack is non-null and non-empty; the message names
                // the first offender only.
                if (pokemon.heldItem() != null && !pokemon.heldItem().method_7960()) {
                    challenger.method_43496(
                        class_2561.method_43470("§cThis battle does not allow held items!")
                    );
                    challenger.method_43496(
                        class_2561.method_43470("§e" + pokemon.getSpecies().getName() + " is holding " + 
                            pokemon.heldItem().method_7954().getString())
                    );
                    return;
                }
            }
        }
        
        // The instance is looked up by this mod's id on each call; if none is registered the
        // battle is refused after all rule checks have passed.
        RCTApi rctApi = RCTApi.getInstance("cobblemon_secret_base_trainer");
        if (rctApi == null) {
            challenger.method_43496(
                class_2561.method_43470("RCT API not initialized!")
            );
            return;
        }
        
        // Create player trainer
        TrainerPlayer playerTrainer = new TrainerPlayer(challenger);
        
        // Determine battle format
        BattleFormat battleFormat = switch (formatName.toUpperCase()) {
            // The comparison is on the upper-cased name, so "gen_9_doubles" also selects doubles.
            case "GEN_9_SINGLES" -> BattleFormat.GEN_9_SINGLES;
            case "GEN_9_DOUBLES" -> BattleFormat.GEN_9_DOUBLES;
            case "GEN_9_TRIPLES" -> BattleFormat.GEN_9_TRIPLES;
            default -> BattleFormat.GEN_9_SINGLES;
        };
        
        // Configure battle rules
        BattleRules battleRules = new BattleRules.Builder()
            .withMaxItemUses(noBagItems ? 0 : -1) // 0 means no items allowed
            // A forced level puts every Pokémon of both sides at it for this battle (0 = off)
            .withAdjustPlayerLevels(forcedBattleLevel)
            .withAdjustNPCLevels(forcedBattleLevel)
            .build();
        
        // Clones sharing a battle name take the name in turn: the one starting a battle holds it.
        CobblemonSecretBaseTrainer.registerBattleClone(getBattleName(), this);

        // Start the battle
        UUID battleId = rctApi.getBattleManager().startBattle(
            List.of(playerTrainer), // Player team
            List.of(trainer),       // The clone's team
            battleFormat,
            battleRules
        );
        
        // A null id means no battle was started. Only a real id gets the difficulty, gimmick bans
        // and music registered, keyed by that id rather than by this clone. No cooldown starts
        // here; onChallengerWin and onChallengerLose set it.
        if (battleId != null) {
            // Register this battle's AI difficulty
            CobblemonSecretBaseTrainer.registerBattleDifficulty(battleId, aiDifficulty);
            CobblemonSecretBaseTrainer.registerBattleGimmickRules(battleId, noTera, noDynamax);
            BattleMusicSender.sendBattleMusic(challenger, battleId, battleMusic);
            challenger.method_43496(
                class_2561.method_43470("§aBattle started against " + getBattleName() + "!")
            );
        } else {
            challenger.method_43496(
                class_2561.method_43470("Failed to start battle!")
            );
        }
    }

    // Getters
    public UUID getOwnerUUID() {
        return this.field_6011.method_12789(OWNER_UUID).orElse(null);
    }

    public String getOwnerName() {
        return this.field_6011.method_12789(OWNER_NAME);
    }

    /**
     * Writes only the synced entry; unlike configure, it rebuilds neither the label nor the
     * trainer.
     */
    public void setBattleFormat(String format) {
        this.field_6011.method_12778(BATTLE_FORMAT, format);
    }

    public String getBattleFormat() {
        return this.field_6011.method_12789(BATTLE_FORMAT);
    }
    
    public void configure(BattleFormat format, boolean levelLimitEnabled, boolean noBagItems, boolean noHeldItems,
                          boolean monotype, boolean noLegendary, String battleFormatCustom, int levelLimit, String aiDifficulty,
                          boolean teamSizeEnabled, int teamSizeLimit, boolean requireRewards,
                          String customName, String selectedSkin) {
        // Writes every given rule to both its synced entry and its plain field, marks the clone
        // configured, then rebuilds the label and the trainer. CUSTOM_NAME is set before
        // createTrainer, so the trainer and registry use the new name. Cooldown, forced level,
        // gimmick bans, infinite rewards and music stay as they were, since they have their own
        // setters.
        this.field_6011.method_12778(BATTLE_FORMAT, format.name());
        this.field_6011.method_12778(LEVEL_LIMIT_ENABLED, levelLimitEnabled);
        this.field_6011.method_12778(NO_BAG_ITEMS, noBagItems);
        this.field_6011.method_12778(NO_HELD_ITEMS, noHeldItems);
        this.field_6011.method_12778(MONOTYPE, monotype);
        this.field_6011.method_12778(NO_LEGENDARY, noLegendary);
        this.field_6011.method_12778(BATTLE_FORMAT_CUSTOM, battleFormatCustom);
        this.field_6011.method_12778(LEVEL_LIMIT, levelLimit);
        this.field_6011.method_12778(AI_DIFFICULTY, aiDifficulty);
        this.field_6011.method_12778(TEAM_SIZE_ENABLED, teamSizeEnabled);
        this.field_6011.method_12778(TEAM_SIZE_LIMIT, teamSizeLimit);
        this.field_6011.method_12778(REQUIRE_REWARDS, requireRewards);
        this.field_6011.method_12778(CUSTOM_NAME, customName != null ? customName : "");
        this.field_6011.method_12778(SELECTED_SKIN, selectedSkin != null ? selectedSkin : "");
        this.field_6011.method_12778(CONFIGURED, true);
        
        // Store rules for later access
        this.levelLimitEnabled = levelLimitEnabled;
        this.noBagItems = noBagItems;
        this.noHeldItems = noHeldItems;
        this.monotype = monotype;
        this.noLegendary = noLegendary;
        this.battleFormatCustom = battleFormatCustom;
        this.levelLimit = levelLimit;
        this.aiDifficulty = aiDifficulty;
        this.teamSizeEnabled = teamSizeEnabled;
        this.teamSizeLimit = teamSizeLimit;
        this.requireRewards = requireRewards;
        
        // Update display name
        updateDisplayName(format);
        
        // Re-create trainer with new AI difficulty
        createTrainer();
    }
    
    /**
     * Reads the plain rule fields, so they must already hold the new values. Example: no custom
     * name, owner name Owner, teamSize 3, level limit on at 50, doubles and monotype gives
     * "Owner's Battle Clone (3 Pokemon, Lv. 50, Double Battle, Monotype)".
     */
    private void updateDisplayName(BattleFormat format) {
        StringBuilder name = new StringBuilder();
        String custom = this.field_6011.method_12789(CUSTOM_NAME);
        if (custom != null && !custom.isBlank()) {
            name.append(custom).append(" (");
        } else {
            name.append(getOwnerName()).append("'s Battle Clone (");
        }
        name.append(teamSize).append(" Pokemon, ");
        
        if (levelLimitEnabled) {
            name.append("Lv. ").append(levelLimit).append(", ");
        }
        
        // Add battle format
        String formatName = switch (format.name()) {
            // Unrecognised formats are labelled plain "Battle".
            case "GEN_9_SINGLES" -> "Single Battle";
            case "GEN_9_DOUBLES" -> "Double Battle";
            case "GEN_9_TRIPLES" -> "Triple Battle";
            default -> "Battle";
        };
        name.append(formatName);
        
        if (monotype) {
            name.append(", Monotype");
        }
        if (noLegendary) {
            name.append(", No Legendaries");
        }
        if (noBagItems) {
            name.append(", No Bag Items");
        }
        if (noHeldItems) {
            name.append(", No Held Items");
        }
        
        name.append(")");
        this.field_6011.method_12778(DISPLAY_NAME, name.toString());
    }

    /** The server's dialogue; on the client it holds only the synced lists and settings. */
    public CloneDialogueRuntime getDialogue() {
        // On the client it reloads from the synced tag on every call, so client reads reflect the
        // last syncDialogue; on the server it returns the live runtime.
        if (this.method_37908().field_9236) dialogue.load(this.field_6011.method_12789(DIALOGUE));
        return dialogue;
    }

    public void syncDialogue() {
        // Server-side dialogue changes reach the synced tag, and so the owner's editor, only
        // through this call.
        this.field_6011.method_12778(DIALOGUE, dialogue.configTag());
    }

    /**
     * These all delegate through getDialogue, so on the client they answer from the synced copy; a
     * true argument selects the line-of-sight set.
     */
    public boolean isStartBattleAfterDialogue() { return getDialogue().startBattleAfterDialogue(); }
    public int getBattleDialogueStartLine() { return getDialogue().battleStartLine(); }
    public boolean isVictoryDialogueOnWin() { return getDialogue().victoryOnWin(false); }
    public int getVictoryDialogueStartLine() { return getDialogue().victoryStartLine(false); }
    public boolean isLineOfSightVictoryDialogueOnWin() { return getDialogue().victoryOnWin(true); }
    public int getLineOfSightVictoryDialogueStartLine() { return getDialogue().victoryStartLine(true); }
    public List<CloneDialogueEntry> getDialogueEntries() { return getDialogue().entries(false); }
    public List<CloneDialogueEntry> getLineOfSightDialogueEntries() { return getDialogue().entries(true); }

    public String getLinkId() {
        // Returned as stored, possibly ""; onChallengerWin normalises it before granting progress.
        return linkId;
    }

    /**
     * A fresh tag with everything addAdditionalSaveData writes, for building a copy of this clone.
     */
    public class_2487 createFullStateTag() {
        // Goes through the same save method as world saving, so the tag also holds the team JSON,
        // reward stacks, cooldowns and dialogue.
        class_2487 tag = new class_2487();
        method_5652(tag);
        return tag;
    }

    public String getCloneDisplayName() {
        return this.field_6011.method_12789(DISPLAY_NAME);
    }

	// Return custom name if set, else the default descriptive name
	public String getBattleName() {
		// Blank includes whitespace only, so a name of spaces falls back to the owner-based name.
		// This value is also the key under which the clone is registered and unregistered.
		String custom = this.field_6011.method_12789(CUSTOM_NAME);
		if (custom != null && !custom.isBlank()) return custom;
		return getOwnerName() + "'s Battle Clone";
	}

	// Expose raw custom name (may be empty)
	public String getCloneCustomName() {
		return this.field_6011.method_12789(CUSTOM_NAME);
	}

	public void setCloneCustomName(String name) {
		// Changes only the synced entry; the label, the trainer name and the registration follow
		// on the next configure or createTrainer.
		this.field_6011.method_12778(CUSTOM_NAME, name != null ? name : "");
	}

	// Skin name selection (null is stored as empty)
	public String getSelectedSkin() {
		return this.field_6011.method_12789(SELECTED_SKIN);
	}
	public void setSelectedSkin(String name) {
		this.field_6011.method_12778(SELECTED_SKIN, name != null ? name : "");
	}

    public boolean isConfigured() {
        return this.field_6011.method_12789(CONFIGURED);
    }
    
    public boolean isLevelLimitEnabled() {
        return this.field_6011.method_12789(LEVEL_LIMIT_ENABLED);
    }
    
    public boolean isNoBagItems() {
        return this.field_6011.method_12789(NO_BAG_ITEMS);
    }
    
    public boolean isNoHeldItems() {
        return this.field_6011.method_12789(NO_HELD_ITEMS);
    }
    
    public boolean isMonotype() {
        return this.field_6011.method_12789(MONOTYPE);
    }
    
    public boolean isNoLegendary() {
        return this.field_6011.method_12789(NO_LEGENDARY);
    }
    
    public String getBattleFormatCustom() {
        return this.field_6011.method_12789(BATTLE_FORMAT_CUSTOM);
    }
    
    public int getLevelLimit() {
        return this.field_6011.method_12789(LEVEL_LIMIT);
    }
    
    public String getAIDifficulty() {
        return this.field_6011.method_12789(AI_DIFFICULTY);
    }
    
    public int getWins() {
        return this.field_6011.method_12789(WINS);
    }
    
    public int getLosses() {
        return this.field_6011.method_12789(LOSSES);
    }
    
    public void incrementWins() {
        // Counts from the plain field and pushes the result to the synced entry, so the load
        // method restores both for the count to continue.
        this.wins++;
        this.field_6011.method_12778(WINS, this.wins);
    }
    
    public void incrementLosses() {
        this.losses++;
        this.field_6011.method_12778(LOSSES, this.losses);
    }
    
    public void addDefeatedPlayer(String playerName) {
        // Names are compared exactly, so each player name is stored once however many times that
        // player wins.
        if (!defeatedPlayers.contains(playerName)) {
            defeatedPlayers.add(playerName);
        }
    }

    public List<String> getDefeatedPlayers() {
        // Returns a new list, so callers cannot change the stored one; in getClonedTeam's copy the
        // Pokémon are still the clone's own objects.
        return new ArrayList<>(defeatedPlayers);
    }
    
    public List<Pokemon> getClonedTeam() {
        return new ArrayList<>(clonedTeam);
    }

    /**
     * Puts a loaded team (at most six) in place of the cloned one, healed, and renews what is
     * built from it: the team size, the label and the trainer.
     */
    public void replaceTeam(List<Pokemon> team) {
        // The list's Pokémon become the clone's own objects and are healed in place; they are not
        // copied.
        clonedTeam.clear();
        for (Pokemon pokemon : team) {
            pokemon.heal();
            clonedTeam.add(pokemon);
        }
        teamSize = clonedTeam.size();
        // An unconfigured clone keeps its prompt label; only a configured one gets its label
        // refreshed with the new team count.
        if (isConfigured()) {
            updateDisplayName(BattleFormat.valueOf(getBattleFormat()));
        }
        // With an empty list createTrainer does nothing and the old trainer remains; startBattle
        // still refuses because the list is empty.
        createTrainer();
    }
    
    public class_1277 getRewardInventory() {
        return rewardInventory;
    }
    
    public class_1799 getGuaranteedReward() {
        return rewardInventory.method_5438(0);
    }
    
    public boolean hasGuaranteedReward() {
        return !rewardInventory.method_5438(0).method_7960();
    }
    
    public boolean hasBonusRewards() {
        // Check if any slots 1-9 have rewards
        for (int i = 1; i < 10; i++) {
            if (!rewardInventory.method_5438(i).method_7960()) {
                return true;
            }
        }
        return false;
    }
    
    // Legacy compatibility
    public class_1799 getRewardItem() {
        return rewardItem.method_7972();
    }
    
    public void setRewardItem(class_1799 item) {
        this.rewardItem = item != null ? item.method_7972() : class_1799.field_8037;
    }
    
    public boolean hasRewardItem() {
        return !rewardItem.method_7960();
    }
    
    public int getBattleCooldownMinutes() {
        return this.field_6011.method_12789(BATTLE_COOLDOWN_MINUTES);
    }

    public boolean isTeamSizeEnabled() {
        return this.field_6011.method_12789(TEAM_SIZE_ENABLED);
    }

    public int getTeamSizeLimit() {
        return this.field_6011.method_12789(TEAM_SIZE_LIMIT);
    }

    public int getCloneTeamSize() {
        return teamSize; // Total Pokemon the clone has
    }

    public boolean isRequireRewards() {
        return this.field_6011.method_12789(REQUIRE_REWARDS);
    }

    public int getForcedBattleLevel() {
        return this.field_6011.method_12789(FORCED_BATTLE_LEVEL);
    }

    public boolean isNoTera() {
        return this.field_6011.method_12789(NO_TERA);
    }

    public boolean isNoDynamax() {
        return this.field_6011.method_12789(NO_DYNAMAX);
    }

    public boolean isInfiniteRewards() {
        return this.field_6011.method_12789(INFINITE_REWARDS);
    }

    /** A music file name, "" for none. */
    public String getBattleMusic() {
        return this.field_6011.method_12789(BATTLE_MUSIC);
    }

    // Each setter writes the plain field and its synced entry together.
    public void setForcedBattleLevel(int level) {
        this.forcedBattleLevel = level;
        this.field_6011.method_12778(FORCED_BATTLE_LEVEL, level);
    }

    public void setNoTera(boolean noTera) {
        this.noTera = noTera;
        this.field_6011.method_12778(NO_TERA, noTera);
    }

    public void setNoDynamax(boolean noDynamax) {
        this.noDynamax = noDynamax;
        this.field_6011.method_12778(NO_DYNAMAX, noDynamax);
    }

    public void setInfiniteRewards(boolean infiniteRewards) {
        this.infiniteRewards = infiniteRewards;
        this.field_6011.method_12778(INFINITE_REWARDS, infiniteRewards);
    }

    public void setBattleMusic(String battleMusic) {
        this.battleMusic = battleMusic != null ? battleMusic : "";
        this.field_6011.method_12778(BATTLE_MUSIC, this.battleMusic);
    }

    public boolean hasAnyRewards() {
        // Check if any reward slots have items
        for (int i = 0; i < 10; i++) {
            // Same scan as hasBonusRewards but including slot 0; requireRewards relies on it, so
            // one non-empty slot anywhere is enough.
            if (!rewardInventory.method_5438(i).method_7960()) {
                return true;
            }
        }
        return false;
    }
    
    public void setBattleCooldownMinutes(int minutes) {
        // Negative input is stored as 0, so -5 switches the cooldown off.
        this.battleCooldownMinutes = Math.max(0, minutes); // Ensure non-negative
        this.field_6011.method_12778(BATTLE_COOLDOWN_MINUTES, this.battleCooldownMinutes);
    }
    
    public void startCooldownForPlayer(UUID playerUUID) {
        if (battleCooldownMinutes > 0) {
            // Example: 15 minutes gives 15 * 60 * 1000L = 900,000 ms after now; a setting of 0
            // records nothing.
            long cooldownEnd = System.currentTimeMillis() + (battleCooldownMinutes * 60 * 1000L);
            battleCooldowns.put(playerUUID, cooldownEnd);
        }
    }
    
    public boolean isOnCooldown(UUID playerUUID) {
        // With the cooldown switched off, stored end times are ignored rather than cleared, so
        // they apply again if a cooldown is set back on before they pass.
        if (battleCooldownMinutes <= 0) return false; // Cooldown disabled
        
        Long cooldownEnd = battleCooldowns.get(playerUUID);
        if (cooldownEnd == null) return false;
        
        return System.currentTimeMillis() < cooldownEnd;
    }
    
    /**
     * Runs in this order: guaranteed reward, one bonus reward, the legacy item, then the winner's
     * cooldown, the clone's loss count, the winner's name, link progress and finally the win
     * dialogue.
     */
    public void onChallengerWin(class_3222 winner) {
        // Winner receives rewards:
        // 1. If rewardInventory is set: give one of the guaranteed reward (slot 0) + one random non-empty from slots 1-9
        // 2. If rewardItem is set: give a copy of that item
        
        if (hasGuaranteedReward()) {
            // Give guaranteed reward (slot 0)
            class_1799 guaranteed = rewardInventory.method_5438(0).method_7972();
            // The copy is cut to one item whatever the slot's stack size; the slot itself is
            // reduced separately below.
            guaranteed.method_7939(1); // Ensure count is 1
            String itemName = guaranteed.method_7909().method_7848().getString();
            
            // When the inventory insert reports failure, the same stack goes to method_7328
            // instead.
            if (!winner.method_31548().method_7394(guaranteed)) {
                winner.method_7328(guaranteed, false);
            }
            winner.method_43496(class_2561.method_43470("§aYou received: " + itemName + "!"));
            
            // Reduce the guaranteed item in the clone's inventory, unless its stock is infinite
            class_1799 guaranteedStack = rewardInventory.method_5438(0);
            // Example: a slot-0 stack of 3 pays out on three wins before it empties; with infinite
            // rewards it stays at 3 and pays every time.
            if (!infiniteRewards) {
                guaranteedStack.method_7934(1);
            }
            // An emptied stack is replaced by the empty constant, so the slot checks treat the
            // slot as free.
            if (guaranteedStack.method_7960()) {
                rewardInventory.method_5447(0, class_1799.field_8037);
            }
        }
        
        // Give one random bonus item from slots 1-9
        if (hasBonusRewards()) {
            List<Integer> availableSlots = new ArrayList<>();
            for (int i = 1; i < 10; i++) {
                if (!rewardInventory.method_5438(i).method_7960()) {
                    availableSlots.add(i);
                }
            }
            
            if (!availableSlots.isEmpty()) {
                // Each non-empty slot is equally likely whatever its stack size: with slots 2 and
                // 5 filled, nextInt(2) gives each one chance in two.
                int randomIndex = new Random().nextInt(availableSlots.size());
                int slotIndex = availableSlots.get(randomIndex);
                class_1799 bonusReward = rewardInventory.method_5438(slotIndex).method_7972();
                bonusReward.method_7939(1); // Ensure count is 1
                String itemName = bonusReward.method_7909().method_7848().getString();
                
                if (!winner.method_31548().method_7394(bonusReward)) {
                    winner.method_7328(bonusReward, false);
                }
                winner.method_43496(class_2561.method_43470("§6Bonus reward: " + itemName + "!"));
                
                // Reduce the bonus item in the clone's inventory, unless its stock is infinite
                class_1799 bonusStack = rewardInventory.method_5438(slotIndex);
                if (!infiniteRewards) {
                    bonusStack.method_7934(1);
                }
                if (bonusStack.method_7960()) {
                    rewardInventory.method_5447(slotIndex, class_1799.field_8037);
                }
            }
        }
        
        // Legacy single reward support
        if (hasRewardItem() && !rewardItem.method_7960() && !rewardItem.method_31574(class_2246.field_10124.method_8389())) {
            class_1799 reward = getRewardItem();
            if (!winner.method_31548().method_7394(reward)) {
                winner.method_7328(reward, false);
            }
            winner.method_43496(class_2561.method_43470("§aYou received: " + reward.method_7964().getString() + "!"));
        }
        
        // Start cooldown for the winner
        startCooldownForPlayer(winner.method_5667());
        
        // Increment losses for the clone
        incrementLosses();
        
        // Add to defeated players list
        addDefeatedPlayer(winner.method_5477().getString());

        // Beating a linked clone counts as defeat progress for that link id.
        String normalizedLinkId = CloneLinkUtils.normalizeLinkId(linkId);
        // A blank normalised id means the clone is unlinked, and no progress is recorded.
        if (!normalizedLinkId.isBlank()) {
            CloneLinkProgressSavedData.get(winner.getServer()).grant(winner.method_5667(), normalizedLinkId);
        }
        // Runs last, after rewards, counts and progress are done.
        dialogue.onChallengerWin(winner);
    }
    
    /**
     * Adds only a clone win and the cooldown: the loser gets no reward and is not added to the
     * defeated list.
     */
    public void onChallengerLose(class_3222 loser) {
        // Increment wins for the clone
        incrementWins();
        
        // Start cooldown for losing player too
        startCooldownForPlayer(loser.method_5667());
    }

    /**
     * Every key is optional, so tags written before a key existed keep the constructor defaults.
     * Rule values go to both the plain field and the synced entry, and the team is read last so
     * that createTrainer sees the loaded owner, name and difficulty.
     */
    @Override
    public void method_5749(class_2487 tag) {
        // Read owner UUID first
        if (tag.method_25928("OwnerUUID")) {
            this.field_6011.method_12778(OWNER_UUID, Optional.of(tag.method_25926("OwnerUUID")));
        }
        
        // Read owner name
        if (tag.method_10545("OwnerName")) {
            this.field_6011.method_12778(OWNER_NAME, tag.method_10558("OwnerName"));
        }
        
        if (tag.method_10545("BattleFormat")) {
            this.field_6011.method_12778(BATTLE_FORMAT, tag.method_10558("BattleFormat"));
        }
        if (tag.method_10545("Configured")) {
            this.field_6011.method_12778(CONFIGURED, tag.method_10577("Configured"));
        }
        if (tag.method_10545("Level50Forced")) {
            // The key Level50Forced holds levelLimitEnabled; the save method writes the same key,
            // so the name must stay the same in both.
            levelLimitEnabled = tag.method_10577("Level50Forced");
            this.field_6011.method_12778(LEVEL_LIMIT_ENABLED, levelLimitEnabled);
        }
        if (tag.method_10545("NoBagItems")) {
            noBagItems = tag.method_10577("NoBagItems");
            this.field_6011.method_12778(NO_BAG_ITEMS, noBagItems);
        }
        if (tag.method_10545("NoHeldItems")) {
            noHeldItems = tag.method_10577("NoHeldItems");
            this.field_6011.method_12778(NO_HELD_ITEMS, noHeldItems);
        }
        if (tag.method_10545("Monotype")) {
            monotype = tag.method_10577("Monotype");
            this.field_6011.method_12778(MONOTYPE, monotype);
        }
        if (tag.method_10545("NoLegendary")) {
            noLegendary = tag.method_10577("NoLegendary");
            this.field_6011.method_12778(NO_LEGENDARY, noLegendary);
        }
        if (tag.method_10545("BattleFormatCustom")) {
            battleFormatCustom = tag.method_10558("BattleFormatCustom");
            this.field_6011.method_12778(BATTLE_FORMAT_CUSTOM, battleFormatCustom);
        }
        if (tag.method_10545("LevelLimit")) {
            levelLimit = tag.method_10550("LevelLimit");
            this.field_6011.method_12778(LEVEL_LIMIT, levelLimit);
        }
        if (tag.method_10545("AIDifficulty")) {
            aiDifficulty = tag.method_10558("AIDifficulty");
            this.field_6011.method_12778(AI_DIFFICULTY, aiDifficulty);
        }
        if (tag.method_10545("Wins")) {
            wins = tag.method_10550("Wins");
            this.field_6011.method_12778(WINS, wins);
        }
        if (tag.method_10545("Losses")) {
            losses = tag.method_10550("Losses");
            this.field_6011.method_12778(LOSSES, losses);
        }
        if (tag.method_10545("BattleCooldownMinutes")) {
            battleCooldownMinutes = tag.method_10550("BattleCooldownMinutes");
            this.field_6011.method_12778(BATTLE_COOLDOWN_MINUTES, battleCooldownMinutes);
        }
        if (tag.method_10545("TeamSizeEnabled")) {
            teamSizeEnabled = tag.method_10577("TeamSizeEnabled");
            this.field_6011.method_12778(TEAM_SIZE_ENABLED, teamSizeEnabled);
        }
        if (tag.method_10545("TeamSizeLimit")) {
            teamSizeLimit = tag.method_10550("TeamSizeLimit");
            this.field_6011.method_12778(TEAM_SIZE_LIMIT, teamSizeLimit);
        }
        if (tag.method_10545("RequireRewards")) {
            requireRewards = tag.method_10577("RequireRewards");
            this.field_6011.method_12778(REQUIRE_REWARDS, requireRewards);
        }
        if (tag.method_10545("ForcedBattleLevel")) {
            // These go through the setters, which update the plain field and the synced entry
            // together.
            setForcedBattleLevel(tag.method_10550("ForcedBattleLevel"));
        }
        if (tag.method_10545("NoTera")) {
            setNoTera(tag.method_10577("NoTera"));
        }
        if (tag.method_10545("NoDynamax")) {
            setNoDynamax(tag.method_10577("NoDynamax"));
        }
        if (tag.method_10545("InfiniteRewards")) {
            setInfiniteRewards(tag.method_10577("InfiniteRewards"));
        }
        if (tag.method_10545("BattleMusic")) {
            setBattleMusic(tag.method_10558("BattleMusic"));
        }
        // CloneCustomName wins when both are present; CustomNameStr is only read as a fallback and
        // never written.
        if (tag.method_10545("CloneCustomName")) {
            this.field_6011.method_12778(CUSTOM_NAME, tag.method_10558("CloneCustomName"));
        } else if (tag.method_10545("CustomNameStr")) {
            // Backward compatibility
            this.field_6011.method_12778(CUSTOM_NAME, tag.method_10558("CustomNameStr"));
        }
        if (tag.method_10545("SelectedSkin")) {
            this.field_6011.method_12778(SELECTED_SKIN, tag.method_10558("SelectedSkin"));
        }
        if (tag.method_10545("RewardItem")) {
            rewardItem = class_1799.method_57359(this.method_37908().method_30349(), tag.method_10562("RewardItem"));
        }
        
        // Load reward inventory
        if (tag.method_10545("RewardInventory")) {
            // Reads at most the first ten entries and places each by its Slot byte, so list order
            // does not matter; an entry without Slot or with a slot outside 0 to 9 is dropped.
            // Slots absent from the tag keep what the inventory already holds.
            class_2499 itemList = tag.method_10554("RewardInventory", 10); // 10 = compound tag
            for (int i = 0; i < itemList.size() && i < 10; i++) {
                class_2487 itemTag = itemList.method_10602(i);
                if (itemTag.method_10545("Slot")) {
                    int slot = itemTag.method_10571("Slot");
                    if (slot >= 0 && slot < 10) {
                        rewardInventory.method_5447(slot, class_1799.method_57359(this.method_37908().method_30349(), itemTag));
                    }
                }
            }
        }
        
        // Load battle cooldowns
        if (tag.method_10545("BattleCooldowns")) {
            class_2487 cooldownsTag = tag.method_10562("BattleCooldowns");
            battleCooldowns.clear();
            for (String key : cooldownsTag.method_10541()) {
                try {
                    // A key that is not a valid UUID throws IllegalArgumentException and is
                    // skipped; the map was cleared first, so only saved entries remain.
                    UUID uuid = UUID.fromString(key);
                    long timestamp = cooldownsTag.method_10537(key);
                    battleCooldowns.put(uuid, timestamp);
                } catch (IllegalArgumentException e) {
                    // Invalid UUID, skip
                }
            }
        }
        
        // Load defeated players list
        if (tag.method_10545("DefeatedPlayers")) {
            // Type 8 asks for a list of strings; the existing names are replaced, not merged.
            class_2499 playersTag = tag.method_10554("DefeatedPlayers", 8); // 8 = string tag
            defeatedPlayers.clear();
            for (int i = 0; i < playersTag.size(); i++) {
                defeatedPlayers.add(playersTag.method_10608(i));
            }
        }

        if (tag.method_10545("LinkId")) {
            linkId = tag.method_10558("LinkId");
        }
        if (tag.method_10545("RandomWalkingAnchorX")) {
            // Y and Z are read only when X is present; the save method always writes all three.
            randomWalkingAnchorX = tag.getDouble("RandomWalkingAnchorX");
            randomWalkingAnchorY = tag.getDouble("RandomWalkingAnchorY");
            randomWalkingAnchorZ = tag.getDouble("RandomWalkingAnchorZ");
        }
        // The runtime reads its part of the same tag, then syncDialogue pushes the result to the
        // synced entry for clients.
        dialogue.load(tag);
        syncDialogue();

        if (tag.method_10545("TeamSize")) {
            // Taken as saved, not recounted from the Pokémon parsed below, so a Pokémon that fails
            // to load still counts here.
            teamSize = tag.method_10550("TeamSize");
        }
        if (tag.method_10545("DisplayName")) {
            this.field_6011.method_12778(DISPLAY_NAME, tag.method_10558("DisplayName"));
        }
        // Restore cached owner texture if present
        if (tag.method_10545("OwnerTextureValue")) {
            this.field_6011.method_12778(OWNER_TEXTURE_VALUE, tag.method_10558("OwnerTextureValue"));
        }
        if (tag.method_10545("OwnerTextureSignature")) {
            this.field_6011.method_12778(OWNER_TEXTURE_SIGNATURE, tag.method_10558("OwnerTextureSignature"));
        }
        if (tag.method_10545("CloneYaw")) {
            // Only stored here; the rotation is applied on the next tick
            this.field_6011.method_12778(CLONE_YAW, tag.method_10583("CloneYaw"));
        }

        // Load the cloned Pokemon team
        if (tag.method_10545("ClonedTeam")) {
            // Each entry holds one Pokémon as a JSON string; one that fails to parse is logged and
            // skipped so the rest still load. Without the ClonedTeam key the current list is left
            // untouched.
            class_2499 pokemonList = tag.method_10554("ClonedTeam", 10); // 10 = compound tag
            clonedTeam.clear();
            
            for (int i = 0; i < pokemonList.size(); i++) {
                class_2487 pokemonTag = pokemonList.method_10602(i);
                if (pokemonTag.method_10545("PokemonJSON")) {
                    String jsonString = pokemonTag.method_10558("PokemonJSON");
                    try {
                        JsonObject jsonObj = JsonParser.parseString(jsonString).getAsJsonObject();
                        var dynamicRegistry = this.method_37908().method_30349();
                        // Decoding uses the registry access of the clone's level.
                        Pokemon pokemon = Pokemon.Companion.loadFromJSON(dynamicRegistry, jsonObj);
                        if (pokemon != null) {
                            clonedTeam.add(pokemon);
                        } else {
                            CobblemonSecretBaseTrainer.LOGGER.error("loadFromJSON returned null for Pokemon at index {}", i);
                        }
                    } catch (Exception e) {
                        CobblemonSecretBaseTrainer.LOGGER.error("Failed to load Pokemon from JSON at index {}: {}", i, e.getMessage());
                    }
                } else {
                    CobblemonSecretBaseTrainer.LOGGER.warn("Pokemon at index {} has no PokemonJSON data", i);
                }
            }
            // Recreate trainer with loaded team
            if (!clonedTeam.isEmpty()) {
                // The trainer is rebuilt only when at least one Pokémon loaded; otherwise trainer
                // keeps its previous value.
                createTrainer();
            }
        }
    }

    /**
     * Rule values come from the plain fields, while format, configured flag, names, skin and
     * textures come from the synced entries. An empty owner name, custom name, skin, texture,
     * legacy item, reward list or team is left out, so the load method keeps its defaults for
     * those; cooldowns, defeated players and the anchor are always written.
     */
    @Override
    protected void method_5652(class_2487 tag) {
        UUID ownerUUID = getOwnerUUID();
        if (ownerUUID != null) {
            tag.method_25927("OwnerUUID", ownerUUID);
        }
        String ownerName = getOwnerName();
        if (ownerName != null && !ownerName.isEmpty()) {
            tag.method_10582("OwnerName", ownerName);
        }
        
        tag.method_10582("BattleFormat", this.field_6011.method_12789(BATTLE_FORMAT));
        tag.method_10556("Configured", this.field_6011.method_12789(CONFIGURED));
        // Written under Level50Forced, the key the load method reads back into levelLimitEnabled.
        tag.method_10556("Level50Forced", levelLimitEnabled);
        tag.method_10556("NoBagItems", noBagItems);
        tag.method_10556("NoHeldItems", noHeldItems);
        tag.method_10556("Monotype", monotype);
        tag.method_10556("NoLegendary", noLegendary);
        tag.method_10582("BattleFormatCustom", battleFormatCustom);
        tag.method_10569("LevelLimit", levelLimit);
        tag.method_10582("AIDifficulty", aiDifficulty);
        tag.method_10569("Wins", wins);
        tag.method_10569("Losses", losses);
        tag.method_10569("BattleCooldownMinutes", battleCooldownMinutes);
        tag.method_10556("TeamSizeEnabled", teamSizeEnabled);
        tag.method_10569("TeamSizeLimit", teamSizeLimit);
        tag.method_10556("RequireRewards", requireRewards);
        tag.method_10569("ForcedBattleLevel", forcedBattleLevel);
        tag.method_10556("NoTera", noTera);
        tag.method_10556("NoDynamax", noDynamax);
        tag.method_10556("InfiniteRewards", infiniteRewards);
        tag.method_10582("BattleMusic", battleMusic);
        String customName = this.field_6011.method_12789(CUSTOM_NAME);
        if (customName != null && !customName.isEmpty()) {
            tag.method_10582("CloneCustomName", customName);
        }
        String selectedSkin = this.field_6011.method_12789(SELECTED_SKIN);
        if (selectedSkin != null && !selectedSkin.isEmpty()) {
            tag.method_10582("SelectedSkin", selectedSkin);
        }
        
        if (!rewardItem.method_7960()) {
            tag.method_10566("RewardItem", rewardItem.method_57358(this.method_37908().method_30349()));
        }
        
        // Save reward inventory
        class_2499 itemList = new class_2499();
        for (int i = 0; i < 10; i++) {
            class_1799 stack = rewardInventory.method_5438(i);
            if (!stack.method_7960()) {
                // Each stack's own tag gets a Slot byte added, which the load method uses to put
                // the stack back in the same slot.
                class_2487 itemTag = (class_2487) stack.method_57358(this.method_37908().method_30349());
                itemTag.method_10567("Slot", (byte) i);
                itemList.add(itemTag);
            }
        }
        if (!itemList.isEmpty()) {
            tag.method_10566("RewardInventory", itemList);
        }
        
        // Save battle cooldowns
        class_2487 cooldownsTag = new class_2487();
        for (Map.Entry<UUID, Long> entry : battleCooldowns.entrySet()) {
            cooldownsTag.method_10544(entry.getKey().toString(), entry.getValue());
        }
        // Keys are UUID strings and values the millisecond end times; expired entries are written
        // as well.
        tag.method_10566("BattleCooldowns", cooldownsTag);
        
        // Save defeated players list
        class_2499 playersTag = new class_2499();
        for (String playerName : defeatedPlayers) {
            playersTag.add(class_2519.method_23256(playerName));
        }
        tag.method_10566("DefeatedPlayers", playersTag);
        
        if (!linkId.isEmpty()) {
            tag.method_10582("LinkId", linkId);
        }
        tag.method_10549("RandomWalkingAnchorX", randomWalkingAnchorX);
        tag.method_10549("RandomWalkingAnchorY", randomWalkingAnchorY);
        tag.method_10549("RandomWalkingAnchorZ", randomWalkingAnchorZ);
        dialogue.save(tag);
        tag.method_10569("TeamSize", teamSize);
        tag.method_10582("DisplayName", getCloneDisplayName());
        // Persist cached owner texture
        String textureValue = this.field_6011.method_12789(OWNER_TEXTURE_VALUE);
        if (textureValue != null && !textureValue.isBlank()) {
            tag.method_10582("OwnerTextureValue", textureValue);
        }
        String textureSig = this.field_6011.method_12789(OWNER_TEXTURE_SIGNATURE);
        if (textureSig != null && !textureSig.isBlank()) {
            tag.method_10582("OwnerTextureSignature", textureSig);
        }
        // Persist the clone's fixed yaw so it doesn't rotate between saves
        tag.method_10548("CloneYaw", this.field_6011.method_12789(CLONE_YAW));
        
        // Save the cloned Pokemon team
        if (!clonedTeam.isEmpty() && this.method_37908() != null) {
            // Pokémon are saved as JSON strings through saveToJSON, matching loadFromJSON in the
            // load method; an empty team writes no ClonedTeam key.
            class_2499 pokemonList = new class_2499();
            for (int i = 0; i < clonedTeam.size(); i++) {
                Pokemon pokemon = clonedTeam.get(i);
                
                class_2487 pokemonTag = new class_2487();
                // Each Pokemon is stored as its JSON form
                var dynamicRegistry = this.method_37908().method_30349();
                JsonObject jsonObj = pokemon.saveToJSON(dynamicRegistry, new JsonObject());
                String jsonString = jsonObj.toString();
                pokemonTag.method_10582("PokemonJSON", jsonString);
                pokemonList.add(pokemonTag);
            }
            tag.method_10566("ClonedTeam", pokemonList);
        }
    }

    /**
     * Runs the dialogue tick, then forces the stored yaw onto the rotation on every tick, which is
     * how a yaw restored by the load method takes effect.
     */
    @Override
    public void method_5773() {
        super.method_5773();
        dialogue.tick();
        // Keep body and head facing the configured clone yaw (guard against NaN)
        try {
            float yaw = this.field_6011.method_12789(CLONE_YAW);
            // Non-finite values such as NaN are skipped, so a bad stored yaw leaves the current
            // rotation as it is.
            if (Float.isFinite(yaw)) {
                this.method_36456(yaw);
                this.method_5847(yaw);
                this.method_5636(yaw);
                this.field_5982 = yaw;
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // Unregisters the battle name only while it still maps to this clone, so removing one of
        // two same-named clones leaves the other's battles resolvable.
        super.method_5650(reason);
        
        // Remove from registry
        if (CobblemonSecretBaseTrainer.getBattleClone(getBattleName()) == this) {
            CobblemonSecretBaseTrainer.unregisterBattleClone(getBattleName());
        }
    }

    @Override
    public boolean method_5863() {
        // Must be clickable/interactable
        return true;
    }

    @Override
    public boolean method_31746() {
        return true;
    }
}
