package com.ralvivel.secretbasetrainer.neoforge;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokemon.ExperienceGainedEvent;
import com.gitlab.srcmc.rctapi.api.RCTApi;
import com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer;
import com.ralvivel.secretbasetrainer.Constants;
import com.ralvivel.secretbasetrainer.audio.BattleMusicSender;
import com.ralvivel.secretbasetrainer.config.ServerConfig;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.neoforge.network.NeoForgeNetworkHandler;
import com.ralvivel.secretbasetrainer.neoforge.platform.NeoforgePlatformHelperImpl;
import com.ralvivel.secretbasetrainer.neoforge.registry.NeoForgeRegistries;
import com.ralvivel.secretbasetrainer.platform.neoforge.NetworkHelperImpl;
import com.ralvivel.secretbasetrainer.skin.ServerSkinManager;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;

@Mod("cobblemon_secret_base_trainer")
public class CobblemonSecretBaseTrainerNeoForge {
    // Track Battle Clone battle IDs to cancel loot (MANDATORY)
    private static final Set<UUID> battleCloneBattleIds = ConcurrentHashMap.newKeySet();

    // Track Battle Clone actor UUIDs (async-safe)
    private static final Set<UUID> battleCloneActorUUIDs = ConcurrentHashMap.newKeySet();

    // Track Pokemon UUIDs that are in Battle Clone battles - DO NOT TRANSFER ITEMS
    private static final Set<UUID> pokemonInBattleCloneBattles = ConcurrentHashMap.newKeySet();

    // Timeout for stuck battles (seconds).
    public static final int STUCK_BATTLE_TIMEOUT_SECONDS = 90;
    /**
     * Entries exist only for clone battles whose clone has an owner. They are removed on victory,
     * on flee, and cleared on server stop.
     */
    private static final java.util.Map<UUID, BattleTimerData> ACTIVE_BATTLE_TIMERS = new ConcurrentHashMap<>();

    /**
     * Watchdog state for one clone battle. lastKnownTurn starts at -1, meaning no turn has been
     * seen yet. The timer starts at construction.
     */
    public static class BattleTimerData {
        public final UUID battleId;
        public final UUID ownerUUID;
        public final String cloneName;
        public long lastTurnChangeTime;
        public int lastKnownTurn;

        public BattleTimerData(UUID battleId, UUID ownerUUID, String cloneName) {
            this.battleId = battleId;
            this.ownerUUID = ownerUUID;
            this.cloneName = cloneName;
            this.lastTurnChangeTime = System.currentTimeMillis();
            this.lastKnownTurn = -1;
        }

        /**
         * Integer division truncates: 89,999 ms since the last turn change reports 89 seconds.
         * This is wall-clock time, so a clock set backwards can make it negative.
         */
        public long getSecondsSinceLastTurnChange() {
            return (System.currentTimeMillis() - lastTurnChangeTime) / 1000;
        }
    }

    public CobblemonSecretBaseTrainerNeoForge(IEventBus modEventBus) {
        // Initialize config directory and load all configs
        CobblemonSecretBaseTrainer.initWithConfig(FMLPaths.CONFIGDIR.get());

        // Register DeferredRegisters to the mod event bus
        NeoforgePlatformHelperImpl.ENTITY_TYPES.register(modEventBus);
        NeoforgePlatformHelperImpl.ITEMS.register(modEventBus);
        NeoforgePlatformHelperImpl.MENU_TYPES.register(modEventBus);
        NeoforgePlatformHelperImpl.SOUND_EVENTS.register(modEventBus);
        NeoforgePlatformHelperImpl.CREATIVE_TABS.register(modEventBus);

        // Register event handlers
        NeoForgeRegistries.register();
        // Payload registration fires on the mod bus. The game-bus listeners below would never
        // receive it.
        modEventBus.addListener(this::onRegisterPayloadHandlers);

        // Register NeoForge game bus events
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(this::onServerStopping);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(this::onStartTracking);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(this::onPlayerLoggedOut);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(this::onServerTick);
        initializeRCTAndListeners();
    }

