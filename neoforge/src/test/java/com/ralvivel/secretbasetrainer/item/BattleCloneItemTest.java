/*
 * Uses the battle clone item on a block face and checks where and how the clone appears. It also
 * checks what the clone takes from Alice (UUID, party, skin texture property), how the stack
 * shrinks, and the item's display name and creative tab. A second use in creative mode checks that
 * the stack is kept and that a side face also places a clone.
 */
package com.ralvivel.secretbasetrainer.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.properties.Property;
import com.ralvivel.secretbasetrainer.TestGame;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.registry.ModContent;

import host.Host;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class BattleCloneItemTest {

    /**
     * Every clone entity in the overworld, of any owner, with no filter.
     */
    private static List<? extends BattleCloneEntity> clones() {
        return Host.server().overworld().getEntities(EntityTypeTest.forClass(BattleCloneEntity.class), c -> true);
    }

    @Test
    void theItemPlacesTheUsersCloneOnTheClickedFace() {
        Host host = TestGame.start();
        ServerPlayer alice = host.join("Alice", 0);
        // Gives Alice a textures property with a value and a signature, so the texture value the
        // clone copies can be checked.
        alice.getGameProfile().getProperties().put("textures", new Property("textures", "skin-value", "skin-sig"));
        host.givePokemon("Alice", "pikachu", 30);
        host.giveItem("Alice", "battle_clone", 2);
        alice.setYRot(90.0F);

        assertEquals(InteractionResult.CONSUME, host.useItemOn("Alice", 10, 63, 10, "up"));

        BattleCloneEntity clone = clones().get(0);
        // Clicking the top face of block 10,63,10 puts the clone at the centre of the block above:
        // 10.5, 64, 10.5.
        assertEquals(new Vec3(10.5, 64, 10.5), clone.position());
        // Alice faces yaw 90 and the clone gets 270, half a turn from her heading.
        assertEquals(270.0F, clone.getYRot());
        assertEquals(alice.getUUID(), clone.getOwnerUUID());
        assertEquals(List.of("Pikachu"), clone.getClonedTeam().stream().map(p -> p.getSpecies().getName()).toList());
        assertEquals("skin-value", clone.getOwnerTextureValue());
        // Two items were given and one was used, so slot 0 holds one.
        assertEquals(List.of("0: cobblemon_secret_base_trainer:battle_clone x1"), host.inventory("Alice"));
        assertEquals("Battle Clone", new ItemStack(ModContent.BATTLE_CLONE_ITEM.get()).getHoverName().getString());
        assertEquals("Battle Clones", ModContent.BATTLE_CLONES_TAB.get().getDisplayName().getString());
        assertTrue(ModContent.BATTLE_CLONES_TAB.get().contains(new ItemStack(ModContent.BATTLE_CLONE_ITEM.get())));

        // In creative the item is not used up; a side face puts the clone beside the block.
        alice.setCreative(true);
        host.useItemOn("Alice", 10, 63, 10, "east");
        assertEquals(2, clones().size());
        assertEquals(List.of("0: cobblemon_secret_base_trainer:battle_clone x1"), host.inventory("Alice"));
    }
}
