/*
 * Edits a battle clone's dialogue on the client as a list of draft lines, and sends the result to
 * the server. Each draft has text, up to three answer options (label, command, jump line, battle
 * flag), a once-per-player flag and an optional music file. The constructor copies the battle and
 * victory settings from the entity and loads its interact dialogue into DraftEntry objects, and
 * method_25426 builds the widgets. Every navigation or edit first copies the visible fields into
 * the current draft with saveCurrentFromFields, then changes currentIndex or the list, then
 * refills the fields with loadCurrentToFields. Switching between the interact and line-of-sight
 * sets reloads the drafts from the entity's stored entries for the new set. saveToServer turns the
 * drafts into CloneDialogueEntry records, runs them through CloneDialogueUtils.sanitize and sends
 * one DialogueConfigPacket.
 */
package com.ralvivel.secretbasetrainer.client.screen;

import com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer;
import com.ralvivel.secretbasetrainer.audio.MusicFileIndex;
import com.ralvivel.secretbasetrainer.dialogue.CloneDialogueEntry;
import com.ralvivel.secretbasetrainer.dialogue.CloneDialogueOption;
import com.ralvivel.secretbasetrainer.dialogue.CloneDialogueUtils;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.network.DialogueConfigPacket;
import com.ralvivel.secretbasetrainer.network.TestDialoguePacket;
import com.ralvivel.secretbasetrainer.platform.NetworkHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;

/**
 * Dialogue editor for battle clones.
 */
@Environment(EnvType.CLIENT)
public class BattleCloneDialogueEditorScreen extends class_437 {
    /**
     * Number of visible rows in the step list. When there are more drafts than this,
     * getStepListStartIndex scrolls the window, and method_25426 builds exactly one music button
     * per row.
     */
    private static final int STEP_LIST_ROWS = 6;
    /**
     * Pixel height of one step-list row. It is used for drawing the rows, for placing the music
     * buttons and for turning a click's y position into a row number in method_25402.
     */
    private static final int STEP_ROW_HEIGHT = 12;
    /**
     * Width of each row's music button. render also reserves this width when clipping the line
     * text, so the text never runs under the button.
     */
    private static final int STEP_LINE_MUSIC_BUTTON_WIDTH = 60;

    /**
     * Screen shown again by method_25419 when this editor closes.
     */
    private final class_437 parent;
    private final BattleCloneEntity entity;
    /**
     * Drafts of the dialogue set being edited, in line order. loadEntriesFromEntity adds one blank
     * draft when the set is empty, and deleteEntry clears the last draft instead of removing it,
     * so the methods that call entries.get(currentIndex) can rely on the list being non-empty.
     */
    private final List<DraftEntry> entries = new ArrayList<>();
    /**
     * One button per visible step-list row. Button i edits the draft at getStepListStartIndex() +
     * i, not a fixed draft, so its label must be refreshed whenever currentIndex or the list
     * changes.
     */
    private final List<class_4185> stepLineMusicButtons = new ArrayList<>();
    /**
     * Names of the .ogg music files, filled once in the constructor. Their order is the order in
     * which cycleEntryLineMusic steps through them.
     */
    private final List<String> availableMusic = new ArrayList<>();

    /**
     * Set in method_25426. When false, the command fields are set with method_1888(false) and
     * saveCurrentFromFields never copies their text, so the drafts keep the commands loaded from
     * the entity.
     */
    private boolean canEditCommands;
    /**
     * Interact-mode flag. It is sent with every save, even while the line-of-sight set is being
     * edited, where its button shows a fixed message instead.
     */
    private boolean startBattleAfterDialogue;
    /**
     * 1-based line number in the interact set. The constructor raises stored values below 1 to 1,
     * and normalizeBattleDialogueStartLine keeps it within the interact draft count.
     */
    private int interactBattleDialogueStartLine;
    /**
     * Victory settings are kept as separate interact and line-of-sight pairs. The getActive,
     * setActive and cycleActive helpers pick a pair by editingLineOfSightDialogue, and both pairs
     * go into every DialogueConfigPacket.
     */
    private boolean interactVictoryDialogueOnWin;
    private int interactVictoryDialogueStartLine;
    private boolean lineOfSightVictoryDialogueOnWin;
    private int lineOfSightVictoryDialogueStartLine;
    /**
     * Selects which set entries holds, which victory pair the victory buttons edit, and the mode
     * flag sent in both packets.
     */
    private boolean editingLineOfSightDialogue = false;

    /**
     * 0-based index of the draft shown in the fields; the step label displays it as currentIndex +
     * 1.
     */
    private int currentIndex = 0;

    // Layout
    private int panelX;
    /**
     * Panel bounds, computed in method_25426 and read by render.
     */
    private int panelY;
    private int panelWidth;
    private int panelHeight;

    /**
     * Step-list bounds, shared by render, method_25402 and refreshStepLineMusicButtons;
     * stepListHeaderY is the text row 10 pixels above the list.
     */
    private int stepListX;
    private int stepListY;
    private int stepListWidth;
    private int stepListHeaderY;

    // Widgets
    private class_342 lineField;
    private class_342 option1Field;
    private class_342 option1CommandField;
    private class_342 option2Field;
    private class_342 option2CommandField;
    private class_342 option3Field;
    private class_342 option3CommandField;
    private class_4286 oncePerPlayerCheckbox;

    private class_4185 option1JumpButton;
    private class_4185 option2JumpButton;
    private class_4185 option3JumpButton;
    private class_4185 option1BattleToggleButton;
    private class_4185 option2BattleToggleButton;
    private class_4185 option3BattleToggleButton;
    private class_4185 startBattleToggleButton;
    private class_4185 startBattleLineButton;
    private class_4185 victoryDialogueToggleButton;
    private class_4185 victoryDialogueLineButton;

    private class_4185 previousLineButton;
    private class_4185 nextLineButton;
    private class_4185 dialogueModeButton;

