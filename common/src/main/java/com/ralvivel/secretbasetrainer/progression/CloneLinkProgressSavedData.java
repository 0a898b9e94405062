/*
 * Keeps two sets of normalized link ids for each player UUID, one for defeated and one for talked,
 * and stores both in one saved-data entry named DATA_NAME in the storage of the level that
 * method_30002 returns. get fetches or creates the instance through FACTORY, which rebuilds the
 * maps with load. grant, grantTalked, revoke and reset change the maps and call method_80 only
 * when something changed, and method_75 writes the maps back. Every id passes through
 * CloneLinkUtils.normalizeLinkId before it is stored, looked up or compared, so callers may pass
 * any form that normalizes to the same id.
 */
package com.ralvivel.secretbasetrainer.progression;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_26;
import net.minecraft.class_4284;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Per-player progress made of two independent sets of normalized link ids, defeated and talked.
 * This class never stores blank ids. Load and revoke never leave an empty set in either map.
 */
public final class CloneLinkProgressSavedData extends class_18 {
    private static final String DATA_NAME = "battle_clone_link_progress";
    /**
     * FACTORY pairs the no-argument constructor for fresh data with load for stored data.
     */
    private static final class_18.class_8645<CloneLinkProgressSavedData> FACTORY = new class_18.class_8645<>(
        CloneLinkProgressSavedData::new,
        CloneLinkProgressSavedData::load,
        class_4284.field_19212
    );

    /**
     * The sets are LinkedHashSets, so they keep insertion order in memory; method_75 and
     * getDefeatedLinkIds sort them anyway.
     */
    private final Map<UUID, Set<String>> defeatedLinkIdsByPlayer = new HashMap<>();
    private final Map<UUID, Set<String>> talkedLinkIdsByPlayer = new HashMap<>();

    /**
     * Looks up the entry named DATA_NAME in that level's data storage and passes FACTORY so that
     * it can be built when absent.
     */
    public static CloneLinkProgressSavedData get(MinecraftServer server) {
        class_26 storage = server.method_30002().method_17983();
        return storage.method_17924(FACTORY, DATA_NAME);
    }

    private static CloneLinkProgressSavedData load(class_2487 tag, class_7225.class_7874 registries) {
        CloneLinkProgressSavedData data = new CloneLinkProgressSavedData();

        class_2499 playersTag = tag.method_10554("Players", 10);
        for (int i = 0; i < playersTag.size(); i++) {
            class_2487 playerTag = playersTag.method_10602(i);
            // Entries with no Player UUID are skipped. A player whose ids are all blank after
            // normalizing gets no map entry, so no empty set is loaded.
            if (!playerTag.method_25928("Player")) {
                continue;
            }
            UUID playerId = playerTag.method_25926("Player");
            class_2499 idsTag = playerTag.method_10554("DefeatedLinkIds", 8);
            // Stored ids that normalize to the same value collapse into one entry here.
            Set<String> normalizedIds = new LinkedHashSet<>();
            for (int j = 0; j < idsTag.size(); j++) {
                String normalized = CloneLinkUtils.normalizeLinkId(idsTag.method_10608(j));
                if (!normalized.isBlank()) {
                    normalizedIds.add(normalized);
                }
            }
            if (!normalizedIds.isEmpty()) {
                data.defeatedLinkIdsByPlayer.put(playerId, normalizedIds);
            }

            class_2499 talkedIdsTag = playerTag.method_10554("TalkedLinkIds", 8);
            Set<String> normalizedTalkedIds = new LinkedHashSet<>();
            for (int j = 0; j < talkedIdsTag.size(); j++) {
                String normalized = CloneLinkUtils.normalizeLinkId(talkedIdsTag.method_10608(j));
                if (!normalized.isBlank()) {
                    normalizedTalkedIds.add(normalized);
                }
            }
            if (!normalizedTalkedIds.isEmpty()) {
                data.talkedLinkIdsByPlayer.put(playerId, normalizedTalkedIds);
            }
        }

        return data;
    }

    public boolean hasDefeatedLinkId(UUID playerId, String linkId) {
        String normalized = CloneLinkUtils.normalizeLinkId(linkId);
        // A null player, or an id that normalizes to blank, answers false instead of being looked
        // up.
        if (playerId == null || normalized.isBlank()) {
            return false;
        }
        return defeatedLinkIdsByPlayer.getOrDefault(playerId, Set.of()).contains(normalized);
    }

    public List<String> getMissingRequiredIds(UUID playerId, List<String> requiredIds) {
        // A null or empty required list returns an empty list, the same result as when every
        // required id is already defeated.
        if (playerId == null || requiredIds == null || requiredIds.isEmpty()) {
            return List.of();
        }
        Set<String> defeatedIds = defeatedLinkIdsByPlayer.getOrDefault(playerId, Set.of());
        return getMissingRequiredIds(defeatedIds, requiredIds);
    }

    public boolean hasTalkedLinkId(UUID playerId, String linkId) {
        String normalized = CloneLinkUtils.normalizeLinkId(linkId);
        if (playerId == null || normalized.isBlank()) {
            return false;
        }
        return talkedLinkIdsByPlayer.getOrDefault(playerId, Set.of()).contains(normalized);
    }

