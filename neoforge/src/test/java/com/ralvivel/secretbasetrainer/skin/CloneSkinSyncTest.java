/*
 * Drives the skin feature end to end on a test host. A client picks a skin for Alice's clone from
 * files in its skins folder; the server stores the bytes and sends the skin to each client
 * tracking the clone, which draws it. Other tests check which uploads the server refuses to store,
 * and that a skin downloaded from a URL is saved on both client and server. The static skins path
 * is set by scene, so code using it must run after scene.
 */
package com.ralvivel.secretbasetrainer.skin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;
import com.ralvivel.secretbasetrainer.TestGame;
import com.ralvivel.secretbasetrainer.client.skin.CloneSkinManager;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.network.SyncSkinPacket;
import com.ralvivel.secretbasetrainer.network.UploadSkinPacket;
import com.sun.net.httpserver.HttpServer;

import host.Host;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class CloneSkinSyncTest {
    private static Path skins;

    private static Path serverSkins() {
        return TestGame.configDir().resolve("server_skins");
    }

    /**
     * Builds a 64×64 transparent PNG whose only coloured pixel is (0,0), the pixel that
     * assertDrawn compares.
     */
    private static byte[] png(int argb) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Alice's clone, seen by everyone online, with the given local skin files. */
    private static BattleCloneEntity scene(Host host, String... players) throws Exception {
        for (String name : players) {
            host.join(name, 0);
        }
        host.givePokemon("Alice", "pikachu", 30);
        BattleCloneEntity clone = TestGame.placeClone(host.player("Alice"), 0, 64, 0);
        host.tick(1);
        skins = Files.createDirectories(TestGame.configDir().resolve("skins"));
        return clone;
    }

    private static void assertDrawn(Host host, BattleCloneEntity clone, byte[] skin) throws Exception {
        // Takes the first texture the clone renders with as a dynamic texture. Both sides read
        // pixel (0,0) through NativeImage, so their channel order matches.
        var texture = Minecraft.getInstance().getTextureManager().getTexture(host.renderEntity(clone.getId()).get(0));
        assertEquals(NativeImage.read(skin).getPixelRGBA(0, 0), ((DynamicTexture) texture).getPixels().getPixelRGBA(0, 0));
    }

    private static List<String> synced(Host host, String name) {
        // Returns the names from the skin sync packets the player's client received, in arrival
        // order.
        return host.received(name).stream().filter(p -> p instanceof SyncSkinPacket).map(p -> ((SyncSkinPacket) p).skinName()).toList();
    }

    @Test
    void chosenSkinIsDrawnOnEveryClientTrackingTheClone() throws Exception {
        Host host = TestGame.start();
        BattleCloneEntity clone = scene(host, "Alice", "Bob");
        byte[] red = png(0xFFFF0000);
        byte[] blue = png(0xFF0000FF);
        Files.write(skins.resolve("a.png"), red);
        Files.write(skins.resolve("b.png"), blue);
        host.clickEntity("Alice", clone.getId());
        // Each press moves the skin button to the next choice: Owner Default, then a, then b,
        // which is why b.png ends up selected.
        host.press("Skin: Owner Default");
        host.press("Skin: a");
        assertEquals("b.png", clone.getSelectedSkin());
        // The host's clients share Alice's skins folder: without her files they draw synced bytes only.
        Files.delete(skins.resolve("a.png"));
        Files.delete(skins.resolve("b.png"));
        host.switchClient("Bob");
        host.tick(1);
        assertDrawn(host, clone, blue);

        // New bytes under the same name replace the texture.
        host.switchClient("Alice");
        PacketDistributor.sendToServer(new UploadSkinPacket(clone.getId(), "b.png", red));
        host.switchClient("Bob");
        assertDrawn(host, clone, red);

        // Carol starts tracking later; Bob logs out and in: each is sent the skin.
        host.join("Carol", 0);
        host.leave("Bob");
        host.join("Bob", 0);
        host.tick(1);
        assertEquals(List.of("b.png"), synced(host, "Carol"));
        // Bob got a.png and b.png as Alice chose them, b.png again for the re-upload, and b.png
        // once more on rejoining. Carol, joining late, gets only the current b.png.
        assertEquals(List.of("a.png", "b.png", "b.png", "b.png"), synced(host, "Bob"));
        host.switchClient("Bob");
        assertDrawn(host, clone, red);
    }

    @Test
    void oversizedEscapingAndForeignUploadsAreNotStored() throws Exception {
        Host host = TestGame.start();
        BattleCloneEntity clone = scene(host, "Alice", "Bob");
        // 16385 bytes is one byte over 16 KiB. The file is selected, but its upload is not stored.
        Files.write(skins.resolve("big.png"), new byte[16385]);
        host.clickEntity("Alice", clone.getId());
        host.press("Skin: Owner Default");
        Files.delete(skins.resolve("big.png"));
        // The selection is kept even though the bytes never reached the server.
        assertEquals("big.png", clone.getSelectedSkin());
        byte[] skin = png(0xFF00FF00);
        // Resolved against server_skins, "../x.png" would land in the config folder itself, which
        // is checked below.
        PacketDistributor.sendToServer(new UploadSkinPacket(clone.getId(), "../x.png", skin));
        host.switchClient("Bob");
        // Bob is not the clone's owner, so his upload is dropped and he is sent no sync.
        PacketDistributor.sendToServer(new UploadSkinPacket(clone.getId(), "bob.png", skin));
        host.pump();
        assertFalse(Files.exists(serverSkins().resolve("big.png")));
        assertFalse(Files.exists(TestGame.configDir().resolve("x.png")));
        assertFalse(Files.exists(serverSkins().resolve("bob.png")));
        assertEquals(List.of(), synced(host, "Bob"));
    }

    @Test
    void downloadFromALocalServerAddsTheSkin() throws Exception {
        byte[] skin = png(0xFF00FF00);
        // Starts a loopback server on port 0, so the system picks a free port. It answers every
        // path with the same PNG bytes.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, skin.length);
            exchange.getResponseBody().write(skin);
            exchange.close();
        });
        http.start();
        try {
            Host host = TestGame.start();
            BattleCloneEntity clone = scene(host, "Alice");
            host.clickEntity("Alice", clone.getId());
            // The saved file takes the URL's last path segment as its name: Downloaded.png.
            host.type("Skin URL...", "http://127.0.0.1:" + http.getAddress().getPort() + "/skins/Downloaded.png");
            host.press("↓");
            // Waits up to 500 rounds of 10 ms plus one tick each, about five seconds, for the
            // download to show up in the client's list.
            for (int i = 0; i < 500 && !CloneSkinManager.getAvailableSkins().contains("Downloaded.png"); i++) {
                Thread.sleep(10);
                host.tick(1);
            }
            assertArrayEquals(skin, Files.readAllBytes(skins.resolve("Downloaded.png")));
            // The download is stored in the client's skins folder and also on the server.
            assertArrayEquals(skin, Files.readAllBytes(serverSkins().resolve("Downloaded.png")));
            host.press("Skin: Owner Default");
            // One press from Owner Default now reaches the downloaded skin, so it has joined the
            // choices.
            assertTrue(host.widgets().stream().anyMatch(w -> w.label().equals("Skin: Downloaded")));
            // Deletes the local file so the shared skins folder does not carry it into other
            // tests.
            Files.delete(skins.resolve("Downloaded.png"));
        } finally {
            // Stopped in finally with no delay, so the server closes even when an assertion fails.
            http.stop(0);
        }
    }
}
