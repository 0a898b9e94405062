/*
 * Gives the owner a panel for editing one battle clone's settings and sends the result to the
 * server. The constructor copies the entity's stored values into plain fields, turns stored
 * display names into lowercase keys, and scans the local skin and music folders. init builds the
 * widgets, and their callbacks write straight back into those fields. Save parses the number
 * boxes, clamps them and sends everything in one BattleConfigPacket. Cycling or downloading a skin
 * sends packets at once, and the battle, remove and rewards buttons each send their own packet and
 * close the screen.
 */
package com.ralvivel.secretbasetrainer.client.screen;

import com.gitlab.srcmc.rctapi.api.battle.BattleFormat;
import com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer;
import com.ralvivel.secretbasetrainer.audio.MusicFileIndex;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.network.BattleConfigPacket;
import com.ralvivel.secretbasetrainer.network.OpenRewardsPacket;
import com.ralvivel.secretbasetrainer.network.OwnerBattlePacket;
import com.ralvivel.secretbasetrainer.network.RemoveClonePacket;
import com.ralvivel.secretbasetrainer.network.RequestTeamPacket;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Battle clone configuration screen.
 */
@Environment(EnvType.CLIENT)
public class BattleCloneConfigScreen extends Screen {

    // Panel colors
    private static final int PANEL_BG = color(0x14, 0x19, 0x23, 245);
    private static final int HEADER_BG = color(0x1E, 0x28, 0x3C, 255);
    private static final int SECTION_BG = color(0x19, 0x20, 0x2D, 255);
    private static final int BORDER_COLOR = color(0x32, 0x46, 0x6E, 255);
    private static final int BORDER_HIGHLIGHT = color(0x64, 0x8C, 0xC8, 255);
    private static final int ACCENT_COLOR = color(0x78, 0xB4, 0xFF, 255);
    private static final int ACCENT_SECONDARY = color(0xFF, 0xB4, 0x64, 255);
    private static final int TEXT_PRIMARY = color(0xFF, 0xFF, 0xFF, 255);
    private static final int TEXT_SECONDARY = color(0xC8, 0xDC, 0xF0, 255);
    private static final int TEXT_DIM = color(0x8C, 0xA0, 0xB4, 255);
    private static final int WINS_COLOR = color(0x64, 0xFF, 0x96, 255);
    private static final int LOSSES_COLOR = color(0xFF, 0x64, 0x78, 255);

    /**
     * Read in the constructor for the starting values, used for its id in every packet, and read
     * again each frame by drawHeader for the owner name and the win and loss counts.
     */
    private final BattleCloneEntity entity;

