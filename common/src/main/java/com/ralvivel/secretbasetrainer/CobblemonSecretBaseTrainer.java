package com.ralvivel.secretbasetrainer;

import com.ralvivel.secretbasetrainer.config.ServerConfig;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.registry.ModContent;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CobblemonSecretBaseTrainer {
    public static final String MOD_ID = "cobblemon_secret_base_trainer";
    public static final Logger LOGGER = LoggerFactory.getLogger("Cobblemon Secret Base Trainer");

    // battle name -> clone
    private static final Map<String, BattleCloneEntity> TRAINER_TO_CLONE_MAP = new ConcurrentHashMap<>();

    // dificultad por battleId
    private static final Map<UUID, String> BATTLE_DIFFICULTY_MAP = new ConcurrentHashMap<>();
    private static final Set<UUID> TRACKED_BATTLES = ConcurrentHashMap.newKeySet();
    // Clone rules the AI mixin applies per battle.
    private static final Set<UUID> NO_TERA_BATTLES = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> NO_DYNAMAX_BATTLES = ConcurrentHashMap.newKeySet();

    // Root config folder handed in by the loader; null until initWithConfig runs.
    private static Path configDir;

    public static void initWithConfig(Path configRoot) {
        configDir = configRoot;
        ServerConfig.load(configRoot);
        init();
    }

    public static Path getConfigDir() {
        return configDir;
    }

    public static void init() {
        LOGGER.info("Initializing Cobblemon Secret Base Trainer - Common");
        ModContent.init();
    }

    /**
     * Keyed by battle name, so a later clone with the same battle name replaces the earlier one.
     * ConcurrentHashMap rejects null keys and values with a NullPointerException.
     */
    public static void registerBattleClone(String battleName, BattleCloneEntity entity) {
        TRAINER_TO_CLONE_MAP.put(battleName, entity);
    }

    public static void unregisterBattleClone(String battleName) {
        TRAINER_TO_CLONE_MAP.remove(battleName);
    }

    public static BattleCloneEntity getBattleClone(String battleName) {
        return TRAINER_TO_CLONE_MAP.get(battleName);
    }

    /**
     * The map put runs first. A null id or difficulty throws there, so such a battle is never
     * added to TRACKED_BATTLES.
     */
    public static void registerBattleDifficulty(UUID battleId, String difficulty) {
        BATTLE_DIFFICULTY_MAP.put(battleId, difficulty);
        TRACKED_BATTLES.add(battleId);
    }

    public static void registerBattleGimmickRules(UUID battleId, boolean noTera, boolean noDynamax) {
        if (noTera) NO_TERA_BATTLES.add(battleId);
        if (noDynamax) NO_DYNAMAX_BATTLES.add(battleId);
    }

    public static boolean isNoTera(UUID battleId) {
        return NO_TERA_BATTLES.contains(battleId);
    }

    public static boolean isNoDynamax(UUID battleId) {
        return NO_DYNAMAX_BATTLES.contains(battleId);
    }

    public static String getBattleDifficulty(UUID battleId) {
        return BATTLE_DIFFICULTY_MAP.get(battleId);
    }

    public static boolean isTrackedBattle(UUID battleId) {
        return TRACKED_BATTLES.contains(battleId);
    }

    /**
     * Clears every per-battle collection so that tracking, difficulty and rules stay in step.
     */
    public static void untrackBattle(UUID battleId) {
        BATTLE_DIFFICULTY_MAP.remove(battleId);
        TRACKED_BATTLES.remove(battleId);
        NO_TERA_BATTLES.remove(battleId);
        NO_DYNAMAX_BATTLES.remove(battleId);
    }
}
