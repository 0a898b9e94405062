/*
 * Tests how the clone renderer picks a skin and draws the clone's name tag. The test host runs
 * server ticks and client renders. The `texture` helper sets the clone's selected skin, advances
 * one tick, renders the clone and expects exactly one bound texture. The single test walks the
 * fallback order. A matching local file under config/skins comes first, then the owner's skin,
 * then a skin received through `SyncSkinPacket`. With the owners offline, a cached profile skin is
 * used, and Steve when there is none. The test ends by checking the rendered name tag.
 */
package com.ralvivel.secretbasetrainer.client.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.properties.Property;
import com.ralvivel.secretbasetrainer.TestGame;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.network.SyncSkinPacket;

import host.Host;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class BattleCloneRendererTest {

    /**
     * Returns the one texture the renderer bound for the clone after selecting the given skin
     * name. The tick between the setter and the render lets the change take effect before drawing.
     */
    private static ResourceLocation texture(Host host, BattleCloneEntity clone, String selectedSkin) {
        clone.setSelectedSkin(selectedSkin);
        host.tick(1);
        List<ResourceLocation> textures = host.renderEntity(clone.getId());
        assertEquals(1, textures.size());
        return textures.get(0);
    }

    /**
     * A generated clone skin is recognised by three things: the mod namespace, a `clone_skins/`
     * path prefix, and a `DynamicTexture` registered under that id. The prefix check passes the
     * whole id as its failure message.
     */
    private static void assertCloneSkin(ResourceLocation id) {
        assertEquals("cobblemon_secret_base_trainer", id.getNamespace());
        assertTrue(id.getPath().startsWith("clone_skins/"), id.toString());
        assertTrue(Minecraft.getInstance().getTextureManager().getTexture(id) instanceof DynamicTexture);
    }

    @Test
    void skinIsTheSelectedOneElseTheOwnersElseTheCachedProfileElseSteve() throws Exception {
        Host host = TestGame.start();
        // Carol owns no clone and has no Pokemon. She is the client that the skin bytes are sent
        // to later.
        ServerPlayer carol = host.join("Carol", 0);
        ServerPlayer alice = host.join("Alice", 0);
        host.join("Bob", 0);
        host.givePokemon("Alice", "pikachu", 30);
        host.givePokemon("Bob", "eevee", 30);
        // Alice's profile gets a textures property, and the skin manager maps her UUID to
        // `test:skins/alice`. The later assertions expect that location as "the owner's skin".
        alice.getGameProfile().getProperties().put("textures", new Property("textures", "skin-value"));
        ResourceLocation aliceSkin = ResourceLocation.fromNamespaceAndPath("test", "skins/alice");
        Minecraft.getInstance().getSkinManager().setSkin(alice.getUUID(),
            new PlayerSkin(aliceSkin, null, null, null, PlayerSkin.Model.WIDE, true));
        BattleCloneEntity aliceClone = TestGame.placeClone(alice, 0, 64, 0);
        BattleCloneEntity bobClone = TestGame.placeClone(host.player("Bob"), 3, 64, 0);

        // A blank 64x64 ARGB PNG serves as the skin bytes, both for the local file and for the
        // synced packet.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", png);
        // The file is named exactly like the selected skin, space included. It is deleted right
        // after the check, so later selections cannot find a local file.
        Path local = Files.createDirectories(TestGame.configDir().resolve("skins")).resolve("My Skin.png");
        Files.write(local, png.toByteArray());
        assertCloneSkin(texture(host, aliceClone, "My Skin.png"));
        Files.delete(local);

        // Unknown name: the owner's skin; once the server sends its bytes, the received skin.
        assertEquals(aliceSkin, texture(host, aliceClone, "theirs.png"));
        // The packet carries the clone id, the skin name and the PNG bytes. `pump` delivers it
        // before the next render, which then yields a generated clone skin instead of the owner's.
        PacketDistributor.sendToPlayer(carol, new SyncSkinPacket(aliceClone.getId(), "theirs.png", png.toByteArray()));
        host.pump();
        assertCloneSkin(texture(host, aliceClone, "theirs.png"));

        // Owners offline: Alice's cached profile still gives her skin; Bob cached none, so Steve.
        host.leave("Alice");
        host.leave("Bob");
        // An empty selected name with Alice offline still gives her skin, so the cached profile is
        // consulted. Bob never got a skin mapping, so his clone falls back to the wide Steve
        // texture.
        assertEquals(aliceSkin, texture(host, aliceClone, ""));
        assertEquals(ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"), texture(host, bobClone, ""));

        // Rendering Bob's clone through the dispatcher into a fresh buffer collects its name tags.
        // Exactly one tag is expected, and its text is the clone's display name.
        MultiBufferSource.BufferSource buffer = new MultiBufferSource.BufferSource();
        Minecraft.getInstance().getEntityRenderDispatcher().render(Minecraft.getInstance().level.getEntity(bobClone.getId()), buffer);
        assertEquals(List.of(bobClone.getCloneDisplayName()), buffer.getNameTags().stream().map(Component::getString).toList());
    }
}
