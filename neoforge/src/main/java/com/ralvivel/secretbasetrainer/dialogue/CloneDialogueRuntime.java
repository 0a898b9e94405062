package com.ralvivel.secretbasetrainer.dialogue;

import com.cobblemon.mod.common.battles.BattleRegistry;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.network.DialogueConfigPacket;
import com.ralvivel.secretbasetrainer.network.OpenDialoguePacket;
import com.ralvivel.secretbasetrainer.platform.NetworkHelper;
import com.ralvivel.secretbasetrainer.progression.CloneLinkProgressSavedData;
import com.ralvivel.secretbasetrainer.progression.CloneLinkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * A clone's dialogue: the interact and line-of-sight lists with their settings,
 * saved with the clone and synced for the owner's editor, and on the server the runs in progress.
 * Mode 0 is interact, mode 1 line of sight.
 */
public class CloneDialogueRuntime {
    private static final int INTERACT = 0;
    private static final int LINE_OF_SIGHT = 1;
    private static final double RANGE_SQR = 8 * 8;
    private static final String[] ENTRIES_KEY = {"DialogueEntries", "LineOfSightDialogueEntries"};
    private static final String[] VICTORY_KEY = {"VictoryDialogueOnWin", "LineOfSightVictoryDialogueOnWin"};
    private static final String[] VICTORY_LINE_KEY = {"VictoryDialogueStartLine", "LineOfSightVictoryDialogueStartLine"};
    private static final String[] SEEN_KEY = {"Interact", "LineOfSight"};

    private final BattleCloneEntity clone;
    private final List<List<CloneDialogueEntry>> entries = new ArrayList<>(List.of(List.of(), List.of()));
    private boolean startBattleAfterDialogue;
    private int battleStartLine = 1;
    private final boolean[] victoryOnWin = new boolean[2];
    private final int[] victoryStartLine = {1, 1};
    /** Per mode: player -> once-per-player lines (0-based) already shown to them. */
    private final List<Map<UUID, Set<Integer>>> seen = List.of(new HashMap<>(), new HashMap<>());

    private final Map<UUID, Run> runs = new HashMap<>();
    /** The mode each player's last battle with this clone started from, for the victory part. */
    private final Map<UUID, Integer> battleModes = new HashMap<>();
    /** Players in range who got the line-of-sight dialogue; leaving the range resets it. */
    private final Set<UUID> inRange = new HashSet<>();

    /** One player's walk through the lines [from, to) of a mode's list. */
    private static final class Run {
        final int mode;
        final int from;
        final int to;
        final boolean victory;
        final boolean test;
        int line;

        Run(int mode, int from, int to, boolean victory, boolean test) {
            this.mode = mode;
            this.from = from;
            this.to = to;
            this.victory = victory;
            this.test = test;
        }
    }

    public CloneDialogueRuntime(BattleCloneEntity clone) {
        this.clone = clone;
    }

    public boolean startBattleAfterDialogue() {
        return startBattleAfterDialogue;
    }

    public int battleStartLine() {
        return battleStartLine;
    }

    public boolean victoryOnWin(boolean lineOfSight) {
        return victoryOnWin[mode(lineOfSight)];
    }

    public int victoryStartLine(boolean lineOfSight) {
        return victoryStartLine[mode(lineOfSight)];
    }

    public List<CloneDialogueEntry> entries(boolean lineOfSight) {
        return entries.get(mode(lineOfSight));
    }

    private static int mode(boolean lineOfSight) {
        return lineOfSight ? LINE_OF_SIGHT : INTERACT;
    }

    /** The lists and settings under their NBT keys: saved, and synced to the client. */
    public CompoundTag configTag() {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("StartBattleAfterDialogue", startBattleAfterDialogue);
        tag.putInt("BattleDialogueStartLine", battleStartLine);
        for (int m = 0; m < 2; m++) {
            tag.put(ENTRIES_KEY[m], CloneDialogueUtils.toTag(entries.get(m)));
            tag.putBoolean(VICTORY_KEY[m], victoryOnWin[m]);
            tag.putInt(VICTORY_LINE_KEY[m], victoryStartLine[m]);
        }
        return tag;
    }

    public void save(CompoundTag tag) {
        tag.merge(configTag());
        CompoundTag seenTag = new CompoundTag();
        for (int m = 0; m < 2; m++) {
            CompoundTag players = new CompoundTag();
            seen.get(m).forEach((id, lines) -> players.putIntArray(id.toString(), lines.stream().mapToInt(Integer::intValue).toArray()));
            seenTag.put(SEEN_KEY[m], players);
        }
        tag.put("DialogueSeen", seenTag);
    }

