/*
 * Places one clone for Alice with every option set away from its default, fills a reward slot and
 * records a defeated link id, then saves and reloads the world. It then reads everything back from
 * the reloaded entity and the saved progress data, so a field the clone does not write or read
 * fails its own assertion.
 */
package com.ralvivel.secretbasetrainer.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvivel.secretbasetrainer.TestGame;
import com.ralvivel.secretbasetrainer.progression.CloneLinkProgressSavedData;

import host.Host;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.entity.EntityTypeTest;

import org.junit.jupiter.api.Test;

class CloneSaveReloadTest {

    @Test
    void cloneAndProgressSurviveAWorldSaveAndReload() {
        Host host = TestGame.start();
        ServerPlayer alice = host.join("Alice", 4);
        host.givePokemon("Alice", "charizard", 50);
        host.givePokemon("Alice", "pikachu", 30);
        BattleCloneEntity clone = TestGame.placeClone(alice, 2, 64, 2);
        TestGame.link(clone, "gym");
        clone.setBattleCooldownMinutes(5);
        clone.setForcedBattleLevel(40);
        clone.setNoTera(true);
        clone.setNoDynamax(true);
        clone.setInfiniteRewards(true);
        clone.setBattleMusic("boss.ogg");
        clone.getRewardInventory().setItem(3, new ItemStack(Items.DIAMOND, 4));
        CloneLinkProgressSavedData.get(Host.server()).grant(alice.getUUID(), "gym");

        host.saveAndReload();

        // Fetches every clone in the overworld by class. Exactly one after the reload shows that
        // loading created no duplicate.
        List<? extends BattleCloneEntity> clones = Host.server().overworld()
            .getEntities(EntityTypeTest.forClass(BattleCloneEntity.class), c -> true);
        assertEquals(1, clones.size());
        BattleCloneEntity loaded = clones.get(0);
        assertEquals("gym", loaded.getLinkId());
        assertEquals(alice.getUUID(), loaded.getOwnerUUID());
        assertEquals(5, loaded.getBattleCooldownMinutes());
        // The five flag and text settings are compared as one list, so a mismatch reports them
        // side by side.
        assertEquals(List.of(40, true, true, true, "boss.ogg"), List.of(loaded.getForcedBattleLevel(), loaded.isNoTera(),
            loaded.isNoDynamax(), loaded.isInfiniteRewards(), loaded.getBattleMusic()));
        assertEquals(4, loaded.getRewardInventory().getItem(3).getCount());
        // Species names come back capitalised and in the order they were given: Charizard before
        // Pikachu.
        assertEquals(List.of("Charizard", "Pikachu"), loaded.getClonedTeam().stream().map(p -> p.getSpecies().getName()).toList());
        assertTrue(CloneLinkProgressSavedData.get(Host.server()).hasDefeatedLinkId(alice.getUUID(), "gym"));
    }
}
