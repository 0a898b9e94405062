/*
 * Tests the battle clone configuration screen and the server's checks on config and removal
 * packets. `shown` flattens the open screen's widgets into "label=value" strings, so a whole
 * screen state can be compared at once. The first test opens the screen as the owner, presses
 * every option once and fills the text fields in screen order. It then saves, checks the server
 * entity, and reopens the screen to check the values read back from the client copy. The second
 * test sends raw packets, first from a non-owner and then from an owner at permission level 0.
 */
package com.ralvivel.secretbasetrainer.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gitlab.srcmc.rctapi.api.battle.BattleFormat;
import com.ralvivel.secretbasetrainer.TestGame;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.network.BattleConfigPacket;
import com.ralvivel.secretbasetrainer.network.RemoveClonePacket;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class BattleCloneConfigScreenTest {

    /**
     * Each entry reads `label=value`, with " (inactive)" appended for disabled widgets. A plain
     * button has an empty value, as in "Single Battle=".
     */
    private static List<String> shown(Host host) {
        return host.widgets().stream().map(w -> w.label() + "=" + w.value() + (w.active() ? "" : " (inactive)")).toList();
    }

    @Test
    void ownerConfiguresTheCloneFromItsScreenAndRemovesIt() throws Exception {
        Host host = TestGame.start();
        // Alice joins at permission level 2, and here Infinite Rewards is saved as true. The
        // second test shows that a level-0 owner cannot set it.
        host.join("Alice", 2);
        host.join("Bob", 0);
        host.givePokemon("Alice", "pikachu", 30);
        // A one-byte .ogg file in config/music is enough to be offered as battle music. The button
        // shows it without its extension, as "Battle Music: Boss Theme".
        Path music = Files.createDirectories(TestGame.configDir().resolve("music")).resolve("Boss Theme.ogg");
        Files.write(music, new byte[] {1});
        BattleCloneEntity clone = TestGame.placeClone(host.player("Alice"), 0, 64, 0);
        host.tick(1);

        // Bob is not the owner, so he gets no screen, only a chat message about the unconfigured
        // clone.
        host.clickEntity("Bob", clone.getId());
        assertNull(host.screen());
        assertEquals(List.of("This Battle Clone hasn't been configured yet!"), host.chat("Bob"));

        host.clickEntity("Alice", clone.getId());
        assertTrue(host.screen() instanceof BattleCloneConfigScreen);
        // Each label is pressed once, which toggles or cycles it. Double Battle switches the
        // format, Custom Rules turns into No Restrictions, AI: Medium becomes Hard, and Battle
        // Music moves from None to the music file.
        for (String label : List.of("Double Battle", "Custom Rules", "AI: Medium", "Level Cap", "Team Size", "Force Lv.",
                "Monotype", "No Bag Items", "No Legendaries", "No Held Items", "Require Rewards", "No Tera", "No Dynamax",
                "Infinite Rewards", "Battle Music: None")) {
            host.press(label);
        }
        // Text fields are typed by index in screen order: clone name, level cap 40, team size 3,
        // forced level 45 and cooldown 15.
        List<String> fields = List.of("Gym Boss", "40", "3", "45", "15");
        for (int i = 0; i < fields.size(); i++) {
            host.type(i, fields.get(i));
        }
        host.press("Save");

        // The expected values pair by position with the getters below. The selected skin stays
        // empty because no widget here set it.
        assertEquals(List.of(BattleFormat.GEN_9_DOUBLES.name(), "true", "true", "true", "true", "true", "No Restrictions",
                "40", "Hard", "15", "true", "3", "true", "Gym Boss", "", "45", "true", "true", "true", "Boss Theme.ogg"),
            List.of(clone.getBattleFormat(), "" + clone.isLevelLimitEnabled(), "" + clone.isNoBagItems(), "" + clone.isNoHeldItems(),
                "" + clone.isMonotype(), "" + clone.isNoLegendary(), clone.getBattleFormatCustom(), "" + clone.getLevelLimit(),
                clone.getAIDifficulty(), "" + clone.getBattleCooldownMinutes(), "" + clone.isTeamSizeEnabled(),
                "" + clone.getTeamSizeLimit(), "" + clone.isRequireRewards(), clone.getCloneCustomName(), clone.getSelectedSkin(),
                "" + clone.getForcedBattleLevel(), "" + clone.isNoTera(), "" + clone.isNoDynamax(), "" + clone.isInfiniteRewards(),
                clone.getBattleMusic()));
        // "1 Pokemon" comes from Alice's one-Pokemon team, not from the team size limit of 3. No
        // Tera, No Dynamax and Infinite Rewards do not appear in the display name.
        assertEquals("Gym Boss (1 Pokemon, Lv. 40, Double Battle, Monotype, No Legendaries, No Bag Items, No Held Items)",
            clone.getCloneDisplayName());
        assertEquals(List.of("Battle Clone saved."), host.actionBar("Alice"));

        // Reopened, the screen reads the client copy's synced values.
        host.closeScreen();
        host.tick(1);
        host.clickEntity("Alice", clone.getId());
        assertTrue(shown(host).containsAll(List.of("Clone name=Gym Boss", "Single Battle=", "Double Battle= (inactive)",
            "No Restrictions=", "AI: Hard=", "Level Cap=true", "Level=40", "Team Size=true", "Size=3", "Force Lv.=true",
            "Level=45", "Monotype=true", "No Legendaries=true", "No Bag Items=true", "No Held Items=true", "Cooldown=15",
            "Require Rewards=true", "No Tera=true", "No Dynamax=true", "Infinite Rewards=true", "Battle Music: Boss Theme=")),
            shown(host).toString());

        Files.delete(music);
        // Remove closes the screen and removes the server entity at once. The client copy
        // disappears only after the next tick.
        host.press("Remove");
        assertNull(host.screen());
        assertTrue(clone.isRemoved());
        host.tick(1);
        assertNull(Minecraft.getInstance().level.getEntity(clone.getId()));
    }

    @Test
    void onlyTheOwnerChangesTheCloneAndInfiniteRewardsNeedsPermission() {
        Host host = TestGame.start();
        host.join("Alice", 0);
        host.join("Bob", 4);
        host.givePokemon("Alice", "pikachu", 30);
        BattleCloneEntity clone = TestGame.placeClone(host.player("Alice"), 0, 64, 0);
        host.tick(1);
        // This packet asks for Easy AI and sets its second-to-last flag, which reads back through
        // `isInfiniteRewards` in the second half of this test.
        BattleConfigPacket config = new BattleConfigPacket(clone.getId(), BattleFormat.GEN_9_SINGLES, false, false, false,
            false, false, "Custom Rules", 50, "Easy", 0, false, 6, false, "", "", 0, false, false, true, "");

        // Both packets come from Bob, who is not the owner. After `pump`, the clone is still
        // unconfigured and not removed.
        host.switchClient("Bob");
        PacketDistributor.sendToServer(config);
        PacketDistributor.sendToServer(new RemoveClonePacket(clone.getId()));
        host.pump();
        assertFalse(clone.isConfigured());
        assertFalse(clone.isRemoved());

        host.clickEntity("Alice", clone.getId());
        // Alice is at level 0 here, so her screen shows Infinite Rewards off and disabled. Her own
        // packet is applied (Easy AI) except for infinite rewards, which stays false.
        assertTrue(shown(host).contains("Infinite Rewards=false (inactive)"));
        PacketDistributor.sendToServer(config);
        host.pump();
        assertTrue(clone.isConfigured());
        assertEquals("Easy", clone.getAIDifficulty());
        assertFalse(clone.isInfiniteRewards());
    }
}
