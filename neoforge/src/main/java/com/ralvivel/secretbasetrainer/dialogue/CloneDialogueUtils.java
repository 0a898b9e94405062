/*
 * Bounds dialogue lines read from NBT or received in packets. sanitize truncates, caps and fills
 * them; toTag writes each entry under fixed keys; fromTag reads those same keys back and passes
 * the result through sanitize, so loaded data ends up within the same limits. toTag checks nothing
 * itself and expects lists that sanitize has already produced.
 */
package com.ralvivel.secretbasetrainer.dialogue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * The limits the dialogue editor states, applied on the client before sending and again on the
 * server on receipt and on load, since packets and NBT can be forged.
 */
public final class CloneDialogueUtils {
    /**
     * Lines kept by sanitize; later ones are dropped. This count also bounds the valid jump
     * targets.
     */
    public static final int MAX_ENTRIES = 12;
    public static final int MAX_OPTIONS = 3;

    private CloneDialogueUtils() {
    }

    /**
     * At most 12 lines and 3 non-blank options per line (packed in order), text capped at
     * 440/180/440, jump targets outside 0..lines reset to 0, no nulls. Blank lines stay, so every
     * 1-based jump target and start line keeps pointing at the same line.
     */
    public static List<CloneDialogueEntry> sanitize(List<CloneDialogueEntry> entries) {
        List<CloneDialogueEntry> out = new ArrayList<>();
        int size = entries == null ? 0 : Math.min(MAX_ENTRIES, entries.size());
        for (int i = 0; i < size; i++) {
            CloneDialogueEntry entry = entries.get(i);
            List<CloneDialogueOption> options = new ArrayList<>();
            if (entry != null && entry.options() != null) {
                for (CloneDialogueOption option : entry.options()) {
                    // The loop keeps running after the third kept option but adds nothing more, so
                    // a fourth or later non-blank option is discarded.
                    if (option == null || option.text() == null || option.text().isBlank() || options.size() == MAX_OPTIONS) {
                        continue;
                    }
                    int jump = option.jumpToLine() >= 0 && option.jumpToLine() <= size ? option.jumpToLine() : 0;
                    options.add(new CloneDialogueOption(cap(option.text(), 180), cap(option.command(), 440), option.startBattleOnSelect(), jump));
                }
            }
            // A null entry becomes an empty line rather than being removed, so the indices of
            // later lines do not shift.
            out.add(entry == null
                    ? new CloneDialogueEntry("", List.of(), false, "")
                    : new CloneDialogueEntry(cap(entry.text(), 440), List.copyOf(options), entry.oncePerPlayer(), cap(entry.lineMusic(), 440)));
        }
        return out;
    }

    private static String cap(String text, int max) {
        // Because null becomes "", sanitized entries hold no null strings for toTag to write.
        return text == null ? "" : text.length() > max ? text.substring(0, max) : text;
    }

    public static ListTag toTag(List<CloneDialogueEntry> entries) {
        ListTag list = new ListTag();
        for (CloneDialogueEntry entry : entries) {
            ListTag options = new ListTag();
            for (CloneDialogueOption option : entry.options()) {
                CompoundTag o = new CompoundTag();
                o.putString("Text", option.text());
                o.putString("Command", option.command());
                o.putBoolean("StartBattle", option.startBattleOnSelect());
                o.putInt("JumpToLine", option.jumpToLine());
                options.add(o);
            }
            CompoundTag e = new CompoundTag();
            e.putString("Text", entry.text());
            e.put("Options", options);
            e.putBoolean("OncePerPlayer", entry.oncePerPlayer());
            e.putString("LineMusic", entry.lineMusic());
            list.add(e);
        }
        return list;
    }

    public static List<CloneDialogueEntry> fromTag(ListTag list) {
        List<CloneDialogueEntry> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            // getList gives an empty list when the key is missing or holds another element type,
            // which yields a line with no options.
            ListTag optionList = e.getList("Options", Tag.TAG_COMPOUND);
            List<CloneDialogueOption> options = new ArrayList<>();
            for (int j = 0; j < optionList.size(); j++) {
                CompoundTag o = optionList.getCompound(j);
                // Missing keys read as "", false or 0, so malformed NBT still yields entries that
                // sanitize can bound.
                options.add(new CloneDialogueOption(o.getString("Text"), o.getString("Command"), o.getBoolean("StartBattle"), o.getInt("JumpToLine")));
            }
            entries.add(new CloneDialogueEntry(e.getString("Text"), options, e.getBoolean("OncePerPlayer"), e.getString("LineMusic")));
        }
        return sanitize(entries);
    }
}
