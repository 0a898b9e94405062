/*
 * Tests the per-server store of each player's defeated and talked-to link ids. Ids are normalised
 * before they are stored, and each operation reports whether it changed anything. The data
 * survives a save and load of the overworld's data storage, coming back as a new instance.
 */
package com.ralvivel.secretbasetrainer.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.Test;

class CloneLinkProgressSavedDataTest {
    /**
     * JUnit makes a new test instance for each method, so each test gets fresh random player
     * UUIDs.
     */
    private final UUID alice = UUID.randomUUID();
    private final UUID bob = UUID.randomUUID();

    @Test
    void grantRevokeListAndResetWorkOnNormalizedIds() {
        MinecraftServer server = new MinecraftServer();
        CloneLinkProgressSavedData progress = CloneLinkProgressSavedData.get(server);
        assertSame(progress, CloneLinkProgressSavedData.get(server));

        // "  Gym-Leader_1! " is stored as gym-leader_1: trimmed, lowercased, with the "!" dropped.
        // The same id again returns false, and "!!!" normalises to nothing and is refused.
        assertTrue(progress.grant(alice, "  Gym-Leader_1! "));
        assertFalse(progress.grant(alice, "gym-leader_1"));
        assertFalse(progress.grant(alice, "!!!"));
        assertTrue(progress.grant(alice, "Alpha"));
        // The list is sorted, not in grant order: alpha was granted second.
        assertEquals(List.of("alpha", "gym-leader_1"), progress.getDefeatedLinkIds(alice));
        assertTrue(progress.hasDefeatedLinkId(alice, "GYM-LEADER_1"));
        // alpha is already defeated, Beta and beta collapse into one beta, and the blank id is
        // dropped.
        assertEquals(List.of("beta"), progress.getMissingRequiredIds(alice, List.of("alpha", "Beta", "beta", "")));

        assertTrue(progress.revoke(alice, "alpha"));
        assertFalse(progress.revoke(alice, "alpha"));
        assertFalse(progress.revoke(bob, "alpha"));

        assertTrue(progress.grantTalked(bob, "shop"));
        assertTrue(progress.reset(bob));
        assertFalse(progress.reset(bob));
        assertFalse(progress.hasTalkedLinkId(bob, "shop"));
    }

    @Test
    void progressSurvivesSaveAndLoadThroughTags() {
        MinecraftServer server = new MinecraftServer();
        CloneLinkProgressSavedData progress = CloneLinkProgressSavedData.get(server);
        progress.grant(alice, "gym");
        progress.grantTalked(alice, "shop");
        progress.grantTalked(bob, "shop");

        DimensionDataStorage storage = server.overworld().getDataStorage();
        CompoundTag saved = storage.saveAll();
        storage.loadAll(saved);

        CloneLinkProgressSavedData loaded = CloneLinkProgressSavedData.get(server);
        // Loading swaps in a new instance, so an old reference no longer points at the loaded
        // data.
        assertNotSame(progress, loaded);
        assertEquals(List.of("gym"), loaded.getDefeatedLinkIds(alice));
        assertTrue(loaded.hasTalkedLinkId(alice, "shop"));
        assertTrue(loaded.hasTalkedLinkId(bob, "shop"));
        // A player with talk progress but no defeats gets an empty list, not null.
        assertEquals(List.of(), loaded.getDefeatedLinkIds(bob));
    }
}