    public BattleCloneDialogueEditorScreen(class_437 parent, BattleCloneEntity entity) {
        super(class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.title"));
        this.parent = parent;
        this.entity = entity;
        this.startBattleAfterDialogue = entity.isStartBattleAfterDialogue();
        this.interactBattleDialogueStartLine = Math.max(1, entity.getBattleDialogueStartLine());
        this.interactVictoryDialogueOnWin = entity.isVictoryDialogueOnWin();
        this.interactVictoryDialogueStartLine = Math.max(1, entity.getVictoryDialogueStartLine());
        this.lineOfSightVictoryDialogueOnWin = entity.isLineOfSightVictoryDialogueOnWin();
        this.lineOfSightVictoryDialogueStartLine = Math.max(1, entity.getLineOfSightVictoryDialogueStartLine());
        // The music list is built once per screen. Files added later appear only after the editor
        // is reopened.
        this.availableMusic.addAll(getMusicFiles());
        // Loads the interact set first; editingLineOfSightDialogue starts false to match.
        loadEntriesFromEntity(false);
    }

    /**
     * Replaces all drafts with the chosen set and selects the first line. It does not touch any
     * widget text, so callers must reload the fields themselves.
     */
    private void loadEntriesFromEntity(boolean lineOfSightDialogue) {
        entries.clear();
        List<CloneDialogueEntry> configuredEntries = lineOfSightDialogue
                ? entity.getLineOfSightDialogueEntries()
                : entity.getDialogueEntries();
        if (configuredEntries != null) {
            for (CloneDialogueEntry e : configuredEntries) {
                entries.add(DraftEntry.fromEntry(e));
            }
        }
        // A blank draft keeps entries non-empty, which the field load and save paths rely on.
        if (entries.isEmpty()) {
            entries.add(new DraftEntry());
        }
        currentIndex = 0;
        // This clamps only the victory pair of the current mode. editingLineOfSightDialogue must
        // therefore already hold the new mode when this runs, as switchDialogueMode ensures by
        // flipping it first.
        normalizeVictoryDialogueStartLine();
    }

    /**
     * Uses the config directory when CobblemonSecretBaseTrainer provides one, and otherwise a
     * relative config path. It keeps each index entry whose extension equals "ogg" and returns the
     * file names in the index's iteration order. Any exception is logged and whatever was
     * collected so far is returned, so the editor still opens with fewer or no sounds.
     */
    private List<String> getMusicFiles() {
        List<String> musicFiles = new ArrayList<>();
        try {
            Path configDir = CobblemonSecretBaseTrainer.getConfigDir();
            Path musicDir = configDir != null
                    ? configDir.resolve("cobblemon_secret_base_trainer").resolve("music")
                    : Path.of("config/cobblemon_secret_base_trainer/music");
            // Creating the folder lets the index rebuild succeed the first time, before any music
            // has been added.
            Files.createDirectories(musicDir);
            MusicFileIndex index = new MusicFileIndex(musicDir);
            index.rebuild();
            for (MusicFileIndex.Entry entry : index.getEntries().values()) {
                if ("ogg".equals(entry.extension())) {
                    musicFiles.add(entry.fileName());
                }
            }
        } catch (Exception e) {
            CobblemonSecretBaseTrainer.LOGGER.error("Failed to load dialogue music files: {}", e.getMessage());
        }
        return musicFiles;
    }

    /**
     * Builds the whole layout from the layout constants and the current state. All widget values
     * come from the drafts and the settings fields, and loadCurrentToFields at the end fills in
     * the per-line widgets.
     */
    @Override
    protected void method_25426() {
        super.method_25426();

        // Command editing needs a client, a player and method_5687(2) to return true; if any of
        // these is missing, commands stay read-only.
        this.canEditCommands = this.field_22787 != null
                && this.field_22787.field_1724 != null
                && this.field_22787.field_1724.method_5687(2);

        // The panel size is fixed and centred with integer division. For example, a window 427
        // pixels wide gives panelX = (427 - 340) / 2 = 43.
        this.panelWidth = 340;
        this.panelHeight = 256;
        this.panelX = (this.field_22789 - this.panelWidth) / 2;
        this.panelY = (this.field_22790 - this.panelHeight) / 2;

        int contentX = this.panelX + 10;
        int contentW = this.panelWidth - 20;

        // Top row: Next sits at the right edge, Prev 4 pixels to its left, and the mode button 8
        // pixels after the title text.
        int topButtonW = 34;
        int topButtonY = this.panelY + 6;
        int nextX = this.panelX + this.panelWidth - 10 - topButtonW;
        int prevX = nextX - 4 - topButtonW;
        int modeX = this.panelX + 10 + this.field_22793.method_27525(this.field_22785) + 8;
        int modeW = 42;
        // stepW is measured from the step label as it reads at build time. render clamps the
        // label's position again on every frame, because the counts in it can change later.
        int stepW = this.field_22793.method_27525(class_2561.method_43469("gui.cobblemon-secret-base-trainer.dialogue_editor.step", currentIndex + 1, entries.size()));
        int maxModeW = prevX - 6 - stepW - modeX;
        // The mode button shrinks to fit between the title and the step label, but never below 28.
        // For example, with a title 150 wide, panelX 43 and stepW 40: modeX = 211, prevX = 301 and
        // maxModeW = 301 - 6 - 40 - 211 = 44, so the width stays 42.
        if (maxModeW < modeW) {
            modeW = Math.max(28, maxModeW);
        }

        previousLineButton = this.method_37063(new CobblemonStyledButton(prevX, topButtonY, topButtonW, 14,
                class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.prev"), b -> previousEntry()));
        nextLineButton = this.method_37063(new CobblemonStyledButton(nextX, topButtonY, topButtonW, 14,
                class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.next"), b -> nextEntry()));
        dialogueModeButton = this.method_37063(new TooltipButton(modeX, topButtonY, modeW, 14,
                getDialogueModeButtonMessage(), b -> {
                    // switchDialogueMode already refreshes this button's tooltip; the handler sets
                    // it again on the button it was handed.
                    switchDialogueMode();
                    if (b instanceof TooltipButton tb) {
                        tb.withTooltip(getDialogueModeTooltip());
                    }
                }).withTooltip(getDialogueModeTooltip()));

        int y = this.panelY + 26;
        int lineRowY = y;

        int oncePerPlayerSectionWidth = 110;
        // With contentW 320, the line field gets 320 - 110 - 4 = 206 pixels. The 120 floor only
        // applies if the panel width changes.
        int lineFieldWidth = Math.max(120, contentW - oncePerPlayerSectionWidth - 4);
        lineField = new class_342(this.field_22793, contentX, lineRowY, lineFieldWidth, 14, class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.line"));
        lineField.method_1880(440);
        lineField.method_47404(class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.line"));

        oncePerPlayerCheckbox = this.method_37063(class_4286.method_54787(class_2561.method_43473(), this.field_22793)
                .method_54789(contentX + lineFieldWidth + 4, lineRowY - 1)
                .method_54794(false)
                .method_54791((checkbox, selected) -> {
                    if (currentIndex >= 0 && currentIndex < entries.size()) {
                        entries.get(currentIndex).oncePerPlayer = selected;
                    }
                })
                .method_54788());

        y += 16;
        int optionWidth = 92;
        int jumpWidth = 22;
        int toggleWidth = 30;
        // The command field takes whatever width the option label, the jump button and the battle
        // toggle leave free, with 4-pixel gaps: 320 - 92 - 4 - 22 - 4 - 30 - 4 = 164.
        int commandWidth = contentW - optionWidth - 4 - jumpWidth - 4 - toggleWidth - 4;
        option1Field = new class_342(this.field_22793, contentX, y, optionWidth, 14, class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.option_1"));
        option1Field.method_1880(180);
        option1Field.method_47404(class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.option_1"));
        option1CommandField = new class_342(this.field_22793, contentX + optionWidth + 4, y, commandWidth, 14, class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.command_1"));
        option1CommandField.method_1880(440);
        option1CommandField.method_47404(class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.command_1"));
        // The permission is applied to the field here, and saveCurrentFromFields also skips
        // reading the field's text when it is false.
        option1CommandField.method_1888(canEditCommands);
        option1JumpButton = this.method_37063(new TooltipButton(contentX + optionWidth + 4 + commandWidth + 4, y, jumpWidth, 14,
                getJumpToLineMessage(0), b -> {
                    DraftEntry entry = entries.get(currentIndex);
                    int maxLine = entries.size();
                    // Cycles the jump value through 0 and then each line number, wrapping after
                    // the last line. With 3 drafts the sequence is 0, 1, 2, 3, 0. 0 is also the
                    // value clearCurrent and normalizeJumpTargets use to clear a jump.
                    entry.jumpLineOption1 = (entry.jumpLineOption1 + 1) % (maxLine + 1);
                    b.method_25355(getJumpToLineMessage(entry.jumpLineOption1));
                }).withTooltip(getJumpToLineTooltip()));
        option1BattleToggleButton = this.method_37063(new TooltipButton(contentX + optionWidth + 4 + commandWidth + 4 + jumpWidth + 4, y, toggleWidth, 14,
                getOptionBattleToggleMessage(false), b -> {
                    DraftEntry entry = entries.get(currentIndex);
                    // Flips the current draft's flag and relabels the button: green "on" or red
                    // "off".
                    entry.startBattleOnOption1 = !entry.startBattleOnOption1;
                    b.method_25355(getOptionBattleToggleMessage(entry.startBattleOnOption1));
                }).withTooltip(getOptionBattleToggleTooltip()));
        y += 17;

        option2Field = new class_342(this.field_22793, contentX, y, optionWidth, 14, class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.option_2"));
        option2Field.method_1880(180);
        option2Field.method_47404(class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.option_2"));
        option2CommandField = new class_342(this.field_22793, contentX + optionWidth + 4, y, commandWidth, 14, class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.command_2"));
        option2CommandField.method_1880(440);
        option2CommandField.method_47404(class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.command_2"));
        option2CommandField.method_1888(canEditCommands);
        option2JumpButton = this.method_37063(new TooltipButton(contentX + optionWidth + 4 + commandWidth + 4, y, jumpWidth, 14,
                getJumpToLineMessage(0), b -> {
                    DraftEntry entry = entries.get(currentIndex);
                    int maxLine = entries.size();
                    entry.jumpLineOption2 = (entry.jumpLineOption2 + 1) % (maxLine + 1);
                    b.method_25355(getJumpToLineMessage(entry.jumpLineOption2));
                }).withTooltip(getJumpToLineTooltip()));
        option2BattleToggleButton = this.method_37063(new TooltipButton(contentX + optionWidth + 4 + commandWidth + 4 + jumpWidth + 4, y, toggleWidth, 14,
                getOptionBattleToggleMessage(false), b -> {
                    DraftEntry entry = entries.get(currentIndex);
                    entry.startBattleOnOption2 = !entry.startBattleOnOption2;
                    b.method_25355(getOptionBattleToggleMessage(entry.startBattleOnOption2));
                }).withTooltip(getOptionBattleToggleTooltip()));
        y += 17;

        option3Field = new class_342(this.field_22793, contentX, y, optionWidth, 14, class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.option_3"));
        option3Field.method_1880(180);
        option3Field.method_47404(class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.option_3"));
        option3CommandField = new class_342(this.field_22793, contentX + optionWidth + 4, y, commandWidth, 14, class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.command_3"));
        option3CommandField.method_1880(440);
        option3CommandField.method_47404(class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.command_3"));
        option3CommandField.method_1888(canEditCommands);
        option3JumpButton = this.method_37063(new TooltipButton(contentX + optionWidth + 4 + commandWidth + 4, y, jumpWidth, 14,
                getJumpToLineMessage(0), b -> {
                    DraftEntry entry = entries.get(currentIndex);
                    int maxLine = entries.size();
                    entry.jumpLineOption3 = (entry.jumpLineOption3 + 1) % (maxLine + 1);
                    b.method_25355(getJumpToLineMessage(entry.jumpLineOption3));
                }).withTooltip(getJumpToLineTooltip()));
        option3BattleToggleButton = this.method_37063(new TooltipButton(contentX + optionWidth + 4 + commandWidth + 4 + jumpWidth + 4, y, toggleWidth, 14,
                getOptionBattleToggleMessage(false), b -> {
                    DraftEntry entry = entries.get(currentIndex);
                    entry.startBattleOnOption3 = !entry.startBattleOnOption3;
                    b.method_25355(getOptionBattleToggleMessage(entry.startBattleOnOption3));
                }).withTooltip(getOptionBattleToggleTooltip()));

        // The extra 34 pixels leave room above the list for the header text and the Add and Delete
        // buttons, which sit at stepListHeaderY - 5.
        y += 34;
        int listBottomY;
        stepListX = contentX;
        stepListY = y;
        stepListWidth = contentW;
        stepListHeaderY = stepListY - 10;

        this.method_37063(new CobblemonStyledButton(stepListX + 34, stepListHeaderY - 5, 68, 12,
                class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.add"), b -> addEntry()));
        this.method_37063(new CobblemonStyledButton(stepListX + 106, stepListHeaderY - 5, 56, 12,
                class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.delete"), b -> deleteEntry()));
        // The list is cleared before rebuilding, so a repeated build does not leave stale buttons
        // mapped to rows.
        stepLineMusicButtons.clear();
        int soundButtonX = stepListX + stepListWidth - STEP_LINE_MUSIC_BUTTON_WIDTH - 2;
        int soundButtonY;
        for (int i = 0; i < STEP_LIST_ROWS; i++) {
            // rowIndex is a per-iteration copy so that each button's handler keeps its own row.
            int rowIndex = i;
            // Each button sits 1 pixel below the row's top and is STEP_ROW_HEIGHT - 2 high,
            // leaving the row separator line visible.
            soundButtonY = stepListY + (i * STEP_ROW_HEIGHT) + 1;
            class_4185 soundButton = this.method_37063(new CobblemonStyledButton(soundButtonX, soundButtonY, STEP_LINE_MUSIC_BUTTON_WIDTH, STEP_ROW_HEIGHT - 2,
                    class_2561.method_43473(), b -> cycleEntryLineMusic(rowIndex)));
            stepLineMusicButtons.add(soundButton);
        }
        // Gives the new buttons their labels and visibility before the first frame.
        refreshStepLineMusicButtons();
        listBottomY = stepListY + (STEP_LIST_ROWS * STEP_ROW_HEIGHT);

        // The action rows start 68 pixels above the panel bottom, or 10 pixels below the list if
        // that is lower. With the current sizes the list ends at panelY + 182, so the rows start
        // at panelY + 192 rather than panelY + 188, and the last row ends at panelY + 248, inside
        // the 256-high panel.
        int actionRowY = Math.max(this.panelY + this.panelHeight - 16 - 20 - 20 - 12, listBottomY + 10);
        int lineButtonWidth = 54;
        y = actionRowY;
        startBattleToggleButton = this.method_37063(new CobblemonStyledButton(contentX, y, contentW - lineButtonWidth - 4, 16,
                getStartBattleToggleMessage(), b -> {
                    startBattleAfterDialogue = !startBattleAfterDialogue;
                    b.method_25355(getStartBattleToggleMessage());
                }));
        startBattleLineButton = this.method_37063(new TooltipButton(contentX + contentW - lineButtonWidth, y, lineButtonWidth, 16,
                getStartBattleLineMessage(), b -> {
                    cycleBattleDialogueStartLine();
                    b.method_25355(getStartBattleLineMessage());
                }).withTooltip(getStartBattleLineTooltip()));
        // field_22763 follows the mode here too, so a rebuild while the line-of-sight set is open
        // keeps these two buttons in the same state that switchDialogueMode gives them.
        startBattleToggleButton.field_22763 = !editingLineOfSightDialogue;
        startBattleLineButton.field_22763 = !editingLineOfSightDialogue;
        y += 20;
        victoryDialogueToggleButton = this.method_37063(new CobblemonStyledButton(contentX, y, contentW - lineButtonWidth - 4, 16,
                getVictoryDialogueToggleMessage(), b -> {
                    // Toggles only the victory flag of the mode being edited.
                    setActiveVictoryDialogueOnWin(!getActiveVictoryDialogueOnWin());
                    b.method_25355(getVictoryDialogueToggleMessage());
                }));
        victoryDialogueLineButton = this.method_37063(new TooltipButton(contentX + contentW - lineButtonWidth, y, lineButtonWidth, 16,
                getVictoryDialogueStartLineMessage(), b -> {
                    cycleActiveVictoryDialogueStartLine();
                    b.method_25355(getVictoryDialogueStartLineMessage());
                }).withTooltip(getVictoryDialogueStartLineTooltip()));
        y += 20;

        // Four equal buttons with three 4-pixel gaps fill the content width: (320 - 12) / 4 = 77
        // each.
        int actionW = (contentW - 12) / 4;
        this.method_37063(new CobblemonStyledButton(contentX, y, actionW, 16,
                class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.test"),
                b -> {
                    // The current fields are stored into the draft first, but the packet carries
                    // only the entity id and the mode flag, not the drafts.
                    saveCurrentFromFields();
                    NetworkHelper.sendToServer(new TestDialoguePacket(entity.method_5628(), editingLineOfSightDialogue));
                }));
        this.method_37063(new CobblemonStyledButton(contentX + actionW + 4, y, actionW, 16,
                class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.save"), b -> saveToServer()));
        this.method_37063(new CobblemonStyledButton(contentX + (actionW + 4) * 2, y, actionW, 16,
                class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.clear"), b -> clearCurrent()));
        this.method_37063(new CobblemonStyledButton(contentX + (actionW + 4) * 3, y, actionW, 16,
                class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.back"), b -> method_25419()));

        this.method_37063(lineField);
        this.method_37063(option1Field);
        this.method_37063(option1CommandField);
        this.method_37063(option2Field);
        this.method_37063(option2CommandField);
        this.method_37063(option3Field);
        this.method_37063(option3CommandField);

        // Replaces the placeholder values the widgets were built with (jump 0, battle off, empty
        // text) with the current draft's values.
        loadCurrentToFields();
    }

    /**
     * Stores the fields before moving so the edits stay with the line they belong to. On the first
     * line it only reloads the same draft.
     */
    private void previousEntry() {
        saveCurrentFromFields();
        if (currentIndex > 0) {
            currentIndex--;
        }
        loadCurrentToFields();
    }

    /**
     * The order matters: store the visible fields, flip the mode, reload the drafts for the new
     * set (which also clamps that mode's victory line), then relabel the buttons and refill the
     * fields.
     */
    private void switchDialogueMode() {
        saveCurrentFromFields();
        editingLineOfSightDialogue = !editingLineOfSightDialogue;
        loadEntriesFromEntity(editingLineOfSightDialogue);
        if (dialogueModeButton != null) {
            dialogueModeButton.method_25355(getDialogueModeButtonMessage());
            if (dialogueModeButton instanceof TooltipButton tooltipButton) {
                tooltipButton.withTooltip(getDialogueModeTooltip());
            }
        }
        if (startBattleToggleButton != null) {
            startBattleToggleButton.field_22763 = !editingLineOfSightDialogue;
            startBattleToggleButton.method_25355(getStartBattleToggleMessage());
        }
        if (startBattleLineButton != null) {
            startBattleLineButton.field_22763 = !editingLineOfSightDialogue;
            startBattleLineButton.method_25355(getStartBattleLineMessage());
        }
        // The interact battle start line counts interact lines. It is only clamped while entries
        // holds the interact set; clamping it against the line-of-sight draft count would use the
        // wrong limit.
        if (!editingLineOfSightDialogue) {
            normalizeBattleDialogueStartLine();
        }
        if (victoryDialogueToggleButton != null) {
            victoryDialogueToggleButton.method_25355(getVictoryDialogueToggleMessage());
        }
        if (victoryDialogueLineButton != null) {
            victoryDialogueLineButton.method_25355(getVictoryDialogueStartLineMessage());
        }
        loadCurrentToFields();
    }

    /**
     * Mirror of previousEntry; on the last line it only reloads the same draft.
     */
    private void nextEntry() {
        saveCurrentFromFields();
        if (currentIndex < entries.size() - 1) {
            currentIndex++;
        }
        loadCurrentToFields();
    }

    /**
     * Inserts a blank draft right after the current one and selects it. At
     * CloneDialogueUtils.MAX_ENTRIES only the field save happens. For example, with 3 drafts and
     * currentIndex 1, the new draft goes in at index 2 and the old third line becomes the fourth.
     * Existing jump numbers are not renumbered.
     */
    private void addEntry() {
        saveCurrentFromFields();
        if (entries.size() >= CloneDialogueUtils.MAX_ENTRIES) {
            return;
        }
        currentIndex = Math.min(currentIndex + 1, entries.size());
        entries.add(currentIndex, new DraftEntry());
        normalizeJumpTargets();
        if (!editingLineOfSightDialogue) {
            normalizeBattleDialogueStartLine();
        }
        normalizeVictoryDialogueStartLine();
        loadCurrentToFields();
    }

    /**
     * The last remaining draft is cleared rather than removed, so the list is never empty. The
     * fields are not saved first, because the shown draft is the one being discarded.
     */
    private void deleteEntry() {
        if (entries.size() <= 1) {
            clearCurrent();
            return;
        }
        entries.remove(currentIndex);
        // Deleting the final line selects the new final line.
        if (currentIndex >= entries.size()) {
            currentIndex = entries.size() - 1;
        }
        // Jump targets and start lines above the new count are brought back into range. For
        // example, with 4 drafts, deleting one turns a jump of 4 into 0 and clamps a victory start
        // line of 4 to 3.
        normalizeJumpTargets();
        if (!editingLineOfSightDialogue) {
            normalizeBattleDialogueStartLine();
        }
        normalizeVictoryDialogueStartLine();
        loadCurrentToFields();
    }

    /**
     * Resets the current draft and its widgets, then saves the emptied fields back into it.
     * Without command permission, saveCurrentFromFields does not read the command fields, so the
     * draft keeps its commands even though the fields show empty.
     */
    private void clearCurrent() {
        // Clear all fields
        lineField.method_1852("");
        option1Field.method_1852("");
        option1CommandField.method_1852("");
        option2Field.method_1852("");
        option2CommandField.method_1852("");
        option3Field.method_1852("");
        option3CommandField.method_1852("");
        // Safe to index directly because entries is never empty and currentIndex stays within it.
        DraftEntry entry = entries.get(currentIndex);
        entry.oncePerPlayer = false;
        entry.lineMusic = "";
        // Brings the checkbox in line with the draft, because saveCurrentFromFields below reads
        // oncePerPlayer back from the checkbox.
        setOncePerPlayerCheckboxState(false);

        // Clear battle toggles
        entry.startBattleOnOption1 = false;
        entry.startBattleOnOption2 = false;
        entry.startBattleOnOption3 = false;
        if (option1BattleToggleButton != null) {
            option1BattleToggleButton.method_25355(getOptionBattleToggleMessage(false));
        }
        if (option2BattleToggleButton != null) {
            option2BattleToggleButton.method_25355(getOptionBattleToggleMessage(false));
        }
        if (option3BattleToggleButton != null) {
            option3BattleToggleButton.method_25355(getOptionBattleToggleMessage(false));
        }

        // Clear jump targets
        entry.jumpLineOption1 = 0;
        entry.jumpLineOption2 = 0;
        entry.jumpLineOption3 = 0;
        if (option1JumpButton != null) {
            option1JumpButton.method_25355(getJumpToLineMessage(0));
        }
        if (option2JumpButton != null) {
            option2JumpButton.method_25355(getJumpToLineMessage(0));
        }
        if (option3JumpButton != null) {
            option3JumpButton.method_25355(getJumpToLineMessage(0));
        }

        saveCurrentFromFields();
    }

    /**
     * Copies the widget values into the current draft; every path that changes currentIndex, the
     * list or the mode calls it first. A missing checkbox stores false. It ends by refreshing the
     * music labels, which also picks up a music change made by clearCurrent.
     */
    private void saveCurrentFromFields() {
        if (currentIndex < 0 || currentIndex >= entries.size()) {
            return;
        }
        DraftEntry entry = entries.get(currentIndex);
        entry.line = lineField.method_1882();
        entry.option1 = option1Field.method_1882();
        if (canEditCommands) {
            entry.command1 = option1CommandField.method_1882();
        }
        entry.option2 = option2Field.method_1882();
        if (canEditCommands) {
            entry.command2 = option2CommandField.method_1882();
        }
        entry.option3 = option3Field.method_1882();
        if (canEditCommands) {
            entry.command3 = option3CommandField.method_1882();
        }
        entry.oncePerPlayer = oncePerPlayerCheckbox != null && oncePerPlayerCheckbox.method_20372();
        refreshStepLineMusicButtons();
    }

    /**
     * Reverse of saveCurrentFromFields: fills the text fields, the checkbox and the button labels
     * from the current draft. The music buttons are refreshed too, because the visible window
     * follows currentIndex.
     */
    private void loadCurrentToFields() {
        if (currentIndex < 0 || currentIndex >= entries.size()) {
            return;
        }
        DraftEntry entry = entries.get(currentIndex);
        lineField.method_1852(entry.line);
        option1Field.method_1852(entry.option1);
        option1CommandField.method_1852(entry.command1);
        option2Field.method_1852(entry.option2);
        option2CommandField.method_1852(entry.command2);
        option3Field.method_1852(entry.option3);
        option3CommandField.method_1852(entry.command3);
        setOncePerPlayerCheckboxState(entry.oncePerPlayer);
        if (option1BattleToggleButton != null) {
            option1BattleToggleButton.method_25355(getOptionBattleToggleMessage(entry.startBattleOnOption1));
        }
        if (option2BattleToggleButton != null) {
            option2BattleToggleButton.method_25355(getOptionBattleToggleMessage(entry.startBattleOnOption2));
        }
        if (option3BattleToggleButton != null) {
            option3BattleToggleButton.method_25355(getOptionBattleToggleMessage(entry.startBattleOnOption3));
        }
        if (option1JumpButton != null) {
            option1JumpButton.method_25355(getJumpToLineMessage(entry.jumpLineOption1));
        }
        if (option2JumpButton != null) {
            option2JumpButton.method_25355(getJumpToLineMessage(entry.jumpLineOption2));
        }
        if (option3JumpButton != null) {
            option3JumpButton.method_25355(getJumpToLineMessage(entry.jumpLineOption3));
        }
        refreshStepLineMusicButtons();
    }

    /**
     * Works on any visible row, not only the selected one, by mapping the row through the scroll
     * window; clicks on hidden rows past the end do nothing. The fields are saved first so that
     * edits to the current draft are kept.
     */
    private void cycleEntryLineMusic(int rowIndex) {
        int entryIndex = getStepListStartIndex() + rowIndex;
        if (entryIndex < 0 || entryIndex >= entries.size()) {
            return;
        }

        saveCurrentFromFields();
        DraftEntry entry = entries.get(entryIndex);
        // With no music files available, the draft is always set back to no music.
        if (availableMusic.isEmpty()) {
            entry.lineMusic = "";
            refreshStepLineMusicButtons();
            return;
        }

        // Option 0 is "none", option n is availableMusic[n - 1].
        int totalOptions = availableMusic.size() + 1;
        int nextIndex = 0;
        if (entry.lineMusic != null && !entry.lineMusic.isBlank()) {
            int currentMusicIndex = availableMusic.indexOf(entry.lineMusic);
            if (currentMusicIndex >= 0) {
                nextIndex = (currentMusicIndex + 2) % totalOptions;
            } else {
                // Unknown saved value: move to the first real sound entry.
                nextIndex = 1;
            }
        } else {
            nextIndex = 1;
        }

        entry.lineMusic = nextIndex == 0 ? "" : availableMusic.get(nextIndex - 1);
        refreshStepLineMusicButtons();
    }

    /**
     * Maps button row r to draft start + r. Rows past the last draft get both field_22763 and
     * field_22764 set to false and keep their old label. Visible rows are placed at their row
     * position again and relabelled.
     */
    private void refreshStepLineMusicButtons() {
        int start = getStepListStartIndex();
        for (int row = 0; row < stepLineMusicButtons.size(); row++) {
            class_4185 button = stepLineMusicButtons.get(row);
            int index = start + row;
            boolean activeEntry = index >= 0 && index < entries.size();
            button.field_22763 = activeEntry;
            button.field_22764 = activeEntry;
            if (activeEntry) {
                button.method_46419(stepListY + (row * STEP_ROW_HEIGHT) + 1);
                button.method_25355(getLineMusicButtonMessage(entries.get(index)));
            }
        }
    }

    /**
     * Shows the none label for a blank value; otherwise it drops a trailing ".ogg" (matched in any
     * case) and keeps at most 8 characters. For example, "battle_theme.ogg" becomes "battle_theme"
     * and then "battle_t".
     */
    private class_2561 getLineMusicButtonMessage(DraftEntry entry) {
        if (entry == null || entry.lineMusic == null || entry.lineMusic.isBlank()) {
            return class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.sound.none");
        }
        String displayName = entry.lineMusic;
        String lower = displayName.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".ogg")) {
            displayName = displayName.substring(0, displayName.length() - 4);
        }
        if (displayName.length() > 8) {
            displayName = displayName.substring(0, 8);
        }
        return class_2561.method_43470(displayName);
    }

    /**
     * Only values above the draft count are reset to 0; values in range keep their number even
     * when lines have shifted.
     */
    private void normalizeJumpTargets() {
        int maxLine = entries.size();
        for (DraftEntry entry : entries) {
            if (entry.jumpLineOption1 > maxLine) {
                entry.jumpLineOption1 = 0;
            }
            if (entry.jumpLineOption2 > maxLine) {
                entry.jumpLineOption2 = 0;
            }
            if (entry.jumpLineOption3 > maxLine) {
                entry.jumpLineOption3 = 0;
            }
        }
    }

    /**
     * Clamps the interact battle start line to the range 1 to the draft count (at least 1) and
     * relabels its button. For example, 5 with 3 drafts becomes 3.
     */
    private void normalizeBattleDialogueStartLine() {
        int maxLine = Math.max(1, entries.size());
        if (interactBattleDialogueStartLine < 1) {
            interactBattleDialogueStartLine = 1;
        } else if (interactBattleDialogueStartLine > maxLine) {
            interactBattleDialogueStartLine = maxLine;
        }
        if (startBattleLineButton != null) {
            startBattleLineButton.method_25355(getStartBattleLineMessage());
        }
    }

    /**
     * The same clamp as above, applied only to the victory pair of the current mode; the other
     * pair is left unchanged until its mode is edited again.
     */
    private void normalizeVictoryDialogueStartLine() {
        int maxLine = Math.max(1, entries.size());
        if (editingLineOfSightDialogue) {
            if (lineOfSightVictoryDialogueStartLine < 1) {
                lineOfSightVictoryDialogueStartLine = 1;
            } else if (lineOfSightVictoryDialogueStartLine > maxLine) {
                lineOfSightVictoryDialogueStartLine = maxLine;
            }
        } else {
            if (interactVictoryDialogueStartLine < 1) {
                interactVictoryDialogueStartLine = 1;
            } else if (interactVictoryDialogueStartLine > maxLine) {
                interactVictoryDialogueStartLine = maxLine;
            }
        }
        if (victoryDialogueLineButton != null) {
            victoryDialogueLineButton.method_25355(getVictoryDialogueStartLineMessage());
        }
    }

    /**
     * Steps 1, 2 and so on up to the draft count, then wraps to 1. For example, with 3 drafts, 3
     * becomes 1.
     */
    private void cycleBattleDialogueStartLine() {
        int maxLine = Math.max(1, entries.size());
        interactBattleDialogueStartLine++;
        if (interactBattleDialogueStartLine > maxLine) {
            interactBattleDialogueStartLine = 1;
        }
    }

    private boolean getActiveVictoryDialogueOnWin() {
        return editingLineOfSightDialogue ? lineOfSightVictoryDialogueOnWin : interactVictoryDialogueOnWin;
    }

    private void setActiveVictoryDialogueOnWin(boolean enabled) {
        if (editingLineOfSightDialogue) {
            lineOfSightVictoryDialogueOnWin = enabled;
        } else {
            interactVictoryDialogueOnWin = enabled;
        }
    }

    private int getActiveVictoryDialogueStartLine() {
        return editingLineOfSightDialogue ? lineOfSightVictoryDialogueStartLine : interactVictoryDialogueStartLine;
    }

    /**
     * The same wrap-around cycle, applied to the victory start line of the current mode.
     */
    private void cycleActiveVictoryDialogueStartLine() {
        int maxLine = Math.max(1, entries.size());
        if (editingLineOfSightDialogue) {
            lineOfSightVictoryDialogueStartLine++;
            if (lineOfSightVictoryDialogueStartLine > maxLine) {
                lineOfSightVictoryDialogueStartLine = 1;
            }
        } else {
            interactVictoryDialogueStartLine++;
            if (interactVictoryDialogueStartLine > maxLine) {
                interactVictoryDialogueStartLine = 1;
            }
        }
    }

    private int getStepListStartIndex() {
        if (entries.size() <= STEP_LIST_ROWS) {
            return 0;
        }

        int start = currentIndex - 3;
        int maxStart = entries.size() - STEP_LIST_ROWS;
        if (start < 0) {
            start = 0;
        }
        if (start > maxStart) {
            start = maxStart;
        }
        return start;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so clicks on the music buttons never reach the row
        // selection below.
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        if (button != 0) {
            return false;
        }

        // Only left clicks inside the list rectangle select a row; anything else is reported as
        // not handled.
        if (mouseX < stepListX || mouseX >= stepListX + stepListWidth || mouseY < stepListY || mouseY >= stepListY + (STEP_LIST_ROWS * STEP_ROW_HEIGHT)) {
            return false;
        }

        // Integer division picks the row. For example, a click 30 pixels below stepListY is row 30
        // / 12 = 2.
        int row = (int) ((mouseY - stepListY) / STEP_ROW_HEIGHT);
        int idx = getStepListStartIndex() + row;
        if (idx < 0 || idx >= entries.size()) {
            return false;
        }

        // Stores the shown draft before switching, just like the Prev and Next buttons.
        saveCurrentFromFields();
        currentIndex = idx;
        loadCurrentToFields();
        return true;
    }

    /**
     * Stores the fields, then builds entries whose blank option labels are dropped along with
     * their commands, jumps and flags. The remaining options move up, so a filled option 2 after a
     * blank option 1 is saved first and reloads into slot 1. The entries pass through
     * CloneDialogueUtils.sanitize before being copied into packet records.
     */
    private void saveToServer() {
        saveCurrentFromFields();
        List<CloneDialogueEntry> finalEntries = new ArrayList<>();
        for (DraftEntry draft : entries) {
            List<CloneDialogueOption> options = new ArrayList<>();
            if (!draft.option1.isBlank()) {
                options.add(new CloneDialogueOption(draft.option1, draft.command1, draft.startBattleOnOption1, draft.jumpLineOption1));
            }
            if (!draft.option2.isBlank()) {
                options.add(new CloneDialogueOption(draft.option2, draft.command2, draft.startBattleOnOption2, draft.jumpLineOption2));
            }
            if (!draft.option3.isBlank()) {
                options.add(new CloneDialogueOption(draft.option3, draft.command3, draft.startBattleOnOption3, draft.jumpLineOption3));
            }
            finalEntries.add(new CloneDialogueEntry(draft.line, options, draft.oncePerPlayer, draft.lineMusic));
        }
        finalEntries = CloneDialogueUtils.sanitize(finalEntries);
        List<DialogueConfigPacket.DialogueEntryData> packetEntries = new ArrayList<>();
        for (CloneDialogueEntry entry : finalEntries) {
            List<DialogueConfigPacket.DialogueOptionData> options = new ArrayList<>();
            for (CloneDialogueOption option : entry.options()) {
                options.add(new DialogueConfigPacket.DialogueOptionData(option.text(), option.command(), option.startBattleOnSelect(), option.jumpToLine()));
            }
            packetEntries.add(new DialogueConfigPacket.DialogueEntryData(entry.text(), options, entry.oncePerPlayer(), entry.lineMusic()));
        }
        // Only the current mode's lines are sent, but the interact battle settings and both
        // victory pairs are sent every time.
        NetworkHelper.sendToServer(new DialogueConfigPacket(entity.method_5628(), editingLineOfSightDialogue, startBattleAfterDialogue, interactBattleDialogueStartLine, interactVictoryDialogueOnWin, interactVictoryDialogueStartLine, lineOfSightVictoryDialogueOnWin, lineOfSightVictoryDialogueStartLine, packetEntries));
    }

    private class_2561 getStartBattleToggleMessage() {
        // The line-of-sight set shows a fixed message instead of the interact on/off state.
        if (editingLineOfSightDialogue) {
            return class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.start_battle_los_forced");
        }
        return class_2561.method_43469("gui.cobblemon-secret-base-trainer.dialogue_editor.start_battle", class_2561.method_43471(startBattleAfterDialogue ? "gui.cobblemon-secret-base-trainer.dialogue_editor.on" : "gui.cobblemon-secret-base-trainer.dialogue_editor.off"));
    }

    private class_2561 getStartBattleLineMessage() {
        return class_2561.method_43469("gui.cobblemon-secret-base-trainer.dialogue_editor.start_battle_line", interactBattleDialogueStartLine);
    }

    private class_2561 getStartBattleLineTooltip() {
        return class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.tooltip.start_battle_line");
    }

    private class_2561 getVictoryDialogueToggleMessage() {
        return class_2561.method_43469("gui.cobblemon-secret-base-trainer.dialogue_editor.victory_dialogue",
                class_2561.method_43471(getActiveVictoryDialogueOnWin() ? "gui.cobblemon-secret-base-trainer.dialogue_editor.on" : "gui.cobblemon-secret-base-trainer.dialogue_editor.off"));
    }

    private class_2561 getVictoryDialogueStartLineMessage() {
        return class_2561.method_43469("gui.cobblemon-secret-base-trainer.dialogue_editor.victory_line", getActiveVictoryDialogueStartLine());
    }

    private class_2561 getVictoryDialogueStartLineTooltip() {
        return class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.tooltip.victory_line");
    }

    /**
     * Green 0x55FF55 for on and red 0xFF5555 for off, so the three option toggles can be read at a
     * glance.
     */
    private class_2561 getOptionBattleToggleMessage(boolean enabled) {
        if (enabled) {
            return class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.on").method_27694(style -> style.method_36139(0x55FF55));
        } else {
            return class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.off").method_27694(style -> style.method_36139(0xFF5555));
        }
    }

    /**
     * Shows the raw stored number, so 0 appears as "0".
     */
    private class_2561 getJumpToLineMessage(int line) {
        return class_2561.method_43470(String.valueOf(line));
    }

    private class_2561 getDialogueModeMessage() {
        return class_2561.method_43469("gui.cobblemon-secret-base-trainer.dialogue_editor.mode",
                class_2561.method_43471(editingLineOfSightDialogue
                        ? "gui.cobblemon-secret-base-trainer.dialogue_editor.mode.los"
                        : "gui.cobblemon-secret-base-trainer.dialogue_editor.mode.interact"));
    }

    private class_2561 getDialogueModeButtonMessage() {
        return class_2561.method_43471(editingLineOfSightDialogue
                ? "gui.cobblemon-secret-base-trainer.dialogue_editor.mode_button.los"
                : "gui.cobblemon-secret-base-trainer.dialogue_editor.mode_button.interact");
    }

    private class_2561 getJumpToLineTooltip() {
        return class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.tooltip.jump_line");
    }

    private class_2561 getOptionBattleToggleTooltip() {
        return class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.tooltip.battle_toggle");
    }

    /**
     * Calls method_25306 only when method_20372() differs from the wanted value, so repeated loads
     * of the same state leave the checkbox alone.
     */
    private void setOncePerPlayerCheckboxState(boolean selected) {
        if (oncePerPlayerCheckbox == null) {
            return;
        }
        if (oncePerPlayerCheckbox.method_20372() != selected) {
            oncePerPlayerCheckbox.method_25306();
        }
    }

    private class_2561 getOncePerPlayerLabel() {
        return class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.once_per_player");
    }

    private class_2561 getOncePerPlayerTooltip() {
        return class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.tooltip.once_per_player");
    }

    private class_2561 getDialogueModeTooltip() {
        if (editingLineOfSightDialogue) {
            return class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.tooltip.mode.los");
        }
        return class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.tooltip.mode.interact");
    }

    /**
     * Draws the dim overlay, the panel with a 1-pixel border, the title, the step label, the
     * column headers and the step rows, then the widgets through super, and finally the tooltips
     * on top.
     */
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xA0000000);
        graphics.method_25294(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xF0141923);
        graphics.method_25294(panelX, panelY, panelX + panelWidth, panelY + 1, 0xFF32466E);
        graphics.method_25294(panelX, panelY + panelHeight - 1, panelX + panelWidth, panelY + panelHeight, 0xFF32466E);
        graphics.method_25294(panelX, panelY, panelX + 1, panelY + panelHeight, 0xFF32466E);
        graphics.method_25294(panelX + panelWidth - 1, panelY, panelX + panelWidth, panelY + panelHeight, 0xFF32466E);

        graphics.method_51439(this.field_22793, this.field_22785, panelX + 10, panelY + 8, 0xFFFFFFFF, true);
        class_2561 stepLabel = class_2561.method_43469("gui.cobblemon-secret-base-trainer.dialogue_editor.step", currentIndex + 1, entries.size());
        // The step label starts 8 pixels after the mode button, but is pulled left so it ends at
        // least 4 pixels before Prev.
        int stepX = dialogueModeButton.method_46426() + dialogueModeButton.method_25368() + 8;
        int maxStepX = previousLineButton.method_46426() - this.field_22793.method_27525(stepLabel) - 4;
        if (stepX > maxStepX) {
            stepX = maxStepX;
        }
        graphics.method_51439(this.field_22793, stepLabel, stepX, panelY + 8, 0xFFB0C0D8, false);

        // The column headers are placed relative to the widgets they label, so they follow any
        // layout change in method_25426.
        graphics.method_51439(this.field_22793, class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.column.answers"), lineField.method_46426() + 1, lineField.method_46427() + 16, 0xFF93A6BF, false);
        if (oncePerPlayerCheckbox != null) {
            graphics.method_51439(this.field_22793, getOncePerPlayerLabel(), oncePerPlayerCheckbox.method_46426() + 22, lineField.method_46427() + 3, 0xFF93A6BF, false);
        }
        graphics.method_51439(this.field_22793, class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.column.command"), option1CommandField.method_46426() + 1, lineField.method_46427() + 16, 0xFF93A6BF, false);
        graphics.method_51439(this.field_22793, class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.column.jump"), option1JumpButton.method_46426() + 1, lineField.method_46427() + 16, 0xFF93A6BF, false);
        graphics.method_51439(this.field_22793, class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.column.battle"), option1BattleToggleButton.method_46426() + 1, lineField.method_46427() + 16, 0xFF93A6BF, false);
        graphics.method_51439(this.field_22793, class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.lines"), stepListX + 1, stepListHeaderY, 0xFF93A6BF, false);
        graphics.method_51439(this.field_22793, class_2561.method_43471("gui.cobblemon-secret-base-trainer.dialogue_editor.sound.column"), stepListX + stepListWidth - STEP_LINE_MUSIC_BUTTON_WIDTH, stepListHeaderY, 0xFF93A6BF, false);

        int start = getStepListStartIndex();
        // All six rows get a background, even past the last draft; only rows that have a draft get
        // text, and the selected row is highlighted.
        for (int row = 0; row < STEP_LIST_ROWS; row++) {
            int index = start + row;
            int y = stepListY + (row * STEP_ROW_HEIGHT);
            int bg = 0xFF0E1420;
            if (index == currentIndex) {
                bg = 0xFF233A5E;
            }
            graphics.method_25294(stepListX, y, stepListX + stepListWidth, y + STEP_ROW_HEIGHT - 1, bg);
            graphics.method_25294(stepListX, y, stepListX + stepListWidth, y + 1, 0xFF32466E);

            if (index < entries.size()) {
                DraftEntry entry = entries.get(index);
                String line = entry.line == null ? "" : entry.line.trim();
                String prefix = (index + 1) + ". ";
                // The text width excludes the music column, the number prefix and a 10-pixel
                // margin, with a floor of 10. The "..." is appended after clipping, so it can run
                // slightly past that width.
                int maxLineWidth = stepListWidth - STEP_LINE_MUSIC_BUTTON_WIDTH - this.field_22793.method_1727(prefix) - 10;
                if (maxLineWidth < 10) {
                    maxLineWidth = 10;
                }
                String clipped = this.field_22793.method_27523(line, maxLineWidth);
                if (clipped.length() < line.length()) {
                    clipped = clipped + "...";
                }
                graphics.method_51433(this.field_22793, prefix + clipped, stepListX + 4, y + 2, 0xFFE3ECF8, false);
            }
        }

        // Widgets are drawn after the row backgrounds so the music buttons appear above them.
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        
        // Render custom tooltips on top of everything
        renderCustomTooltips(graphics, mouseX, mouseY);
    }

    /**
     * Draws at most one tooltip: the checkbox's tooltip if it is hovered, otherwise the first
     * hovered TooltipButton that has one, in child order.
     */
    private void renderCustomTooltips(class_332 graphics, int mouseX, int mouseY) {
        if (oncePerPlayerCheckbox != null && oncePerPlayerCheckbox.method_49606()) {
            CustomTooltipRenderer.renderTooltip(graphics, this.field_22793, getOncePerPlayerTooltip(), mouseX, mouseY, this.field_22789, this.field_22790);
            return;
        }
        for (class_364 child : this.method_25396()) {
            if (child instanceof TooltipButton tooltipButton && tooltipButton.method_49606() && tooltipButton.hasCustomTooltip()) {
                CustomTooltipRenderer.renderTooltip(graphics, this.field_22793,
                        tooltipButton.getCustomTooltip(), mouseX, mouseY, this.field_22789, this.field_22790);
                break;
            }
        }
    }

    /**
     * Left empty; render paints its own full-screen overlay instead.
     */
    @Override public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {}

    /**
     * Returns to the parent without sending anything; unsaved drafts are only kept if Save was
     * pressed.
     */
    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Mutable working copy of one dialogue line with three fixed option slots. All strings start
     * as "" so a new draft can be loaded into the fields directly.
     */
    private static final class DraftEntry {
        private String line = "";
        private String option1 = "";
        private String command1 = "";
        private String option2 = "";
        private String command2 = "";
        private String option3 = "";
        private String command3 = "";
        private String lineMusic = "";
        private int jumpLineOption1 = 0;
        private int jumpLineOption2 = 0;
        private int jumpLineOption3 = 0;
        private boolean oncePerPlayer = false;
        private boolean startBattleOnOption1 = false;
        private boolean startBattleOnOption2 = false;
        private boolean startBattleOnOption3 = false;

        /**
         * Copies the line's text, music and once-per-player flag, then the first three options
         * into the slots in order. Any option after the third has no slot, so it is not shown and
         * is not part of the next save.
         */
        private static DraftEntry fromEntry(CloneDialogueEntry entry) {
            DraftEntry draft = new DraftEntry();
            draft.line = entry.text();
            draft.lineMusic = entry.lineMusic();
            draft.oncePerPlayer = entry.oncePerPlayer();
            if (entry.options().size() > 0) {
                draft.option1 = entry.options().get(0).text();
                draft.command1 = entry.options().get(0).command();
                draft.jumpLineOption1 = entry.options().get(0).jumpToLine();
                draft.startBattleOnOption1 = entry.options().get(0).startBattleOnSelect();
            }
            if (entry.options().size() > 1) {
                draft.option2 = entry.options().get(1).text();
                draft.command2 = entry.options().get(1).command();
                draft.jumpLineOption2 = entry.options().get(1).jumpToLine();
                draft.startBattleOnOption2 = entry.options().get(1).startBattleOnSelect();
            }
            if (entry.options().size() > 2) {
                draft.option3 = entry.options().get(2).text();
                draft.command3 = entry.options().get(2).command();
                draft.jumpLineOption3 = entry.options().get(2).jumpToLine();
                draft.startBattleOnOption3 = entry.options().get(2).startBattleOnSelect();
            }
            return draft;
        }
    }
}
