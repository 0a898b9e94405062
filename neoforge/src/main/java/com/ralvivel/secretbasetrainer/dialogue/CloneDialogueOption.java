package com.ralvivel.secretbasetrainer.dialogue;

/**
 * One answer of a dialogue line. jumpToLine is 1-based; 0 means no jump (go on with the next line).
 */
public record CloneDialogueOption(String text, String command, boolean startBattleOnSelect, int jumpToLine) {
}