    /** Reads the keys present; a missing key keeps the value held, as the clone's other keys do. */
    public void load(CompoundTag tag) {
        // Runs point into the lists being replaced.
        runs.clear();
        if (tag.contains("StartBattleAfterDialogue")) {
            startBattleAfterDialogue = tag.getBoolean("StartBattleAfterDialogue");
        }
        if (tag.contains("BattleDialogueStartLine")) {
            battleStartLine = tag.getInt("BattleDialogueStartLine");
        }
        for (int m = 0; m < 2; m++) {
            if (tag.contains(ENTRIES_KEY[m])) {
                entries.set(m, CloneDialogueUtils.fromTag(tag.getList(ENTRIES_KEY[m], Tag.TAG_COMPOUND)));
            }
            if (tag.contains(VICTORY_KEY[m])) {
                victoryOnWin[m] = tag.getBoolean(VICTORY_KEY[m]);
            }
            if (tag.contains(VICTORY_LINE_KEY[m])) {
                victoryStartLine[m] = tag.getInt(VICTORY_LINE_KEY[m]);
            }
            CompoundTag players = tag.getCompound("DialogueSeen").getCompound(SEEN_KEY[m]);
            for (String id : players.getAllKeys()) {
                Set<Integer> lines = new HashSet<>();
                for (int line : players.getIntArray(id)) {
                    lines.add(line);
                }
                seen.get(m).put(UUID.fromString(id), lines);
            }
        }
    }

    /**
     * The owner's Save: the sanitized list into the mode the packet names, all six settings, start
     * lines clamped to 1..max(1, size) of their own list. Runs of that mode end, since their lines
     * may be gone.
     */
    public void configure(ServerPlayer sender, DialogueConfigPacket packet) {
        int m = mode(packet.lineOfSight());
        List<CloneDialogueEntry> list = CloneDialogueUtils.sanitize(packet.toEntries());
        // Option commands run at permission 2, so only such a sender may change them.
        if (!sender.hasPermissions(2)) {
            list = keepCommands(list, entries.get(m));
        }
        entries.set(m, list);
        runs.values().removeIf(run -> run.mode == m);
        startBattleAfterDialogue = packet.startBattleAfterDialogue();
        battleStartLine = clampLine(packet.interactBattleDialogueStartLine(), INTERACT);
        victoryOnWin[INTERACT] = packet.interactVictoryDialogueOnWin();
        victoryStartLine[INTERACT] = clampLine(packet.interactVictoryDialogueStartLine(), INTERACT);
        victoryOnWin[LINE_OF_SIGHT] = packet.lineOfSightVictoryDialogueOnWin();
        victoryStartLine[LINE_OF_SIGHT] = clampLine(packet.lineOfSightVictoryDialogueStartLine(), LINE_OF_SIGHT);
        clone.syncDialogue();
    }

    private int clampLine(int line, int mode) {
        return Math.max(1, Math.min(line, Math.max(1, entries.get(mode).size())));
    }

