/*
 * Tests the server config screen opened from the mod list, the JSON file it writes, and how its XP
 * multiplier scales clone battle experience. The multiplier lives in the shared
 * `ServerConfig.get()` instance and in server_config.json. `restoreDefault` therefore resets it to
 * 1.0 and saves after each test, so a changed value does not leak into the next one.
 * `readFileValue` parses the file directly, so the assertions check what was written, not only the
 * in-memory value.
 */
package com.ralvivel.secretbasetrainer.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.gitlab.srcmc.rctapi.api.battle.BattleFormat;
import com.google.gson.JsonParser;
import com.ralvivel.secretbasetrainer.TestGame;
import com.ralvivel.secretbasetrainer.config.ServerConfig;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ServerConfigScreenTest {

    @Test
    void modListConfigStepsDownSavesAndScalesTheNextCloneBattle() throws Exception {
        Host host = TestGame.start();
        assertInstanceOf(ServerConfigScreen.class, host.openModListConfig());
        // Two presses of "-" go from 100% to 80%, so each press moves the multiplier by ten
        // points.
        host.press("-");
        host.press("-");
        assertEquals("XP Multiplier: §e80%", host.widgets().get(1).label());
        // Done writes the file and returns to the mod list screen titled "Mods".
        host.press("Done");
        assertEquals("Mods", host.screen().getTitle().getString());
        assertEquals(0.8, readFileValue());

        host.join("Alice", 0);
        host.givePokemon("Alice", "pikachu", 30);
        BattleCloneEntity clone = TestGame.placeClone(host.player("Alice"), 0, 64, 0);
        clone.configure(BattleFormat.GEN_9_SINGLES, false, false, false, false, false,
            "", 0, "easy", false, 6, false, "", "");
        host.join("Bob", 0);
        Pokemon bobs = host.givePokemon("Bob", "eevee", 10);
        host.tick(1);
        host.clickEntity("Bob", clone.getId());
        // Experience is measured as a difference, so Bob's Eevee's starting experience at level 10
        // does not matter.
        int before = bobs.getExperience();
        host.battleWin("Bob");
        assertEquals(240, bobs.getExperience() - before); // 30 * 10 * 0.8
    }

    @Test
    void aStoredValueAboveOneIsLoadedUnclampedAndPlusCapsIt() throws Exception {
        Host host = TestGame.start();
        Files.writeString(file(), "{\"cloneBattleXpMultiplier\": 1.5}");
        // `load` and `save` take the parent of `TestGame.configDir()`, while the file lives in
        // `configDir` itself.
        ServerConfig.load(TestGame.configDir().getParent());
        assertEquals(1.5, ServerConfig.get().getCloneBattleXpMultiplier());
        host.openModListConfig();
        assertEquals("XP Multiplier: §e150%", host.widgets().get(1).label());
        // From 150%, one "+" lands on the 100% cap rather than on 160%, and that capped value is
        // what gets saved.
        host.press("+");
        assertEquals(1.0, readFileValue());
    }

    @AfterEach
    void restoreDefault() {
        ServerConfig.get().setCloneBattleXpMultiplier(1.0);
        ServerConfig.save(TestGame.configDir().getParent());
    }

    private static Path file() {
        return TestGame.configDir().resolve("server_config.json");
    }

    private static double readFileValue() throws Exception {
        return JsonParser.parseString(Files.readString(file())).getAsJsonObject()
            .get("cloneBattleXpMultiplier").getAsDouble();
    }
}