    /**
     * Clean up all Pokemon entities that have a battleId when the server stops
     */
    private void onServerStopping(
            net.neoforged.neoforge.event.server.ServerStoppingEvent event) {
        Constants.LOGGER.info("[BATTLE_CLONE] Server stopping - cleaning up battle Pokemon entities");
        cleanupAllBattlePokemon(event.getServer());
    }

    /**
     * Remove all Pokemon entities with a battleId from all worlds
     */
    private void cleanupAllBattlePokemon(net.minecraft.server.MinecraftServer server) {
        int removedCount = 0;

        // Matches are collected first and discarded afterwards, so the entity collection is not
        // modified while it is being iterated.
        for (net.minecraft.server.level.ServerLevel level : server.getAllLevels()) {
            var pokemonToRemove = new java.util.ArrayList<net.minecraft.world.entity.Entity>();

            // Find all Pokemon entities with a battleId
            for (net.minecraft.world.entity.Entity entity : level.getAllEntities()) {
                if (entity instanceof com.cobblemon.mod.common.entity.pokemon.PokemonEntity pokemonEntity) {
                    // Check if this Pokemon is in a battle
                    if (pokemonEntity.getBattleId() != null) {
                        pokemonToRemove.add(pokemonEntity);
                    }
                }
            }

            // Remove all battle Pokemon entities
            for (var entity : pokemonToRemove) {
                entity.discard();
                removedCount++;
            }
        }

        // Clear all tracked data
        battleCloneBattleIds.clear();
        battleCloneActorUUIDs.clear();
        pokemonInBattleCloneBattles.clear();
        ACTIVE_BATTLE_TIMERS.clear();

        Constants.LOGGER.info("[BATTLE_CLONE] Cleaned up {} battle Pokemon entities on server stop", removedCount);
    }

    /**
     * Native NeoForge payload handler registration (MUST be on mod event bus!)
     * This is called on ModBus, NOT GameBus
     */
    private void onRegisterPayloadHandlers(
            net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent event) {
        // Set registrar in NetworkHelperImpl for handlers using NetworkHelper
        var registrar = event.registrar("cobblemon_secret_base_trainer");
        // The registrar must be set before registerPackets, which registers through
        // NetworkHelperImpl.
        NetworkHelperImpl.setRegistrar(registrar);

        // Register all packet handlers defined in NeoForgeNetworkHandler
        NeoForgeNetworkHandler.registerPackets();
    }

    /**
     * Sync skins when a player starts tracking a BattleCloneEntity
     */
    private void onStartTracking(
            net.neoforged.neoforge.event.entity.player.PlayerEvent.StartTracking event) {
        // Both checks are needed: only clone targets carry skins, and only a ServerPlayer can be
        // sent the sync.
        if (event.getTarget() instanceof BattleCloneEntity clone
                && event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            ServerSkinManager.syncSkinToPlayer(player, clone);
        }
    }

