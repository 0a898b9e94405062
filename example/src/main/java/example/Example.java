/*
 * Drives a Host from a text script: main reads standard input line by line, run turns each line's
 * first word into one host call, and after every line the new chat and action-bar lines of each
 * online player are printed. SEEN and SEEN_ACTION_BAR hold, per player name, how many log lines
 * were already printed, so printNew shows each line once. Actions that change the screen call
 * printScreen, so the resulting screen appears right after the action.
 */
package example;

import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;

import host.Host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.Slot;

/**
 * Starts the host with the mod and runs one host action per line of standard input, printing what
 * the players see (chat, action bar, command feedback, the open screen, AI choices). The host's part only.
 */
public final class Example {
    /**
     * Player name to the number of chat lines already printed; a name not yet present counts as 0.
     */
    private static final Map<String, Integer> SEEN = new HashMap<>();
    private static final Map<String, Integer> SEEN_ACTION_BAR = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // The first argument is the host's run folder; "run" is used when none is given.
        Host host = Host.start(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without being echoed.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(host, line.split(" "), line);
                // Time goes on between a user's actions, so the client sees what the server did.
                host.tick(1);
            } catch (RuntimeException e) {
                // Reached when run or the tick throws, for example for a missing word or a
                // non-numeric count. The tick is then skipped for this line, but the logs below
                // are still printed and the next line is read.
                System.out.println("  ! " + e.getMessage());
            }
            // Runs after failed actions too, so any messages they caused still appear.
            printNew(SEEN, host::chat, "");
            printNew(SEEN_ACTION_BAR, host::actionBar, " action bar");
        }
        host.stop();
    }

    /**
     * w is the line split on single spaces, so two spaces in a row give an empty word; line is
     * kept whole for actions whose last argument may contain spaces.
     */
    private static void run(Host host, String[] w, String line) {
        switch (w[0]) {
            // "join <name> op" gives permission level 4; any other third word, or none, gives 0.
            case "join" -> host.join(w[1], w.length > 2 && w[2].equals("op") ? 4 : 0);
            case "leave" -> host.leave(w[1]);
            case "client" -> host.switchClient(w[1]);
            case "party" -> host.givePokemon(w[1], w[2], Integer.parseInt(w[3]));
            case "give" -> host.giveItem(w[1], w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1);
            case "tick" -> host.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            // substring(8) drops "console " and passes the rest of the line, spaces included.
            case "console" -> System.out.println("  = " + host.consoleCommand(line.substring(8)) + " " + host.consoleLog());
            case "entities" -> {
                for (Entity e : Host.server().overworld().getAllEntities()) {
                    String name = e instanceof BattleCloneEntity clone ? clone.getCloneDisplayName() : e.getType().toString();
                    System.out.printf("  %d %s at %s%n", e.getId(), name, e.blockPosition());
                }
            }
            case "screen" -> printScreen(host);
            // substring(6) skips "press ", so the widget label may contain spaces.
            case "press" -> { host.press(line.substring(6)); printScreen(host); }
            case "type" -> {
                // The text starts after the first space past index 5, which is the one ending the
                // target word: for "type 2 hello world" that space is at index 6 and the text is
                // "hello world".
                String text = line.substring(line.indexOf(' ', 5) + 1);
                // An all-digit target is taken as an index, anything else as a name.
                if (w[1].matches("\\d+")) {
                    host.type(Integer.parseInt(w[1]), text);
                } else {
                    host.type(w[1], text);
                }
                printScreen(host);
            }
            case "slot" -> { host.clickSlot(Integer.parseInt(w[1]), w.length > 2 && w[2].equals("shift")); printScreen(host); }
            case "mouse" -> { host.clickAt(Integer.parseInt(w[1]), Integer.parseInt(w[2])); printScreen(host); }
            case "close" -> { host.closeScreen(); printScreen(host); }
            case "modlist" -> { host.openModListConfig(); printScreen(host); }
            case "png" -> host.renderPng(Path.of(w[1]));
            case "battle" -> {
                switch (w[1]) {
                    case "turn" -> host.battleTurn(w[2]).forEach(choice ->
                        System.out.println("  " + choice.actor().getName().getString() + " chose " + choice.response().toShowdownString()));
                    case "win" -> host.battleWin(w[2]);
                    case "lose" -> host.battleLose(w[2]);
                    case "flee" -> host.flee(w[2]);
                    default -> throw new IllegalArgumentException("battle turn|win|lose|flee <player>");
                }
            }
            // The flag is true only when the third word is exactly "opponent".
            case "faint" -> host.faint(w[1], w.length > 2 && w[2].equals("opponent"));
            case "inventory" -> System.out.println("  " + host.inventory(w[1]));
            case "render" -> System.out.println("  " + host.renderEntity(Integer.parseInt(w[1])));
            case "sounds" -> Minecraft.getInstance().getSoundManager().getActiveSounds()
                .forEach(sound -> System.out.println("  playing " + sound.getLocation()));
            case "save" -> host.saveAndReload();
            case "link" -> {
                // As a /data merge of {LinkId:"..."} into the clone would.
                CompoundTag tag = new CompoundTag();
                // The id must name an entity of the overworld that is a BattleCloneEntity;
                // otherwise the next line throws, and main prints the error.
                tag.putString("LinkId", w[2]);
                ((BattleCloneEntity) Host.server().overworld().getEntity(Integer.parseInt(w[1]))).readAdditionalSaveData(tag);
            }
            default -> {
                // "<player> /command", "<player> click <id>", "<player> use <x> <y> <z> [face]"
                if (w.length > 1 && w[1].startsWith("/")) {
                    // The command is everything after the player name and its space, slash
                    // included: "p1 /say hi" sends "/say hi".
                    System.out.println("  = " + host.command(w[0], line.substring(w[0].length() + 1)));
                } else if (w.length > 2 && w[1].equals("click")) {
                    host.clickEntity(w[0], Integer.parseInt(w[2]));
                    printScreen(host);
                } else if (w.length > 4 && w[1].equals("use")) {
                    // The face defaults to "up" when there is no sixth word.
                    host.useItemOn(w[0], Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), w.length > 5 ? w[5] : "up");
                } else {
                    throw new IllegalArgumentException("unknown action: " + line);
                }
            }
        }
    }

    /** Each player's lines of a log (chat or action bar) not printed yet. */
    private static void printNew(Map<String, Integer> seen, Function<String, List<String>> log, String mark) {
        // Only players currently online are visited.
        for (var player : Host.server().getPlayerList().getPlayers()) {
            String name = player.getGameProfile().getName();
            List<String> lines = log.apply(name);
            for (int i = seen.getOrDefault(name, 0); i < lines.size(); i++) {
                // replaceAll removes each section sign together with the character after it, so
                // "§aHi" prints as "Hi".
                System.out.println("  [" + name + mark + "] " + lines.get(i).replaceAll("\u00a7.", ""));
            }
            // Stored after printing, so the next call starts at the first line not yet shown.
            seen.put(name, lines.size());
        }
    }

    private static void printScreen(Host host) {
        if (host.screen() == null) {
            System.out.println("  (no screen)");
            return;
        }
        System.out.println("  screen: " + host.screen().getTitle().getString());
        for (Host.Widget widget : host.widgets()) {
            // A value is appended only when it is not empty, and inactive widgets are marked.
            System.out.println("    [" + widget.kind() + "] " + widget.label() + (widget.value().isEmpty() ? "" : " = " + widget.value())
                + (widget.active() ? "" : " (inactive)"));
        }
        // Only container screens list slots, and only the slots that hold an item, each by
        // registry id and count.
        if (host.screen() instanceof AbstractContainerScreen<?> menuScreen) {
            for (Slot slot : menuScreen.getMenu().slots) {
                if (slot.hasItem()) {
                    System.out.println("    slot " + slot.index + ": " + BuiltInRegistries.ITEM.getKey(slot.getItem().getItem()) + " x" + slot.getItem().getCount());
                }
            }
        }
    }
}