    /** Each option gets the stored command at the same (line, option) position, or "". */
    private static List<CloneDialogueEntry> keepCommands(List<CloneDialogueEntry> list, List<CloneDialogueEntry> stored) {
        List<CloneDialogueEntry> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CloneDialogueEntry entry = list.get(i);
            List<CloneDialogueOption> options = new ArrayList<>();
            for (int j = 0; j < entry.options().size(); j++) {
                CloneDialogueOption option = entry.options().get(j);
                String command = i < stored.size() && j < stored.get(i).options().size() ? stored.get(i).options().get(j).command() : "";
                options.add(new CloneDialogueOption(option.text(), command, option.startBattleOnSelect(), option.jumpToLine()));
            }
            out.add(new CloneDialogueEntry(entry.text(), List.copyOf(options), entry.oncePerPlayer(), entry.lineMusic()));
        }
        return out;
    }

    /**
     * A non-owner's click on a configured clone with a team. Returns true when the interact
     * dialogue opened instead of the immediate battle.
     */
    public boolean onInteract(ServerPlayer player) {
        // A battle started by this click, with dialogue or without, counts as interact mode.
        battleModes.put(player.getUUID(), INTERACT);
        return start(player, INTERACT, 0, preBattleEnd(INTERACT), false, false);
    }

    /** The editor's Test: the whole saved list of the mode, with no side effects. */
    public void test(ServerPlayer owner, boolean lineOfSight) {
        int m = mode(lineOfSight);
        start(owner, m, 0, entries.get(m).size(), false, true);
    }

    /** After a challenger's win, the victory part of the mode the battle started from. */
    public void onChallengerWin(ServerPlayer winner) {
        Integer m = battleModes.remove(winner.getUUID());
        if (m != null && victoryOnWin[m]) {
            start(winner, m, victoryStartLine[m] - 1, entries.get(m).size(), true, false);
        }
    }

    /** With victory dialogue on, the pre-battle run stops before the victory part. */
    private int preBattleEnd(int m) {
        int size = entries.get(m).size();
        return victoryOnWin[m] ? Math.min(size, victoryStartLine[m] - 1) : size;
    }

    /**
     * Server tick, every 10 ticks: a non-owner within 8 blocks gets the line-of-sight dialogue once
     * until they leave that range, but not while in this clone's dialogue, in a battle or on
     * cooldown.
     */
    public void tick() {
        if (clone.level().isClientSide || clone.tickCount % 10 != 0) {
            return;
        }
        boolean ready = clone.isConfigured() && !clone.getClonedTeam().isEmpty()
                && hasText(LINE_OF_SIGHT, 0, preBattleEnd(LINE_OF_SIGHT));
        for (Player p : clone.level().players()) {
            UUID id = p.getUUID();
            if (p.isSpectator() || id.equals(clone.getOwnerUUID()) || p.distanceToSqr(clone) > RANGE_SQR) {
                inRange.remove(id);
            } else if (ready && p instanceof ServerPlayer player && !inRange.contains(id) && !runs.containsKey(id)
                    && !clone.isOnCooldown(id) && BattleRegistry.INSTANCE.getBattleByParticipatingPlayer(player) == null) {
                inRange.add(id);
                start(player, LINE_OF_SIGHT, 0, preBattleEnd(LINE_OF_SIGHT), false, false);
            }
        }
    }

    private boolean start(ServerPlayer player, int mode, int from, int to, boolean victory, boolean test) {
        from = Math.max(0, from);
        if (!hasText(mode, from, to)) {
            return false;
        }
        Run run = new Run(mode, from, to, victory, test);
        runs.put(player.getUUID(), run);
        show(player, run, from);
        return true;
    }

    private boolean hasText(int mode, int from, int to) {
        for (int i = from; i < to; i++) {
            if (!blank(entries.get(mode).get(i))) {
                return true;
            }
        }
        return false;
    }

    /** Lines the editor left empty are passed over, as are once-per-player lines seen before. */
    private static boolean blank(CloneDialogueEntry entry) {
        return entry.text().isBlank() && entry.options().isEmpty();
    }

    /** Sends line {@code line}, or the next one not skipped; past the run's range the run ends. */
    private void show(ServerPlayer player, Run run, int line) {
        List<CloneDialogueEntry> list = entries.get(run.mode);
        Set<Integer> seenLines = seen.get(run.mode).getOrDefault(player.getUUID(), Set.of());
        while (line >= run.from && line < run.to
                && (blank(list.get(line)) || !run.test && list.get(line).oncePerPlayer() && seenLines.contains(line))) {
            line++;
        }
        if (line < run.from || line >= run.to) {
            end(player, run, false, true);
            return;
        }
        run.line = line;
        CloneDialogueEntry entry = list.get(line);
        if (entry.oncePerPlayer() && !run.test) {
            seen.get(run.mode).computeIfAbsent(player.getUUID(), id -> new HashSet<>()).add(line);
        }
        List<String> options = entry.options().stream().map(CloneDialogueOption::text).toList();
        NetworkHelper.sendToClient(player, new OpenDialoguePacket(clone.getId(), clone.getBattleName(), line - run.from,
                run.to - run.from, entry.text(), entry.lineMusic(), run.mode == INTERACT, options, Collections.nCopies(options.size(), "")));
    }

    /**
     * A player's answer to the line their run shows (stale answers are ignored). An option runs
     * its command as the player at permission 2, then starts the battle, jumps or goes on.
     */
    public void answer(ServerPlayer player, boolean interactionTriggered, int stepIndex, int optionIndex) {
        Run run = runs.get(player.getUUID());
        if (run == null || run.mode != mode(!interactionTriggered) || stepIndex != run.line - run.from) {
            return;
        }
        List<CloneDialogueOption> options = entries.get(run.mode).get(run.line).options();
        if (optionIndex < 0 || optionIndex >= options.size()) {
            // Without options this is "go on"; with options the player closed the screen.
            if (options.isEmpty()) {
                goOn(player, run);
            } else {
                end(player, run, false, false);
            }
            return;
        }
        CloneDialogueOption option = options.get(optionIndex);
        if (!run.test && !option.command().isBlank()) {
            player.getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack().withPermission(2), option.command());
        }
        if (option.startBattleOnSelect()) {
            end(player, run, true, true);
        } else if (option.jumpToLine() > 0) {
            show(player, run, option.jumpToLine() - 1);
        } else {
            goOn(player, run);
        }
    }

    private void goOn(ServerPlayer player, Run run) {
        // With start-battle-after-dialogue the interact battle starts on going on from its line.
        if (run.mode == INTERACT && !run.victory && startBattleAfterDialogue && run.line == battleStartLine - 1) {
            end(player, run, true, true);
        } else {
            show(player, run, run.line + 1);
        }
    }

    /**
     * A finished run grants talked progress for a linked clone. The pre-battle line-of-sight run
     * always ends in its battle, the interact one when an option asks or, with
     * start-battle-after-dialogue on, when it finishes. Test runs do nothing.
     */
    private void end(ServerPlayer player, Run run, boolean battle, boolean finished) {
        runs.remove(player.getUUID());
        if (run.test) {
            return;
        }
        String linkId = CloneLinkUtils.normalizeLinkId(clone.getLinkId());
        if (finished && !linkId.isBlank()) {
            CloneLinkProgressSavedData.get(player.getServer()).grantTalked(player.getUUID(), linkId);
        }
        if (battle || !run.victory && (run.mode == LINE_OF_SIGHT || finished && startBattleAfterDialogue)) {
            battleModes.put(player.getUUID(), run.mode);
            clone.startBattle(player, clone.getBattleFormat());
        }
    }
}
