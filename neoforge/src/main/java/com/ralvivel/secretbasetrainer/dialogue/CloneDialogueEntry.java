package com.ralvivel.secretbasetrainer.dialogue;

import java.util.List;

/**
 * One dialogue line with up to three options. lineMusic is a music file name, "" for none.
 */
public record CloneDialogueEntry(String text, List<CloneDialogueOption> options, boolean oncePerPlayer, String lineMusic) {
}