    /**
     * Clear the player's skin cache when a player logs out
     */
    private void onPlayerLoggedOut(
            net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        // The cache is keyed by player UUID, so a later login starts with no cached skins.
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            ServerSkinManager.clearPlayerCache(player.getUUID());
        }
    }

    private void initializeRCTAndListeners() {
        // Registered once from the mod constructor. Each listener below subscribes a single time
        // for the server's lifetime.
        RCTApi rctApi = RCTApi.initInstance("cobblemon_secret_base_trainer");
        registerBattleEndListener(rctApi);
        registerPokemonDefeatListener();
        registerBattleActionListener();
        registerCloneBattleXpModifier();
    }

    private void registerBattleActionListener() {
        // CRITICAL: Track Battle Clone battles IMMEDIATELY when battle starts
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe(Priority.HIGHEST, (BattleStartedEvent.Pre event) -> {
            try {
                var battle = event.getBattle();
                UUID battleId = battle.getBattleId();

                // Check if this is a Battle Clone battle
                boolean isBattleCloneBattle = false;
                // A clone is recognised by looking up the actor's display name. The loop stops at
                // the first match, so only that clone's battle gets a timer.
                for (com.cobblemon.mod.common.api.battles.model.actor.BattleActor actor : battle.getActors()) {
                    String actorName = actor.getName().getString();
                    BattleCloneEntity battleClone = CobblemonSecretBaseTrainer.getBattleClone(actorName);
                    if (battleClone != null) {
                        isBattleCloneBattle = true;
                        // Track immediately using getBattleClone name as Battle Clone indicator
                        // CRITICAL: Also track actor UUIDs
                        battleCloneBattleIds.add(battleId);
                        battleCloneActorUUIDs.add(actor.getUuid());

                        // Start watchdog timer for this battle
                        UUID ownerUUID = battleClone.getOwnerUUID();
                        // With no owner, the battle is still tracked for items, loot and XP, but
                        // gets no timer, so isTrackedBattle returns false for it.
                        if (ownerUUID != null) {
                            registerBattleTimer(battleId, ownerUUID, actorName);
                            Constants.LOGGER.debug("[BATTLE_CLONE] Registered battle timer for {}", battleId);
                        }
                        break;
                    }
                }

                // Track all Pokemon in this battle (player and clone) if it's a Battle Clone
                // battle
                if (isBattleCloneBattle) {
                    // Pokemon from every actor are added, including the challenger's. Held-item
                    // protection and the XP multiplier therefore apply to both sides.
                    for (com.cobblemon.mod.common.api.battles.model.actor.BattleActor actor : battle.getActors()) {
                        for (com.cobblemon.mod.common.battles.pokemon.BattlePokemon battlePokemon : actor
                                .getPokemonList()) {
                            com.cobblemon.mod.common.pokemon.Pokemon pokemon = battlePokemon.getEffectedPokemon();
                            pokemonInBattleCloneBattles.add(pokemon.getUuid());
                        }
                    }
                }
            } catch (Exception e) {
                Constants.LOGGER.error("[BATTLE_CLONE] Error tracking Battle Clone in battle start", e);
            }
            // Cobblemon subscribers are Kotlin functions and must return Unit.
            return kotlin.Unit.INSTANCE;
        });

        // Clean up timer and tracking when a player flees from a battle
        CobblemonEvents.BATTLE_FLED.subscribe(Priority.NORMAL, (BattleFledEvent event) -> {
            try {
                cleanupEndedBattle(event.getBattle());

                Constants.LOGGER.debug("[BATTLE_CLONE] Battle fled, cleaned up timer and tracking");
            } catch (Exception e) {
                Constants.LOGGER.error("[BATTLE_CLONE] Error in battle fled listener", e);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * Drops the timer and every tracking entry of a battle that ended without a result.
     */
    private static void cleanupEndedBattle(com.cobblemon.mod.common.api.battles.model.PokemonBattle battle) {
        // Membership is read before the removal below, because removal would hide whether
        // this was a clone battle.
        boolean wasBattleCloneBattle = battleCloneBattleIds.contains(battle.getBattleId());

        // unregister timer and tracking
        unregisterBattleTimer(battle.getBattleId());

        // Clean up battle tracking
        battleCloneBattleIds.remove(battle.getBattleId());

        for (var actor : battle.getActors()) {
            battleCloneActorUUIDs.remove(actor.getUuid());

            // Clean up Pokemon tracking if it was a Battle Clone battle
            if (wasBattleCloneBattle) {
                for (var battlePokemon : actor.getPokemonList()) {
                    var pokemon = battlePokemon.getEffectedPokemon();
                    pokemonInBattleCloneBattles.remove(pokemon.getUuid());
                }
                stopBattleMusic(actor, battle.getBattleId());
            }
        }
    }

    /** The challenger's client stops the clone's battle music when its battle ends. */
    private static void stopBattleMusic(com.cobblemon.mod.common.api.battles.model.actor.BattleActor actor, UUID battleId) {
        if (actor instanceof com.cobblemon.mod.common.battles.actor.PlayerBattleActor playerActor
                && playerActor.getEntity() != null) {
            BattleMusicSender.stopBattleMusic(playerActor.getEntity(), battleId);
        }
    }

    /**
     * Stuck-battle watchdog, checked once a second: a battle that is gone loses its timer, a new
     * turn restarts the timer, and a battle without a new turn for STUCK_BATTLE_TIMEOUT_SECONDS is
     * ended without a result and cleaned up as a flee is.
     */
    private void onServerTick(net.neoforged.neoforge.event.tick.ServerTickEvent.Post event) {
        var server = event.getServer();
        if (server.getTickCount() % 20 != 0) {
            return;
        }
        for (BattleTimerData timer : ACTIVE_BATTLE_TIMERS.values()) {
            var battle = com.cobblemon.mod.common.battles.BattleRegistry.INSTANCE.getBattle(timer.battleId);
            if (battle == null) {
                unregisterBattleTimer(timer.battleId);
                battleCloneBattleIds.remove(timer.battleId);
            } else if (battle.getTurn() != timer.lastKnownTurn) {
                timer.lastKnownTurn = battle.getTurn();
                timer.lastTurnChangeTime = System.currentTimeMillis();
            } else if (timer.getSecondsSinceLastTurnChange() >= STUCK_BATTLE_TIMEOUT_SECONDS) {
                Constants.LOGGER.warn("[BATTLE_CLONE] Battle {} against {} had no new turn for {}s, ending it",
                        timer.battleId, timer.cloneName, STUCK_BATTLE_TIMEOUT_SECONDS);
                battle.stop();
                cleanupEndedBattle(battle);
                // The battle's players are told, not the clone's owner.
                for (var player : battle.getPlayers()) {
                    player.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                            "§cThe battle against " + timer.cloneName + " was stuck and has been ended."));
                }
            }
        }
    }

    /**
     * Registers a listener for Battle Clone battle end events on the Cobblemon
     * event bus.
     */
    private void registerBattleEndListener(RCTApi rctApi) {
        // Use Cobblemon's native BATTLE_VICTORY event
        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.LOWEST, (BattleVictoryEvent victoryEvent) -> {
            try {
                var battle = victoryEvent.getBattle();
                var winners = victoryEvent.getWinners();
                var losers = victoryEvent.getLosers();

                // The timer is removed first, so an exception in the result handling below still
                // leaves no timer behind.
                unregisterBattleTimer(battle.getBattleId());

                // Check if any participant is a Battle Clone
                for (var actor : battle.getActors()) {
                    String actorName = actor.getName().getString();
                    BattleCloneEntity battleClone = CobblemonSecretBaseTrainer.getBattleClone(actorName);

                    if (battleClone != null) {
                        // If the clone is in neither list (no winner recorded for it), neither
                        // branch runs and no result is counted.
                        boolean cloneWon = winners.stream().anyMatch(w -> w.getUuid().equals(actor.getUuid()));
                        boolean cloneLost = losers.stream().anyMatch(l -> l.getUuid().equals(actor.getUuid()));

                        if (cloneWon) {
                            for (var loser : losers) {
                                // Only PLAYER actors are credited. Non-player actors on the other
                                // side are ignored.
                                if (loser.getType() == com.cobblemon.mod.common.api.battles.model.actor.ActorType.PLAYER) {
                                    try {
                                        var playerActor = (com.cobblemon.mod.common.battles.actor.PlayerBattleActor) loser;
                                        net.minecraft.server.level.ServerPlayer serverPlayer = playerActor
                                                .getEntity();
                                        if (serverPlayer != null) {
                                            battleClone.onChallengerLose(serverPlayer);
                                        }
                                    } catch (Exception e) {
                                        // If the cast or entity lookup fails, the win is still
                                        // counted, but the challenger callback is skipped.
                                        battleClone.incrementWins();
                                    }
                                }
                            }
                        } else if (cloneLost) {
                            for (var winner : winners) {
                                if (winner.getType() == com.cobblemon.mod.common.api.battles.model.actor.ActorType.PLAYER) {
                                    try {
                                        var playerActor = (com.cobblemon.mod.common.battles.actor.PlayerBattleActor) winner;
                                        net.minecraft.server.level.ServerPlayer serverPlayer = playerActor
                                                .getEntity();
                                        if (serverPlayer != null) {
                                            battleClone.onChallengerWin(serverPlayer);
                                        }
                                    } catch (Exception e) {
                                        // Mirror of the win fallback: the loss is recorded even
                                        // without a usable ServerPlayer.
                                        battleClone.incrementLosses();
                                    }
                                }
                            }
                        }
                    }
                }

                // Clean up battle tracking if it was a battle clone battle
                boolean wasBattleCloneBattle = battleCloneBattleIds.contains(battle.getBattleId());
                battleCloneBattleIds.remove(battle.getBattleId());
                for (var actor : battle.getActors()) {
                    battleCloneActorUUIDs.remove(actor.getUuid());

                    if (wasBattleCloneBattle) {
                        for (var battlePokemon : actor.getPokemonList()) {
                            var pokemon = battlePokemon.getEffectedPokemon();
                            pokemonInBattleCloneBattles.remove(pokemon.getUuid());
                        }
                        stopBattleMusic(actor, battle.getBattleId());
                    }
                }
            } catch (Exception e) {
                // Any failure wipes every tracking set, so other clone battles still running lose
                // item, loot and XP handling. ACTIVE_BATTLE_TIMERS is not cleared here.
                Constants.LOGGER.error("[BATTLE_CLONE] Error in BATTLE_VICTORY cleanup", e);
                battleCloneBattleIds.clear();
                battleCloneActorUUIDs.clear();
                pokemonInBattleCloneBattles.clear();
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * Registers event listeners for Pokemon item transfer and loot drop prevention
     * in Battle Clone battles.
     */
    private void registerPokemonDefeatListener() {
        // Cancel held item removal for Pokemon in Battle Clone battles
        CobblemonEvents.HELD_ITEM_PRE.subscribe(Priority.HIGHEST, (com.cobblemon.mod.common.api.events.pokemon.HeldItemEvent.Pre event) -> {
            try {
                var pokemon = event.getPokemon();
                var pokemonUuid = pokemon.getUuid();

                // Check if this Pokemon is in a Battle Clone battle
                boolean isProtected = pokemonInBattleCloneBattles.contains(pokemonUuid);

                // BLOCK: held item being taken away (item -> empty)
                if (isProtected && event.getReceiving().isEmpty() && !event.getReturning().isEmpty()) {
                    event.cancel();
                }
            } catch (Exception e) {
                Constants.LOGGER.error("[BATTLE_CLONE] Error handling held item pre event", e);
            }
            return kotlin.Unit.INSTANCE;
        });

        // Cancel loot drops for Battle Clone battles
        CobblemonEvents.LOOT_DROPPED.subscribe(Priority.HIGHEST, (com.cobblemon.mod.common.api.events.drops.LootDroppedEvent event) -> {
            try {
                var entity = event.getEntity();
                if (entity instanceof com.cobblemon.mod.common.entity.pokemon.PokemonEntity pokemonEntity) {
                    UUID battleId = pokemonEntity.getBattleId();
                    // Loot is matched by the entity's battle id, not by the protected-Pokemon set.
                    // A Pokemon entity without a battle id always drops normally.
                    if (battleId != null && battleCloneBattleIds.contains(battleId)) {
                        event.cancel();
                    }
                }
            } catch (Exception e) {
                Constants.LOGGER.error("[BATTLE_CLONE] Error handling loot dropped event", e);
            }
            return kotlin.Unit.INSTANCE;
        });

        // Handle Pokemon fainting - clear items ONLY to prevent loot drops
        CobblemonEvents.POKEMON_FAINTED.subscribe(Priority.HIGHEST, (com.cobblemon.mod.common.api.events.pokemon.PokemonFaintedEvent event) -> {
            try {
                var pokemon = event.getPokemon();
                var pokemonUuid = pokemon.getUuid();

                boolean isProtected = pokemonInBattleCloneBattles.contains(pokemonUuid);

                // Items are cleared only for protected Pokemon that have a live entity and no
                // owner. If getEntity() is null, nothing is cleared.
                if (isProtected) {
                    // Only clear items for wild Pokemon (no owner) during Battle Clone battles
                    // This prevents loot drops from Pokemon that die during battle
                    var pokemonEntity = pokemon.getEntity();
                    if (pokemonEntity != null) {
                        var ownerUUID = pokemonEntity.getOwnerUUID();
                        if (ownerUUID == null) {
                            // Wild Pokemon - clear items to prevent loot drops
                            var currentItem = pokemon.heldItem();
                            if (!currentItem.isEmpty()) {
                                try {
                                    // Reflection to set heldItem field directly (bypasses events)
                                    java.lang.reflect.Field heldItemField = pokemon.getClass().getDeclaredField("heldItem");
                                    heldItemField.setAccessible(true);
                                    heldItemField.set(pokemon, net.minecraft.world.item.ItemStack.EMPTY);
                                } catch (Exception reflectError) {
                                    // Fallback - may trigger events but better than nothing
                                    pokemon.swapHeldItem(net.minecraft.world.item.ItemStack.EMPTY, false, true);
                                }
                            }
                        }
                        // Note: Player's Pokemon keep their items
                    }
                }
            } catch (Exception e) {
                Constants.LOGGER.error("[BATTLE_CLONE] Error handling Pokemon fainted event", e);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    //
    // PUBLIC API METHODS
    //

    public static void registerBattleTimer(UUID battleId, UUID ownerUUID, String cloneName) {
        // put replaces any timer for the same battle id, which resets its start time.
        ACTIVE_BATTLE_TIMERS.put(battleId, new BattleTimerData(battleId, ownerUUID, cloneName));
        Constants.LOGGER.debug("Registered battle timer for battle {}", battleId);
    }

    /**
     * Safe to call for any battle id. Removing an absent key from the map does nothing.
     */
    public static void unregisterBattleTimer(UUID battleId) {
        ACTIVE_BATTLE_TIMERS.remove(battleId);
        // Also clean up turn tracker immediately since battle is over
        CobblemonSecretBaseTrainer.untrackBattle(battleId);
        
        Constants.LOGGER.debug("Unregistered battle timer for battle {}", battleId);
    }

    /**
     * Checks whether a battle has an active battle timer.
     */
    public static boolean isTrackedBattle(UUID battleId) {
        return ACTIVE_BATTLE_TIMERS.containsKey(battleId);
    }

    /**
     * Register XP multiplier for Battle Clone battles using server config
     */
    private void registerCloneBattleXpModifier() {
        // Modify XP gained for Pokemon in Battle Clone battles
        CobblemonEvents.EXPERIENCE_GAINED_EVENT_PRE.subscribe(Priority.NORMAL, (ExperienceGainedEvent.Pre event) -> {
            try {
                var pokemon = event.getPokemon();

                // Check if this Pokemon is in a Battle Clone battle
                if (pokemonInBattleCloneBattles.contains(pokemon.getUuid())) {
                    // Get XP multiplier from server config
                    double multiplier = ServerConfig.get().getCloneBattleXpMultiplier();
                    int originalXp = event.getExperience();
                    // Math.round rounds halves up, so 37 XP at 0.5x gives 18.5, which becomes 19.
                    // A multiplier of 0 gives 0 XP.
                    int modifiedXp = (int) Math.round(originalXp * multiplier);
                    event.setExperience(modifiedXp);

                    // Only reductions are logged. Multipliers of 1.0 or more change XP silently.
                    if (multiplier < 1.0) {
                        Constants.LOGGER.debug(
                                "[BATTLE_CLONE] XP modified for clone battle: {} -> {} ({}x multiplier)",
                                originalXp, modifiedXp, multiplier);
                    }
                }
            } catch (Exception e) {
                Constants.LOGGER.error("[BATTLE_CLONE] Error modifying XP for clone battle", e);
            }
            return kotlin.Unit.INSTANCE;
        });
        // This value is read once, for logging only. The handler above does its own read each
        // time.
        Constants.LOGGER.info("Registered Battle Clone XP modifier (server config: {}x)",
                ServerConfig.get().getCloneBattleXpMultiplier());
    }

}