    // Color helper
    private static int color(int r, int g, int b, int a) {
        // Packs the channels as ARGB, with alpha in the top byte. For PANEL_BG, color(0x14, 0x19,
        // 0x23, 245) gives 0xF5141923. Any alpha of 128 or more sets the sign bit, so those
        // constants are negative ints, which the fill calls accept as normal.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    // Configuration state
    private BattleFormat selectedFormat = null;
    /**
     * Holds a lowercase key from FORMAT_KEYS. It becomes a display name only in
     * getDisplayNameForSave when the packet is built.
     */
    private String battleFormatCustom = "custom_rules";
    /**
     * levelLimit, teamSizeLimit, battleCooldownMinutes and forcedBattleLevel hold the loaded or
     * last saved values. The edit boxes start from them, but the boxes are read back only in
     * saveConfiguration.
     */
    private int levelLimit = 50;
    private boolean levelLimitEnabled = false;
    private boolean teamSizeEnabled = false;
    private int teamSizeLimit = 6;
    private boolean monotype = false;
    private boolean noBagItems = false;
    private boolean noHeldItems = false;
    private boolean noLegendary = false;
    /**
     * Holds a key from AI_KEYS. cycleAIDifficulty steps through that array, and
     * getAIDisplayNameForSave turns it back into a capitalised name.
     */
    private String aiDifficulty = "medium";
    private int battleCooldownMinutes = 0;
    private boolean requireRewards = false;
    private boolean noTera = false;
    private boolean noDynamax = false;
    /**
     * Overwritten from the trimmed name box on save.
     */
    private String customName = "";
    /**
     * An empty string means the owner's own skin. Any other value is a file name from
     * availableSkins.
     */
    private String selectedSkin = "";
    private boolean infiniteRewards = false;
    private String battleMusic = "";
    /**
     * Set in init from the player's permission level. It controls both the checkbox's active flag
     * and an early return in its callback.
     */
    private boolean canEditInfiniteRewards = false;
    /**
     * skinIndex is an offset into this list plus one, so 0 is the owner default and i + 1 is entry
     * i. The same pattern holds for musicIndex and availableMusic.
     */
    private java.util.List<String> availableSkins;
    private int skinIndex = 0;

    // Forced battle level (0 = disabled, 1-100 = enabled)
    private int forcedBattleLevel = 0;

    // Music files
    private int musicIndex = 0;
    /**
     * Music file names in the order getMusicFiles collected them. A musicIndex of 0 means no
     * music.
     */
    private java.util.List<String> availableMusic;
    /**
     * Cleared and refilled by each getMusicFiles call. syncMusicIndexFromCurrent uses it to turn a
     * stored sound ID back into a file name.
     */
    private final java.util.Map<String, String> musicFileNameToSoundId = new java.util.HashMap<>();

    // Widgets
    private Button singlesButton;
    private Button doublesButton;
    private Button triplesButton;
    private EditBox levelLimitField;
    private EditBox customNameField;
    private Checkbox teamSizeCheckbox;
    private EditBox teamSizeField;
    private EditBox cooldownField;
    private Checkbox forcedLevelCheckbox;
    private EditBox forcedLevelField;
    private Checkbox monotypeCheckbox;
    private Checkbox noLegendaryCheckbox;
    private Checkbox limitLevelCheckbox;
    private Button saveConfigButton;
    private Button battleButton;
    private Button removeCloneButton;
    private Button musicButton;

    // Layout - will be calculated dynamically
    private int panelX, panelY, panelWidth, panelHeight;

    // Battle format enum mapping
    private static final String[] FORMAT_KEYS = {
        "little_league", "great_league", "ultra_league", "master_league", "custom_rules", "no_restrictions"
    };

    // AI difficulty enum mapping
    private static final String[] AI_KEYS = {
        "easy", "medium", "hard", "extreme"
    };

    /**
     * Runs before init, so no widget exists yet and the minecraft field is not yet set. Everything
     * here only fills fields that init later reads.
     */
    public BattleCloneConfigScreen(BattleCloneEntity entity) {
        super(Component.translatable("gui.cobblemon-secret-base-trainer.config.title"));
        this.entity = entity;

        // Load existing configuration from entity
        String currentFormat = entity.getBattleFormat();
        // BattleFormat.valueOf expects the exact enum constant name. A blank or unknown value
        // leaves selectedFormat null, and updateButtonStates then keeps Save and Battle disabled
        // until a format button is pressed.
        if (currentFormat != null && !currentFormat.isBlank()) {
            try {
                this.selectedFormat = BattleFormat.valueOf(currentFormat);
            } catch (IllegalArgumentException e) {
                this.selectedFormat = null;
            }
        }

        // Load custom rule settings
        this.levelLimitEnabled = entity.isLevelLimitEnabled();

        // Use getters to load saved data
        this.noBagItems = entity.isNoBagItems();
        this.noHeldItems = entity.isNoHeldItems();
        this.monotype = entity.isMonotype();
        this.noLegendary = entity.isNoLegendary();

        // Convert loaded enum names to keys as needed
        String loadedDifficulty = entity.getAIDifficulty();
        // Accepts a stored name in any case, with spaces or underscores. For example "Medium"
        // becomes "medium" and "EXTREME" becomes "extreme", while null or an unknown name falls
        // back to "medium".
        this.aiDifficulty = convertToKey(loadedDifficulty, AI_KEYS, "medium");

        // battleFormatCustom in entity still stores display name, but we now use keys
        // Need to convert it
        String loadedFormat = entity.getBattleFormatCustom();
        // For example "Great League" becomes "great_league". Null, empty or unrecognised names
        // become "custom_rules".
        this.battleFormatCustom = convertToFormatKey(loadedFormat);

        this.levelLimit = entity.getLevelLimit();
        this.battleCooldownMinutes = entity.getBattleCooldownMinutes();
        this.teamSizeEnabled = entity.isTeamSizeEnabled();
        this.teamSizeLimit = entity.getTeamSizeLimit();
        this.requireRewards = entity.isRequireRewards();
        this.noTera = entity.isNoTera();
        this.noDynamax = entity.isNoDynamax();
        this.forcedBattleLevel = entity.getForcedBattleLevel();
        // A null name becomes "" so the edit box and the later trim never see null. The same is
        // done for battleMusic and selectedSkin.
        this.customName = entity.getCloneCustomName() != null ? entity.getCloneCustomName() : "";
        this.infiniteRewards = entity.isInfiniteRewards();
        this.battleMusic = entity.getBattleMusic() != null ? entity.getBattleMusic() : "";
        // battleMusic is used as a file name here; sound IDs are normalized below.

        // Load available skins
        com.ralvivel.secretbasetrainer.client.skin.CloneSkinManager.refreshSkinList();
        // The list is refreshed first so it reflects the skins folder as it is when the screen
        // opens.
        this.availableSkins = com.ralvivel.secretbasetrainer.client.skin.CloneSkinManager.getAvailableSkins();
        this.selectedSkin = entity.getSelectedSkin() != null ? entity.getSelectedSkin() : "";

        // Find current skin index
        this.skinIndex = 0;
        // If the saved skin is not in the list, skinIndex stays 0 and selectedSkin keeps its
        // stored name. The button then shows the owner default label.
        if (!selectedSkin.isEmpty()) {
            for (int i = 0; i < availableSkins.size(); i++) {
                if (availableSkins.get(i).equals(selectedSkin)) {
                    this.skinIndex = i + 1; // +1 because 0 is "Owner Default"
                    break;
                }
            }
        }

        // Load available music
        this.availableMusic = getMusicFiles();
        // Must run after getMusicFiles, because getMusicFiles fills the map that converts a stored
        // sound ID into a file name.
        syncMusicIndexFromCurrent();
    }

    /**
     * Get list of .ogg music files from the configured music folder.
     * @return List of music file names
     */
    private java.util.List<String> getMusicFiles() {
        // Builds the music list from the mod's music folder and fills musicFileNameToSoundId as a
        // side effect. A file whose sound path is "battle_theme" becomes the ID
        // "cobblemon_secret_base_trainer:battle_theme".
        java.util.List<String> musicFiles = new java.util.ArrayList<>();
        musicFileNameToSoundId.clear();
        try {
            java.nio.file.Path configDir = CobblemonSecretBaseTrainer.getConfigDir();
            java.nio.file.Path musicDir;
            // When the config directory is not known, a path relative to the working directory is
            // used instead.
            if (configDir != null) {
                musicDir = configDir.resolve("cobblemon_secret_base_trainer").resolve("music");
            } else {
                musicDir = java.nio.file.Path.of("config/cobblemon_secret_base_trainer/music");
            }

            // Creates the folder if it is missing. An empty folder then gives an empty list rather
            // than a failure.
            java.nio.file.Files.createDirectories(musicDir);
            MusicFileIndex index = new MusicFileIndex(musicDir);
            // The index must be rebuilt before its entries are read, or the list would not match
            // the files on disk.
            index.rebuild();
            for (MusicFileIndex.Entry entry : index.getEntries().values()) {
                // Entries with any other extension are neither listed nor mapped.
                if (!"ogg".equals(entry.extension())) continue;
                String soundId = "cobblemon_secret_base_trainer:" + entry.soundPath();
                musicFiles.add(entry.fileName());
                musicFileNameToSoundId.put(entry.fileName(), soundId);
            }
        } catch (Exception e) {
            // Any I/O or index failure is only logged. The files gathered so far, possibly none,
            // are still returned, so the screen opens with fewer music options.
            CobblemonSecretBaseTrainer.LOGGER.error("Failed to load music files: {}", e.getMessage());
        }

        return musicFiles;
    }

    /**
     * Sets musicIndex to match battleMusic. If nothing matches, musicIndex stays 0 and battleMusic
     * keeps its loaded value.
     */
    private void syncMusicIndexFromCurrent() {
        musicIndex = 0;
        if (!battleMusic.isEmpty()) {
            // Normalize sound IDs to file name.
            if (battleMusic.contains(":")) {
                // A value containing a colon is treated as a sound ID and swapped for the file
                // name mapped to it. A value with no match is left unchanged.
                for (java.util.Map.Entry<String, String> entry : musicFileNameToSoundId.entrySet()) {
                    if (entry.getValue().equals(battleMusic)) {
                        battleMusic = entry.getKey();
                        break;
                    }
                }
            }
        }

        // A match at position i gives musicIndex i + 1, because 0 stands for no music.
        if (!battleMusic.isEmpty()) {
            for (int i = 0; i < availableMusic.size(); i++) {
                if (availableMusic.get(i).equals(battleMusic)) {
                    musicIndex = i + 1;
                    return;
                }
            }
        }
    }

    /**
     * Convert display name to config key
     */
    private String convertToKey(String displayName, String[] keys, String defaultKey) {
        // Compares the lowercased name with each key and with that key's underscores turned into
        // spaces. For example "Hard" matches "hard". The first key that matches wins.
        if (displayName == null) return defaultKey;

        // Match either the key itself or its spaced form
        String lower = displayName.toLowerCase();
        for (String key : keys) {
            if (key.equals(lower) || key.replace("_", " ").equals(lower)) {
                return key;
            }
        }

        // Return default
        return defaultKey;
    }

    /**
     * Convert display name to battle format key
     */
    private String convertToFormatKey(String displayName) {
        // Lowercases the name and turns spaces into underscores, then looks for an exact key. For
        // example "Ultra League" becomes "ultra_league", and "No Restrictions" becomes
        // "no_restrictions".
        if (displayName == null || displayName.isEmpty()) return "custom_rules";

        // Already a key
        String lower = displayName.toLowerCase().replace(" ", "_");
        // The array order matters only for which key is found; all six keys are distinct.
        for (String key : FORMAT_KEYS) {
            if (key.equals(lower)) return key;
        }

        // Match by known names
        if (displayName.equals("Little League")) return "little_league";
        if (displayName.equals("Great League")) return "great_league";
        if (displayName.equals("Ultra League")) return "ultra_league";
        if (displayName.equals("Master League")) return "master_league";
        if (displayName.equals("Custom Rules")) return "custom_rules";
        if (displayName.equals("No Restrictions")) return "no_restrictions";

        // Any unmatched name falls back to the custom rules key.
        return "custom_rules";
    }

    /**
     * The label comes from a translation key built from the format key, so each entry in
     * FORMAT_KEYS needs a matching language entry.
     */
    private Component getFormatDisplayName(String key) {
        return Component.translatable("gui.cobblemon-secret-base-trainer.config.format." + key);
    }

    /**
     * Wraps the difficulty's own translation inside a prefix translation. Each AI_KEYS entry
     * likewise needs a language entry.
     */
    private Component getAIDisplayName(String key) {
        return Component.translatable("gui.cobblemon-secret-base-trainer.config.ai_prefix",
                Component.translatable("gui.cobblemon-secret-base-trainer.config.ai." + key));
    }

    @Override
    protected void init() {
        super.init();

        // Permission level 2 is needed to change infinite rewards. This is checked here rather
        // than in the constructor because minecraft is only set once the screen is shown.
        canEditInfiniteRewards = minecraft != null
                && minecraft.player != null
                && minecraft.player.hasPermissions(2);

        // Panel dimensions
        this.panelWidth = 290;
        this.panelHeight = 275;
        // Centres a fixed 290 by 275 panel. On a 480 by 320 GUI-scaled screen, panelX is (480 -
        // 290) / 2 = 95 and panelY is (320 - 275) / 2 = 22.
        this.panelX = (width - panelWidth) / 2;
        this.panelY = (height - panelHeight) / 2;

        int contentX = panelX + 10;
        // This leaves a 10 px margin on each side, so content is 270 px wide.
        int contentWidth = panelWidth - 20;
        // Content starts at the header's bottom edge, panelY + 34.
        int y = panelY + 34;
        int rowHeight = 16;
        int rowSpacing = 1;

        // === CLONE NAME ===
        customNameField = new EditBox(font, contentX, y, contentWidth, 14, Component.translatable("gui.cobblemon-secret-base-trainer.config.name"));
        customNameField.setValue(customName);
        // Names longer than 32 characters cannot be typed or pasted into the box.
        customNameField.setMaxLength(32);
        customNameField.setHint(Component.translatable("gui.cobblemon-secret-base-trainer.config.name_hint"));
        // The 14 px box plus a 4 px gap puts the format buttons at panelY + 52.
        y += 18;

        // === BATTLE FORMAT ===
        int btnWidth = (contentWidth - 8) / 3;
        // btnWidth is (270 - 8) / 3 = 87. The three buttons start at contentX, +90 and +180, with
        // 3 px gaps, and the last ends at contentX + 267.
        singlesButton = new CobblemonStyledButton(contentX, y, btnWidth, rowHeight,
            Component.translatable("gui.cobblemon-secret-base-trainer.config.single_battle"), b -> selectFormat(BattleFormat.GEN_9_SINGLES));
        doublesButton = new CobblemonStyledButton(contentX + btnWidth + 3, y, btnWidth, rowHeight,
            Component.translatable("gui.cobblemon-secret-base-trainer.config.double_battle"), b -> selectFormat(BattleFormat.GEN_9_DOUBLES));
        triplesButton = new CobblemonStyledButton(contentX + (btnWidth + 3) * 2, y, btnWidth, rowHeight,
            Component.translatable("gui.cobblemon-secret-base-trainer.config.triple_battle"), b -> selectFormat(BattleFormat.GEN_9_TRIPLES));
        // This moves y to panelY + 71 for the format and AI row.
        y += rowHeight + 3;

        // Battle format dropdown and rules
        int halfWidth = (contentWidth - 5) / 2;
        // halfWidth is (270 - 5) / 2 = 132. Each press steps to the next format key and relabels
        // this button.
        Button battleFormatButton = new CobblemonStyledButton(contentX, y, halfWidth, rowHeight,
            getFormatDisplayName(battleFormatCustom), b -> cycleBattleFormat(b));
        Button aiDifficultyButton = new CobblemonStyledButton(contentX + halfWidth + 5, y, halfWidth, rowHeight,
            getAIDisplayName(aiDifficulty), b -> cycleAIDifficulty(b));
        // The rule columns start at panelY + 92.
        y += rowHeight + 5;

        // Config options: two columns with label and options stacked
        // Column 1: Checkboxes on left, Level options on right
        int col1X = contentX;
        // The right column starts 8 px past the left half, at contentX + 140.
        int col2X = contentX + halfWidth + 8;
        int fieldOffset = 85; // Fixed offset for input fields alignment in column 1
        int fieldWidth = 35;

        // === COLUMN 1: Main battle rules ===
        int col1Y = y;
        // Ticking or unticking also sets whether the level box can be edited. The limit value
        // itself is still parsed and sent on save even when this box is unticked.
        limitLevelCheckbox = Checkbox.builder(Component.translatable("gui.cobblemon-secret-base-trainer.config.limit_level"), this.font)
                .pos(col1X, col1Y)
                .selected(levelLimitEnabled)
                .onValueChange((c, v) -> {
                    levelLimitEnabled = v;
                    // The level box is assigned only after this checkbox is built, so the callback
                    // checks for null before touching it.
                    if (levelLimitField != null) levelLimitField.setEditable(v);
                })
                .build();

        levelLimitField = new EditBox(font, col1X + fieldOffset, col1Y + 1, fieldWidth, 12, Component.literal("Level"));
        // Shows the last loaded or saved limit. Up to three digits fit.
        levelLimitField.setValue(String.valueOf(levelLimit));
        levelLimitField.setMaxLength(3);
        levelLimitField.setEditable(levelLimitEnabled);
        // Each row moves down 16 + 1 = 17 px. The five checkbox rows in column 1 sit at panelY +
        // 92, 109, 126, 143 and 160.
        col1Y += rowHeight + rowSpacing;

        teamSizeCheckbox = Checkbox.builder(Component.translatable("gui.cobblemon-secret-base-trainer.config.team_size"), this.font)
                .pos(col1X, col1Y)
                .selected(teamSizeEnabled)
                .onValueChange((c, v) -> {
                    teamSizeEnabled = v;
                    if (teamSizeField != null) teamSizeField.setEditable(v);
                })
                .build();

        teamSizeField = new EditBox(font, col1X + fieldOffset, col1Y + 1, fieldWidth, 12, Component.literal("Size"));
        teamSizeField.setValue(String.valueOf(teamSizeLimit));
        // Only one character fits, so a typed "0" is the only way to go below range. Save clamps
        // that up to 1.
        teamSizeField.setMaxLength(1);
        teamSizeField.setEditable(teamSizeEnabled);
        col1Y += rowHeight + rowSpacing;

        forcedLevelCheckbox = Checkbox.builder(Component.translatable("gui.cobblemon-secret-base-trainer.config.force_level"), this.font)
                .pos(col1X, col1Y)
                .selected(forcedBattleLevel > 0)
                .onValueChange((c, v) -> {
                    // Unticking clears the forced level to 0. Ticking always restores 50, even if
                    // another level had been entered before.
                    if (!v) {
                        forcedBattleLevel = 0;
                        if (forcedLevelField != null) {
                            forcedLevelField.setValue("0");
                            forcedLevelField.setEditable(false);
                        }
                    } else {
                        forcedBattleLevel = 50;
                        if (forcedLevelField != null) {
                            forcedLevelField.setValue("50");
                            forcedLevelField.setEditable(true);
                        }
                    }
                })
                .build();

        forcedLevelField = new EditBox(font, col1X + fieldOffset, col1Y + 1, fieldWidth, 12, Component.literal("Level"));
        // The box shows "0" and is locked while no level is forced. This matches the rule that 0
        // means disabled.
        forcedLevelField.setValue(forcedBattleLevel > 0 ? String.valueOf(forcedBattleLevel) : "0");
        forcedLevelField.setMaxLength(3);
        forcedLevelField.setEditable(forcedBattleLevel > 0);
        col1Y += rowHeight + rowSpacing;

        // Simple checkboxes (no level option)
        monotypeCheckbox = Checkbox.builder(Component.translatable("gui.cobblemon-secret-base-trainer.config.monotype"), this.font)
                .pos(col1X, col1Y)
                .selected(monotype)
                .onValueChange((c, v) -> monotype = v)
                .build();
        col1Y += rowHeight + rowSpacing;

        Checkbox noBagItemsCheckbox = Checkbox.builder(Component.translatable("gui.cobblemon-secret-base-trainer.config.no_bag_items"), this.font)
                .pos(col1X, col1Y)
                .selected(noBagItems)
                .onValueChange((c, v) -> noBagItems = v)
                .build();
        col1Y += rowHeight + rowSpacing;

        // Cooldown field within column 1
        cooldownField = new EditBox(font, col1X + fieldOffset, col1Y + 1, fieldWidth, 12, Component.literal("Cooldown"));
        // The cooldown box has no checkbox of its own and sits on the sixth row of column 1, at
        // panelY + 177. Its label is drawn in render 80 px to its left.
        cooldownField.setValue(String.valueOf(battleCooldownMinutes));
        // Four digits allow up to 9999 to be typed, but save clamps the value to 1440.
        cooldownField.setMaxLength(4);

        // === COLUMN 2: Additional restrictions and options ===
        int col2Y = y;

        // The six checkboxes in column 2 use the same 17 px step, from panelY + 92 down to panelY
        // + 177.
        noLegendaryCheckbox = Checkbox.builder(Component.translatable("gui.cobblemon-secret-base-trainer.config.no_legendary"), this.font)
                .pos(col2X, col2Y)
                .selected(noLegendary)
                .onValueChange((c, v) -> noLegendary = v)
                .build();
        col2Y += rowHeight + rowSpacing;

        Checkbox noHeldItemsCheckbox = Checkbox.builder(Component.translatable("gui.cobblemon-secret-base-trainer.config.no_held_items"), this.font)
                .pos(col2X, col2Y)
                .selected(noHeldItems)
                .onValueChange((c, v) -> noHeldItems = v)
                .build();
        col2Y += rowHeight + rowSpacing;

        Checkbox requireRewardsCheckbox = Checkbox.builder(Component.translatable("gui.cobblemon-secret-base-trainer.config.require_rewards"), this.font)
                .pos(col2X, col2Y)
                .selected(requireRewards)
                .onValueChange((c, v) -> requireRewards = v)
                .build();
        col2Y += rowHeight + rowSpacing;

        Checkbox noTeraCheckbox = Checkbox.builder(Component.translatable("gui.cobblemon-secret-base-trainer.config.no_tera"), this.font)
                .pos(col2X, col2Y)
                .selected(noTera)
                .onValueChange((c, v) -> noTera = v)
                .build();
        col2Y += rowHeight + rowSpacing;

        Checkbox noDynamaxCheckbox = Checkbox.builder(Component.translatable("gui.cobblemon-secret-base-trainer.config.no_dynamax"), this.font)
                .pos(col2X, col2Y)
                .selected(noDynamax)
                .onValueChange((c, v) -> noDynamax = v)
                .build();
        col2Y += rowHeight + rowSpacing;

        // Players without permission see a grey label, so they can tell the option is read-only.
        Component infiniteRewardsLabel = canEditInfiniteRewards
            ? Component.translatable("gui.cobblemon-secret-base-trainer.config.infinite_rewards")
            : Component.translatable("gui.cobblemon-secret-base-trainer.config.infinite_rewards")
                .withStyle(style -> style.withColor(0xFF808080));
        Checkbox infiniteRewardsCheckbox = Checkbox.builder(infiniteRewardsLabel, this.font)
            .pos(col2X, col2Y)
            .selected(infiniteRewards)
            .onValueChange((c, v) -> {
                // A second guard in case the value change fires while the player lacks permission.
                // The field is then left unchanged.
                if (!canEditInfiniteRewards) {
                    return;
                }
                this.infiniteRewards = v;
            })
                .build();
        // An inactive checkbox does not respond to clicks.
        infiniteRewardsCheckbox.active = canEditInfiniteRewards;

        // Recalculate y to be after the columns
        // Column 1 has six rows, the last holding the cooldown field with no step after it, while
        // column 2 has six checkbox rows. Adding one row plus 5 px to col1Y therefore clears both
        // columns.
        y = col1Y + rowHeight + 5;

        // === SKIN SELECTOR ===
        int skinBtnWidth = halfWidth - 2;
        // The skin row lands at panelY + 198. The button is 130 px wide and cycles through the
        // owner default and then each local skin.
        Button skinButton = new CobblemonStyledButton(contentX, y, skinBtnWidth, rowHeight, getSkinDisplayName(), b -> cycleSkin(b));

        // EditBox for custom PNG URL (inline) - prefilled hint text
        int urlFieldWidth = halfWidth - 22;
        // The URL box is 132 - 22 = 110 px wide and starts 5 px after the skin button. This leaves
        // room for the 16 px download button at contentX + 254.
        EditBox skinUrlField = new EditBox(font, contentX + skinBtnWidth + 5, y + 1, urlFieldWidth, 14, Component.literal("Skin URL"));
        skinUrlField.setMaxLength(256);
        skinUrlField.setHint(Component.literal("Skin URL..."));
        // The responder does nothing. The URL is read only when the download button is pressed.
        skinUrlField.setResponder(url -> {});

        // Download button (inline)
        Button downloadSkinButton = new CobblemonStyledButton(contentX + contentWidth - 16, y, 16, rowHeight, Component.literal("↓"),
            b -> downloadSkin(skinUrlField.getValue()));
        // This moves down to the music row at panelY + 217.
        y += rowHeight + 3;

        // === MUSIC SELECTOR ===
        musicButton = new CobblemonStyledButton(contentX, y, contentWidth, rowHeight, getMusicDisplayName(), b -> cycleBattleMusic(b));
        // The dialogue editor's button shares the music row.
        int dialogueBtnWidth = 70;
        // The music button shrinks to 270 - 70 - 5 = 195 px so the dialogue button fits at the
        // right end of the same row.
        musicButton.setWidth(contentWidth - dialogueBtnWidth - 5);
        // Opens the dialogue editor with this screen passed in alongside the entity. Only this
        // button replaces the screen without closing it first.
        Button dialogueButton = new CobblemonStyledButton(contentX + contentWidth - dialogueBtnWidth, y, dialogueBtnWidth, rowHeight,
            Component.translatable("screen.cobblemon-secret-base-trainer.dialogue"),
            b -> minecraft.setScreen(new BattleCloneDialogueEditorScreen(this, entity)));
        // This moves down to the first action row at panelY + 236.
        y += rowHeight + 3;

        // === ACTION BUTTONS ===
        int actionBtnWidth = (contentWidth - 10) / 3;
        // actionBtnWidth is (270 - 10) / 3 = 86. Save and Battle start disabled until a format is
        // chosen.
        saveConfigButton = new CobblemonStyledButton(contentX, y, actionBtnWidth, rowHeight,
            Component.translatable("gui.cobblemon-secret-base-trainer.config.save"), b -> saveConfiguration());
        battleButton = new CobblemonStyledButton(contentX + actionBtnWidth + 5, y, actionBtnWidth, rowHeight,
            Component.translatable("gui.cobblemon-secret-base-trainer.config.battle"), b -> battleClone());

        // Add Rewards button
        Button rewardsButton = new CobblemonStyledButton(contentX + (actionBtnWidth + 5) * 2, y, actionBtnWidth, rowHeight,
            Component.translatable("gui.cobblemon-secret-base-trainer.config.rewards"), b -> openRewards());

        // The second action row sits at panelY + 255 and ends at panelY + 271, 4 px inside the
        // panel's bottom edge.
        y += rowHeight + 3;

        // Second row - Remove, View Team, Close
        removeCloneButton = new CobblemonStyledButton(contentX, y, actionBtnWidth, rowHeight,
            Component.translatable("gui.cobblemon-secret-base-trainer.config.remove"), b -> removeClone());
        // Unlike the other action buttons, View Team leaves the screen open after sending its
        // request.
        Button viewTeamButton = new CobblemonStyledButton(contentX + actionBtnWidth + 5, y, actionBtnWidth, rowHeight,
            Component.translatable("gui.cobblemon-secret-base-trainer.config.view_team"), b -> viewTeam());
        Button closeButton = new CobblemonStyledButton(contentX + (actionBtnWidth + 5) * 2, y, actionBtnWidth, rowHeight,
            Component.translatable("gui.cobblemon-secret-base-trainer.config.close"), b -> onClose());

        // Add all widgets
        addRenderableWidget(customNameField);
        // Widgets are added in the order they are drawn and stored as the screen's children. Any
        // widget left out here would exist but never show or react.
        addRenderableWidget(singlesButton);
        addRenderableWidget(doublesButton);
        addRenderableWidget(triplesButton);
        addRenderableWidget(battleFormatButton);
        addRenderableWidget(aiDifficultyButton);
        addRenderableWidget(limitLevelCheckbox);
        addRenderableWidget(levelLimitField);
        addRenderableWidget(teamSizeCheckbox);
        addRenderableWidget(teamSizeField);
        addRenderableWidget(forcedLevelCheckbox);
        addRenderableWidget(forcedLevelField);
        addRenderableWidget(monotypeCheckbox);
        addRenderableWidget(noLegendaryCheckbox);
        addRenderableWidget(noBagItemsCheckbox);
        addRenderableWidget(noHeldItemsCheckbox);
        addRenderableWidget(cooldownField);
        addRenderableWidget(requireRewardsCheckbox);
        addRenderableWidget(noTeraCheckbox);
        addRenderableWidget(noDynamaxCheckbox);
        addRenderableWidget(infiniteRewardsCheckbox);
        addRenderableWidget(skinButton);
        addRenderableWidget(skinUrlField);
        addRenderableWidget(downloadSkinButton);
        addRenderableWidget(musicButton);
        addRenderableWidget(dialogueButton);
        addRenderableWidget(saveConfigButton);
        addRenderableWidget(battleButton);
        addRenderableWidget(rewardsButton);
        addRenderableWidget(removeCloneButton);
        addRenderableWidget(viewTeamButton);
        addRenderableWidget(closeButton);

        // Must come after the format, save and battle buttons exist. Before that, their null
        // checks would make this call do nothing.
        updateButtonStates();
    }

    /**
     * Finds the current key's position and moves to the next one, wrapping round. An unknown key
     * counts as position 0, so the next press selects "great_league".
     */
    private void cycleBattleFormat(Button button) {
        int currentIndex = 0;
        for (int i = 0; i < FORMAT_KEYS.length; i++) {
            if (FORMAT_KEYS[i].equals(battleFormatCustom)) {
                currentIndex = i;
                break;
            }
        }
        // For example "no_restrictions" at position 5 gives (5 + 1) % 6 = 0, which wraps back to
        // "little_league".
        currentIndex = (currentIndex + 1) % FORMAT_KEYS.length;
        battleFormatCustom = FORMAT_KEYS[currentIndex];
        button.setMessage(getFormatDisplayName(battleFormatCustom));
    }

    /**
     * Steps through easy, medium, hard and extreme, then back to easy. An unknown key counts as
     * "easy", so it moves to "medium".
     */
    private void cycleAIDifficulty(Button button) {
        int currentIndex = 0;
        for (int i = 0; i < AI_KEYS.length; i++) {
            if (AI_KEYS[i].equals(aiDifficulty)) {
                currentIndex = i;
                break;
            }
        }
        // For example "extreme" at position 3 gives (3 + 1) % 4 = 0, which is "easy".
        currentIndex = (currentIndex + 1) % AI_KEYS.length;
        aiDifficulty = AI_KEYS[currentIndex];
        button.setMessage(getAIDisplayName(aiDifficulty));
    }

    /**
     * With three skins there are four options. From skinIndex 3 the next press gives (3 + 1) % 4 =
     * 0, the owner default, which clears selectedSkin.
     */
    private void cycleSkin(Button button) {
        int totalOptions = availableSkins.size() + 1; // +1 for "Owner Default"
        skinIndex = (skinIndex + 1) % totalOptions;
        if (skinIndex == 0) {
            selectedSkin = "";
        } else {
            selectedSkin = availableSkins.get(skinIndex - 1);
        }
        button.setMessage(getSkinDisplayName());

        // Send skin update to server
        if (minecraft != null && minecraft.getConnection() != null) {
            // The skin change is sent at once, without waiting for Save. Save also sends
            // selectedSkin again inside the config packet.
            com.ralvivel.secretbasetrainer.platform.NetworkHelper.sendToServer(
                new com.ralvivel.secretbasetrainer.network.UpdateSkinPacket(entity.getId(), selectedSkin)
            );

            // If a skin is selected, upload its data to the server
            if (!selectedSkin.isEmpty()) {
                // Only a named skin needs its image data uploaded; the owner default has none to
                // send.
                uploadSkinToServer(selectedSkin);
            }
        }
    }

    /**
     * Uploads a skin file to the server using a packet.
     */
    private void uploadSkinToServer(String skinName) {
        // Get the skin bytes from local storage
        byte[] skinData = com.ralvivel.secretbasetrainer.client.skin.CloneSkinManager.getSkinBytes(skinName);

        // Skins larger than 16384 bytes, or with no bytes found, are skipped without any message,
        // so the server keeps whatever it had. Selecting such a skin later still sends
        // UpdateSkinPacket, but never the data.
        if (skinData == null || skinData.length > 16384) {
            // Don't send oversized files or missing data
            return;
        }

        // Create and send the packet
        com.ralvivel.secretbasetrainer.platform.NetworkHelper.sendToServer(
            new com.ralvivel.secretbasetrainer.network.UploadSkinPacket(entity.getId(), skinName, skinData)
        );
    }

    /**
     * The owner default label is shown whenever the index is 0 or the name is empty. Otherwise the
     * name is shown without a .png ending, matched in any case, so "Red.PNG" shows as "Red".
     */
    private Component getSkinDisplayName() {
        if (skinIndex == 0 || selectedSkin.isEmpty()) {
            return Component.translatable("gui.cobblemon-secret-base-trainer.config.skin_owner");
        }
        // Remove .png extension for display
        String displayName = selectedSkin;
        if (displayName.toLowerCase().endsWith(".png")) {
            displayName = displayName.substring(0, displayName.length() - 4);
        }
        return Component.translatable("gui.cobblemon-secret-base-trainer.config.skin_custom", displayName);
    }

    /**
     * This works like cycleSkin, but position 0 means no music and clears battleMusic. Nothing is
     * sent until Save.
     */
    private void cycleBattleMusic(Button button) {
        int totalOptions = availableMusic.size() + 1; // +1 for "No Music"
        musicIndex = (musicIndex + 1) % totalOptions;
        if (musicIndex == 0) {
            battleMusic = "";
        } else {
            battleMusic = availableMusic.get(musicIndex - 1);
        }
        button.setMessage(getMusicDisplayName());
    }

    /**
     * For example "epic_battle.OGG" shows as "epic battle". The ending is matched in any case, and
     * each underscore becomes a space.
     */
    private Component getMusicDisplayName() {
        if (musicIndex == 0 || battleMusic.isEmpty()) {
            return Component.translatable("gui.cobblemon-secret-base-trainer.config.music_none");
        }
        // Remove extension for display
        String displayName = battleMusic;
        if (displayName.toLowerCase().endsWith(".ogg"))
            displayName = displayName.substring(0, displayName.length() - 4);
        // Replace underscores for readability
        displayName = displayName.replace('_', ' ');
        return Component.translatable("gui.cobblemon-secret-base-trainer.config.music_selected", displayName);
    }

    /**
     * Downloads a skin from a URL into the local skins folder.
     */
    private void downloadSkin(String urlString) {
        // An empty or blank URL is rejected before any thread starts, and a message appears in the
        // action bar.
        if (urlString == null || urlString.trim().isEmpty()) {
            showMessage(Component.literal("Enter a URL first").withStyle(s -> s.withColor(0xFFFF55)), true);
            return;
        }

        urlString = urlString.trim();

        // Validate URL
        if (!urlString.toLowerCase().startsWith("http://") && !urlString.toLowerCase().startsWith("https://")) {
            // Only http and https URLs, in any letter case, are downloaded.
            showMessage(Component.literal("Invalid URL - must start with http:// or https://").withStyle(s -> s.withColor(0xFF5555)), true);
            return;
        }

        // The lambda needs an effectively final copy of the trimmed URL.
        final String finalUrl = urlString;

        // Download in a separate thread to avoid blocking UI
        new Thread(() -> {
            // Network and file work run on a named background thread. Every message or list change
            // is passed back to the client thread through minecraft.execute.
            try {
                java.net.URI uri = new java.net.URI(finalUrl);
                java.net.URL url = uri.toURL();
                // Timeouts of 10 seconds for connecting and for reading make a stalled server fail
                // into the catch block instead of hanging.
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36");
                connection.setRequestProperty("Accept", "image/png,image/*,*/*");

                // Redirects are followed first, so this is the status of the final response.
                // Anything other than 200 stops the download.
                int responseCode = connection.getResponseCode();
                if (responseCode != 200) {
                    connection.disconnect();
                    showMessageOnMainThread(Component.literal("Download failed: HTTP " + responseCode).withStyle(s -> s.withColor(0xFF5555)));
                    return;
                }

                // Check content type if available
                String contentType = connection.getContentType();
                // A response is rejected only if its type is known, names neither an image nor
                // octet-stream, and the URL lacks a .png, .jpg or .jpeg ending. So "text/html"
                // served from a URL ending in ".png" is still saved.
                boolean looksLikeImage = finalUrl.toLowerCase().endsWith(".png") ||
                                         finalUrl.toLowerCase().endsWith(".jpg") ||
                                         finalUrl.toLowerCase().endsWith(".jpeg");
                if (contentType != null && !contentType.contains("image") &&
                    !contentType.contains("octet-stream") && !looksLikeImage) {
                    connection.disconnect();
                    showMessageOnMainThread(Component.literal("URL does not point to an image (got: " + contentType + ")").withStyle(s -> s.withColor(0xFF5555)));
                    return;
                }

                // Extract filename from URL or use timestamp
                String filename = extractFilename(finalUrl);
                // The file always ends in .png, whatever the bytes are. For example "photo.jpg" is
                // saved as "photo.jpg.png".
                if (!filename.toLowerCase().endsWith(".png")) {
                    filename = filename + ".png";
                }

                // Get skins folder
                java.io.File skinsDir = new java.io.File(com.ralvivel.secretbasetrainer.client.skin.CloneSkinManager.getSkinsFolder());
                // Creates the skins folder on first use. The result of mkdirs is not checked; a
                // failure shows up when the file is opened.
                if (!skinsDir.exists()) {
                    skinsDir.mkdirs();
                }

                // An existing skin with the same file name is overwritten. A name that would leave
                // the skins folder (a path separator or a parent reference) is refused.
                java.io.File outputFile = new java.io.File(skinsDir, filename);
                if (!outputFile.toPath().normalize().startsWith(skinsDir.toPath().normalize())) {
                    connection.disconnect();
                    showMessageOnMainThread(Component.literal("Download failed: invalid file name").withStyle(s -> s.withColor(0xFF5555)));
                    return;
                }

                // The response body is copied as is, in 4 KB chunks. Both streams close even if a
                // read or write fails.
                try (java.io.InputStream in = connection.getInputStream();
                     java.io.FileOutputStream out = new java.io.FileOutputStream(outputFile)) {
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                }

                // Success - refresh skin list on the main thread
                final String savedFilename = filename;
                // Back on the render thread: the skin list is replaced and the new file is
                // uploaded. It is not selected; skinIndex is found again in the new list, so the
                // user still has to cycle to it.
                if (minecraft != null) {
                    // Runs only if minecraft is set. The skin list, index and upload are changed
                    // here rather than on the download thread because the rest of the screen uses
                    // them from the client thread.
                    minecraft.execute(() -> {
                        com.ralvivel.secretbasetrainer.client.skin.CloneSkinManager.refreshSkinList();
                        this.availableSkins = com.ralvivel.secretbasetrainer.client.skin.CloneSkinManager.getAvailableSkins();
                        // indexOf gives -1 when the selected skin is gone or empty, so skinIndex
                        // becomes 0 and the owner default.
                        this.skinIndex = availableSkins.indexOf(selectedSkin) + 1;
                        showMessage(Component.literal("Skin saved: " + savedFilename).withStyle(s -> s.withColor(0x55FF55)), true);
                        uploadSkinToServer(savedFilename);
                    });
                }

            } catch (Exception e) {
                // Any failure, including a malformed URI or an I/O error, shows the exception
                // message in the action bar.
                showMessageOnMainThread(Component.literal("Download failed: " + e.getMessage()).withStyle(s -> s.withColor(0xFF5555)));
            }
        }, "SkinDownloader").start();

        // This runs on the client thread before any message queued by the download thread, so
        // "Downloading..." always appears first.
        showMessage(Component.literal("Downloading...").withStyle(s -> s.withColor(0xFFFF55)), true);
    }

    /**
     * Extract filename from URL or generate one from timestamp.
     */
    private String extractFilename(String urlString) {
        // getPath has already removed the query. For the path "/skins/steve.png" the name is
        // "steve.png". A path ending in a slash, or no path at all, falls through to the timestamp
        // name.
        try {
            java.net.URI uri = new java.net.URI(urlString);
            String path = uri.getPath();
            if (path != null && !path.isEmpty()) {
                int lastSlash = path.lastIndexOf('/');
                // lastSlash must come before the last character, so a trailing slash gives no
                // name.
                if (lastSlash >= 0 && lastSlash < path.length() - 1) {
                    String name = path.substring(lastSlash + 1);
                    // Remove query string if present
                    int queryIndex = name.indexOf('?');
                    // getPath returns the decoded path, so an encoded question mark can show up
                    // here and is cut off. A name that starts with '?' is left whole.
                    if (queryIndex > 0) {
                        name = name.substring(0, queryIndex);
                    }
                    if (!name.isEmpty()) {
                        return name;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Fallback to timestamp-based name
        return "skin_" + System.currentTimeMillis();
    }

    /**
     * With actionBar set to true, the message shows above the hotbar instead of in chat. Nothing
     * is shown when there is no player.
     */
    private void showMessage(Component message, boolean actionBar) {
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.displayClientMessage(message, actionBar);
        }
    }

    /**
     * Used by the download thread, which must not touch the player or the screen directly.
     */
    private void showMessageOnMainThread(Component message) {
        if (minecraft != null) {
            minecraft.execute(() -> showMessage(message, true));
        }
    }

    /**
     * Records the chosen battle type and updates the buttons at once. Nothing is sent until Save.
     */
    private void selectFormat(BattleFormat format) {
        selectedFormat = format;
        updateButtonStates();
    }

    private void updateButtonStates() {
        // The button for the current format is disabled, and that is how the selection is shown.
        // The other two stay clickable.
        if (singlesButton != null) singlesButton.active = (selectedFormat != BattleFormat.GEN_9_SINGLES);
        if (doublesButton != null) doublesButton.active = (selectedFormat != BattleFormat.GEN_9_DOUBLES);
        if (triplesButton != null) triplesButton.active = (selectedFormat != BattleFormat.GEN_9_TRIPLES);

        // Save and Battle both need a format. Their handlers check for null again as well.
        boolean hasSelection = (selectedFormat != null);
        if (saveConfigButton != null) saveConfigButton.active = hasSelection;
        if (battleButton != null) battleButton.active = hasSelection;
    }

    /**
     * Get display name for saving (converts key back to saveable name)
     */
    private String getDisplayNameForSave(String key) {
        // Turns each key back into the display name stored on the entity. It is the inverse of
        // convertToFormatKey, so a key loaded and saved comes back unchanged. Unknown keys save as
        // "Custom Rules".
        return switch (key) {
            case "little_league" -> "Little League";
            case "great_league" -> "Great League";
            case "ultra_league" -> "Ultra League";
            case "master_league" -> "Master League";
            case "custom_rules" -> "Custom Rules";
            case "no_restrictions" -> "No Restrictions";
            default -> "Custom Rules";
        };
    }

    /**
     * Turns the difficulty key back into its capitalised name. Unknown keys save as "Medium".
     */
    private String getAIDisplayNameForSave(String key) {
        return switch (key) {
            case "easy" -> "Easy";
            case "medium" -> "Medium";
            case "hard" -> "Hard";
            case "extreme" -> "Extreme";
            default -> "Medium";
        };
    }

    /**
     * Parses every number box, clamps it, stores it in its field, and then sends all settings in
     * one packet.
     */
    private void saveConfiguration() {
        if (selectedFormat == null) {
            if (minecraft != null && minecraft.player != null) {
                minecraft.player.displayClientMessage(
                    Component.translatable("gui.cobblemon-secret-base-trainer.config.select_format_warning")
                        .withStyle(s -> s.withColor(0xFFFF55)), true);
            }
            return;
        }

        // Without a server connection, nothing is sent and no message is shown.
        if (minecraft == null || minecraft.getConnection() == null) return;

        // Parse level limit value with validation
        int parsedLevel = 50;
        try {
            // For example "250" is clamped to 100, and "abc" or an empty box becomes 50. The value
            // is parsed even when the level limit is unticked.
            parsedLevel = Integer.parseInt(levelLimitField.getValue());
            parsedLevel = Math.max(1, Math.min(100, parsedLevel)); // Clamp to 1-100
        } catch (NumberFormatException e) {
            parsedLevel = 50; // Default to 50 if invalid
        }
        this.levelLimit = parsedLevel;

        // Parse cooldown value with validation
        int parsedCooldown = 0;
        try {
            parsedCooldown = Integer.parseInt(cooldownField.getValue());
            // For example "2000" becomes 1440, and a negative or non-numeric value becomes 0.
            parsedCooldown = Math.max(0, Math.min(1440, parsedCooldown)); // Clamp to 0-1440 minutes (24 hours)
        } catch (NumberFormatException e) {
            parsedCooldown = 0; // Default to 0 if invalid
        }
        this.battleCooldownMinutes = parsedCooldown;

        // Parse team size limit value with validation
        int parsedTeamSize = 6;
        try {
            // For example "9" becomes 6, "0" becomes 1, and an empty box becomes 6.
            parsedTeamSize = Integer.parseInt(teamSizeField.getValue());
            parsedTeamSize = Math.max(1, Math.min(6, parsedTeamSize)); // Clamp to 1-6
        } catch (NumberFormatException e) {
            parsedTeamSize = 6; // Default to 6 if invalid
        }
        this.teamSizeLimit = parsedTeamSize;

        // Parse forced battle level with validation
        int parsedForcedLevel = 0;
        // An unticked box always sends 0. A ticked box with bad text sends 50, and one with "0" is
        // clamped up to 1.
        if (forcedLevelCheckbox.selected()) {
            try {
                parsedForcedLevel = Integer.parseInt(forcedLevelField.getValue());
                parsedForcedLevel = Math.max(1, Math.min(100, parsedForcedLevel)); // Clamp to 1-100
            } catch (NumberFormatException e) {
                parsedForcedLevel = 50; // Default to 50 if invalid
            }
        }
        this.forcedBattleLevel = parsedForcedLevel;

        // Get custom name from text field
        customName = customNameField.getValue().trim();

        // The arguments must stay in the order the BattleConfigPacket constructor expects. The
        // format and AI values go out as display names, and the music goes out as a file name.
        com.ralvivel.secretbasetrainer.platform.NetworkHelper.sendToServer(new BattleConfigPacket(
            entity.getId(), selectedFormat, levelLimitEnabled, noBagItems, noHeldItems,
            monotype, noLegendary, getDisplayNameForSave(battleFormatCustom), levelLimit,
            getAIDisplayNameForSave(aiDifficulty), battleCooldownMinutes, teamSizeEnabled, teamSizeLimit,
            requireRewards, customName, selectedSkin, forcedBattleLevel, noTera, noDynamax, infiniteRewards, battleMusic
        ));

        // This confirms that the packet was sent, not that the server applied it.
        if (minecraft.player != null) {
            minecraft.player.displayClientMessage(
                Component.translatable("gui.cobblemon-secret-base-trainer.config.saved")
                    .withStyle(s -> s.withColor(0x55FF55)), true);
        }
    }

    /**
     * Starts the owner's battle against the clone. The screen closes whether or not a connection
     * existed.
     */
    private void battleClone() {
        if (selectedFormat == null) {
            if (minecraft != null && minecraft.player != null) {
                minecraft.player.displayClientMessage(
                    Component.translatable("gui.cobblemon-secret-base-trainer.config.select_format_warning")
                        .withStyle(s -> s.withColor(0xFFFF55)), true);
            }
            return;
        }

        if (minecraft != null && minecraft.getConnection() != null) {
            com.ralvivel.secretbasetrainer.platform.NetworkHelper.sendToServer(new OwnerBattlePacket(entity.getId()));
        }
        onClose();
    }

    /**
     * Asks the server to remove this clone and closes the screen. Unsaved edits are dropped.
     */
    private void removeClone() {
        if (minecraft != null && minecraft.getConnection() != null) {
            com.ralvivel.secretbasetrainer.platform.NetworkHelper.sendToServer(new RemoveClonePacket(entity.getId()));
        }
        onClose();
    }

    /**
     * Closes this screen so the server can open the rewards view in its place.
     */
    private void openRewards() {
        if (minecraft != null && minecraft.getConnection() != null) {
            com.ralvivel.secretbasetrainer.platform.NetworkHelper.sendToServer(new OpenRewardsPacket(entity.getId()));
        }
        onClose();
    }

    /**
     * Only sends the request. The screen stays open.
     */
    private void viewTeam() {
        if (minecraft != null && minecraft.getConnection() != null) {
            com.ralvivel.secretbasetrainer.platform.NetworkHelper.sendToServer(new RequestTeamPacket(entity.getId()));
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen before the panel is drawn, because renderBackground is left empty.
        graphics.fill(0, 0, width, height, color(0, 0, 0, 160));

        // Draw panel
        drawPanel(graphics, panelX, panelY, panelWidth, panelHeight);
        drawHeader(graphics, panelX, panelY, panelWidth);

        // Cooldown label
        if (cooldownField != null) {
            // The label is placed relative to the cooldown box, at contentX + 5, so it moves with
            // the layout.
            int cooldownLabelX = cooldownField.getX() - 80;
            int cooldownLabelY = cooldownField.getY() + 2;
            graphics.drawString(font, Component.translatable("gui.cobblemon-secret-base-trainer.config.cooldown"),
                cooldownLabelX, cooldownLabelY, TEXT_SECONDARY, false);
        }

        // Called last so the widgets are drawn on top of the panel, header and label.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws a 2 px border in BORDER_COLOR and a 1 px lighter line inside the top and left edges.
     */
    private void drawPanel(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, PANEL_BG);
        graphics.fill(x, y, x + width, y + 2, BORDER_COLOR);
        graphics.fill(x, y + height - 2, x + width, y + height, BORDER_COLOR);
        graphics.fill(x, y, x + 2, y + height, BORDER_COLOR);
        graphics.fill(x + width - 2, y, x + width, y + height, BORDER_COLOR);

        // Inner highlight
        graphics.fill(x + 2, y + 2, x + width - 2, y + 3, BORDER_HIGHLIGHT);
        graphics.fill(x + 2, y + 2, x + 3, y + height - 2, BORDER_HIGHLIGHT);

    }

    private void drawHeader(GuiGraphics graphics, int x, int y, int width) {
        // Header background
        graphics.fill(x + 2, y + 2, x + width - 2, y + 34, HEADER_BG);

        // Accent bar
        graphics.fill(x + 8, y + 8, x + 10, y + 30, ACCENT_COLOR);

        // Title
        graphics.drawString(font, title.getString(), x + 16, y + 10, TEXT_PRIMARY, true);

        // Owner name
        graphics.drawString(font, entity.getOwnerName() + "'s Clone", x + 16, y + 22, TEXT_SECONDARY, false);

        // Win/Loss stats on the right side
        String winsText = "W: " + entity.getWins();
        // Both counts are drawn right-aligned 14 px from the panel's right edge. Losses end there,
        // and wins end 10 px left of where the losses text starts.
        String lossesText = "L: " + entity.getLosses();
        // Text widths are measured every frame, so longer counts push the wins text further left.
        int recordX = x + width - 14;

        // Draw losses first (rightmost)
        graphics.drawString(font, lossesText, recordX - font.width(lossesText), y + 22, LOSSES_COLOR, false);
        // Draw wins second
        graphics.drawString(font, winsText, recordX - font.width(lossesText) - font.width(winsText) - 10, y + 22, WINS_COLOR, false);

        // Separator line
        graphics.fill(x + 8, y + 34, x + width - 8, y + 35, BORDER_COLOR);
    }

    /**
     * Left empty so that only the dim fill and panel drawn in render sit behind the widgets.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    /**
     * Returning false keeps a single-player world running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