    public List<String> getMissingRequiredTalkedIds(UUID playerId, List<String> requiredIds) {
        if (playerId == null || requiredIds == null || requiredIds.isEmpty()) {
            return List.of();
        }
        Set<String> talkedIds = talkedLinkIdsByPlayer.getOrDefault(playerId, Set.of());
        return getMissingRequiredIds(talkedIds, requiredIds);
    }

    public List<String> getDefeatedLinkIds(UUID playerId) {
        if (playerId == null) {
            return List.of();
        }
        // Returns a sorted copy, so callers get a stable order and never hold the live set.
        return defeatedLinkIdsByPlayer.getOrDefault(playerId, Set.of()).stream()
            .sorted()
            .toList();
    }

    public boolean grant(UUID playerId, String linkId) {
        String normalized = CloneLinkUtils.normalizeLinkId(linkId);
        if (playerId == null || normalized.isBlank()) {
            return false;
        }
        // computeIfAbsent creates the player's set on the first grant. add returns false for an id
        // already held, so a repeated grant changes nothing and does not call method_80.
        boolean changed = defeatedLinkIdsByPlayer
            .computeIfAbsent(playerId, ignored -> new LinkedHashSet<>())
            .add(normalized);
        if (changed) {
            method_80();
        }
        return changed;
    }

    public boolean grantTalked(UUID playerId, String linkId) {
        String normalized = CloneLinkUtils.normalizeLinkId(linkId);
        if (playerId == null || normalized.isBlank()) {
            return false;
        }
        boolean changed = talkedLinkIdsByPlayer
            .computeIfAbsent(playerId, ignored -> new LinkedHashSet<>())
            .add(normalized);
        if (changed) {
            method_80();
        }
        return changed;
    }

    /**
     * Touches only the defeated set; talked ids stay until reset.
     */
    public boolean revoke(UUID playerId, String linkId) {
        String normalized = CloneLinkUtils.normalizeLinkId(linkId);
        if (playerId == null || normalized.isBlank()) {
            return false;
        }
        Set<String> defeatedIds = defeatedLinkIdsByPlayer.get(playerId);
        if (defeatedIds == null) {
            return false;
        }
        boolean changed = defeatedIds.remove(normalized);
        // Dropping the emptied set keeps the rule that no empty set stays in the map after a
        // revoke.
        if (defeatedIds.isEmpty()) {
            defeatedLinkIdsByPlayer.remove(playerId);
        }
        if (changed) {
            method_80();
        }
        return changed;
    }

    public boolean reset(UUID playerId) {
        if (playerId == null) {
            return false;
        }
        boolean changed = false;
        // Uses non-short-circuit |= so that both maps are cleared even when the first removal
        // already succeeded.
        changed |= defeatedLinkIdsByPlayer.remove(playerId) != null;
        changed |= talkedLinkIdsByPlayer.remove(playerId) != null;
        if (changed) {
            method_80();
        }
        return changed;
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        class_2499 playersTag = new class_2499();

        Set<UUID> playerIds = new LinkedHashSet<>();
        playerIds.addAll(defeatedLinkIdsByPlayer.keySet());
        playerIds.addAll(talkedLinkIdsByPlayer.keySet());

        // Players are written in UUID-string order and their ids in sorted order, so the same
        // contents always give the same saved output whatever the insertion order was.
        playerIds.stream()
            .sorted(Comparator.comparing(UUID::toString))
            .forEach(playerId -> {
                Set<String> defeatedIds = defeatedLinkIdsByPlayer.get(playerId);
                Set<String> talkedIds = talkedLinkIdsByPlayer.get(playerId);
                // Players with nothing in either set are left out of the save.
                if ((defeatedIds == null || defeatedIds.isEmpty()) && (talkedIds == null || talkedIds.isEmpty())) {
                    return;
                }

                    class_2487 playerTag = new class_2487();
                    playerTag.method_25927("Player", playerId);

                    class_2499 defeatedIdsTag = new class_2499();
                    // A player present in only one map still gets both list tags, and the absent
                    // one is written as an empty list.
                    if (defeatedIds != null) {
                        defeatedIds.stream().sorted().forEach(id -> defeatedIdsTag.add(class_2519.method_23256(id)));
                    }
                    playerTag.method_10566("DefeatedLinkIds", defeatedIdsTag);

                    class_2499 talkedIdsTag = new class_2499();
                    if (talkedIds != null) {
                        talkedIds.stream().sorted().forEach(id -> talkedIdsTag.add(class_2519.method_23256(id)));
                    }
                    playerTag.method_10566("TalkedLinkIds", talkedIdsTag);

                    playersTag.add(playerTag);
                });

        tag.method_10566("Players", playersTag);
        return tag;
    }

    /**
     * Example: if each id normalizes to itself, required [x, y, x, blank] checked against unlocked
     * {y} gives [x]. The blank id is skipped, y is already held, and the LinkedHashSet drops the
     * second x while keeping first-seen order. The returned list is immutable.
     */
    private List<String> getMissingRequiredIds(Set<String> unlockedIds, List<String> requiredIds) {
        List<String> missing = new ArrayList<>();
        for (String requiredId : requiredIds) {
            String normalized = CloneLinkUtils.normalizeLinkId(requiredId);
            if (normalized.isBlank()) {
                continue;
            }
            if (!unlockedIds.contains(normalized)) {
                missing.add(normalized);
            }
        }
        return List.copyOf(new LinkedHashSet<>(missing));
    }
}
