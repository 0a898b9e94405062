/*
 * Checks that the rewards menu opens only for the clone's owner and that it edits the clone's own
 * reward inventory. Bob's open request is refused on the server. Alice opens the menu through the
 * clone's dialogue and moves items in with a shift-click and with a carry-and-place pair of
 * clicks. Bob then wins a battle, and the test reads both his inventory and the slots the payout
 * drained.
 */
package com.ralvivel.secretbasetrainer.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gitlab.srcmc.rctapi.api.battle.BattleFormat;
import com.ralvivel.secretbasetrainer.TestGame;
import com.ralvivel.secretbasetrainer.client.screen.CloneRewardsScreen;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.network.OpenRewardsPacket;

import host.Host;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class CloneRewardsMenuTest {

    @Test
    void onlyTheOwnerOpensTheRewardsAndEditsTheLiveSlotsThatAWinPaysOut() {
        Host host = TestGame.start();
        ServerPlayer alice = host.join("Alice", 0);
        ServerPlayer bob = host.join("Bob", 0);
        host.givePokemon("Alice", "charizard", 50);
        BattleCloneEntity clone = TestGame.placeClone(alice, 0, 64, 0);
        clone.configure(BattleFormat.GEN_9_SINGLES, false, false, false, false, false, "Custom Rules", 50, "Medium",
            false, 6, false, "", "");
        host.tick(1);

        host.switchClient("Bob");
        PacketDistributor.sendToServer(new OpenRewardsPacket(clone.getId()));
        host.pump();
        // After the refusal, neither a server-side menu for Bob nor a client screen is set.
        assertNull(bob.containerMenu);
        assertNull(host.screen());

        host.giveItem("Alice", "diamond", 3);
        host.giveItem("Alice", "emerald", 5);
        host.clickEntity("Alice", clone.getId());
        host.press("Rewards");
        CloneRewardsScreen screen = (CloneRewardsScreen) host.screen();
        // Hotbar slots 0 and 1 are menu slots 37 and 38: shift-click the diamonds (guaranteed slot
        // first), carry the emeralds into bonus slot 4.
        host.clickSlot(37, true);
        host.clickSlot(38, false);
        host.clickSlot(4, false);
        ItemStack guaranteed = clone.getRewardInventory().getItem(0);
        ItemStack bonus = clone.getRewardInventory().getItem(4);
        assertEquals(List.of(Items.DIAMOND, 3, Items.EMERALD, 5), List.of(guaranteed.getItem(), guaranteed.getCount(), bonus.getItem(), bonus.getCount()));
        // The open screen's slot 4 shows the same count as the clone's inventory, so the menu
        // works on the live slots.
        assertEquals(5, screen.getMenu().getSlot(4).getItem().getCount());
        // Alice's inventory is empty: all 3 diamonds and all 5 emeralds moved into the clone.
        assertEquals(List.of(), host.inventory("Alice"));
        host.closeScreen();
        assertNull(alice.containerMenu);

        host.givePokemon("Bob", "pikachu", 30);
        host.clickEntity("Bob", clone.getId());
        host.battleWin("Bob");
        // The win pays one item from guaranteed slot 0 and one from bonus slot 4 into Bob's first
        // two slots. That leaves 3-1=2 diamonds and 5-1=4 emeralds.
        assertEquals(List.of("0: minecraft:diamond x1", "1: minecraft:emerald x1"), host.inventory("Bob"));
        assertTrue(clone.getRewardInventory().getItem(0).getCount() == 2 && clone.getRewardInventory().getItem(4).getCount() == 4);
    }
}
