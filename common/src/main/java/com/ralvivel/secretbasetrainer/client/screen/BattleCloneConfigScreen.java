/*
 * Client-side settings screen for one BattleCloneEntity. The constructor copies the entity's
 * stored settings into local fields, method_25426 builds the widgets whose callbacks edit those
 * fields, and the action methods send packets through NetworkHelper carrying the entity's id from
 * method_5628. While the screen is open, format and AI choices are held as lowercase keys, and
 * they become the entity's display strings only on save, so the convert methods and the two
 * ForSave switches must stay in step. Skin choice uses skinIndex, where 0 means the owner's skin
 * and i+1 means availableSkins[i]. Downloads run on their own thread and pass their messages and
 * the skin-list refresh back through field_22787.execute. method_25394 draws from panelX/panelY,
 * which method_25426 sets, and recomputes the cooldown label's y from the same layout offsets.
 */
package com.ralvivel.secretbasetrainer.client.screen;

import com.gitlab.srcmc.rctapi.api.battle.BattleFormat;
import com.ralvivel.secretbasetrainer.client.skin.CloneSkinManager;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.network.BattleConfigPacket;
import com.ralvivel.secretbasetrainer.network.OpenRewardsPacket;
import com.ralvivel.secretbasetrainer.network.OwnerBattlePacket;
import com.ralvivel.secretbasetrainer.network.RemoveClonePacket;
import com.ralvivel.secretbasetrainer.network.RequestTeamPacket;
import com.ralvivel.secretbasetrainer.network.UpdateSkinPacket;
import com.ralvivel.secretbasetrainer.network.UploadSkinPacket;
import com.ralvivel.secretbasetrainer.platform.NetworkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;

/**
 * Config screen for a battle clone.
 * Organized sections, clear hierarchy.
 */
@Environment(EnvType.CLIENT)
public class BattleCloneConfigScreen extends class_437 {
    
    /**
     * Packs the four 0–255 channels into one int with alpha in the top byte, then red, green and
     * blue. For example, color(40, 44, 52, 255) gives 0xFF282C34. Any alpha of 128 or more sets
     * the sign bit, so such colours are negative ints. Channels are not masked, so a value above
     * 255 would spill into the next channel.
     */
    private static int color(int r, int g, int b, int a) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
    
    private static final int PANEL_BG = color(40, 44, 52, 255);
    private static final int HEADER_BG = color(50, 55, 65, 255);
    @SuppressWarnings("unused")
    private static final int SECTION_BG = color(45, 49, 58, 255);
    private static final int BORDER_COLOR = color(70, 75, 88, 255);
    private static final int BORDER_HIGHLIGHT = color(90, 95, 110, 255);
    private static final int ACCENT_COLOR = color(100, 150, 220, 255);
    @SuppressWarnings("unused")
    private static final int ACCENT_SECONDARY = color(220, 180, 100, 255);
    private static final int TEXT_PRIMARY = color(240, 242, 250, 255);
    private static final int TEXT_SECONDARY = color(180, 185, 200, 255);
    @SuppressWarnings("unused")
    private static final int TEXT_DIM = color(140, 145, 160, 255);
    private static final int WINS_COLOR = color(120, 220, 120, 255);
    private static final int LOSSES_COLOR = color(220, 100, 100, 255);
    
    /**
     * The clone being edited. Every packet sent from this screen carries its method_5628 id, and
     * drawHeader reads its owner name and win/loss counts on every frame.
     */
    private final BattleCloneEntity entity;
    
    /**
     * Null means no battle format is chosen. While it is null, updateButtonStates turns off the
     * save and battle buttons, and both actions refuse with a warning.
     */
    private BattleFormat selectedFormat = null;
    /**
     * Holds one of FORMAT_KEYS, not the display text stored on the entity; getDisplayNameForSave
     * converts it back when saving.
     */
    private String battleFormatCustom = "custom_rules";
    /**
     * These numeric limits keep whatever the entity holds until saveConfiguration reparses the
     * text fields and clamps them into range.
     */
    private int levelLimit = 50;
    private boolean levelLimitEnabled = false;
    private boolean teamSizeEnabled = false;
    private int teamSizeLimit = 6;
    private boolean monotype = false;
    private boolean noBagItems = false;
    private boolean noHeldItems = false;
    private boolean noLegendary = false;
    private String aiDifficulty = "medium";
    private int battleCooldownMinutes = 0;
    private boolean requireRewards = false;
    private String customName = "";
    private String selectedSkin = "";
    /**
     * Filled by the constructor and refreshed after a download. cycleSkin and the constructor
     * index into it with an offset of one, because position 0 stands for the owner's own skin.
     */
    private List<String> availableSkins;
    private int skinIndex = 0;
    
    private class_4185 singlesButton;
    private class_4185 doublesButton;
    private class_4185 triplesButton;
    private class_342 levelLimitField;
    private class_342 customNameField;
    private class_4286 teamSizeCheckbox;
    private class_342 teamSizeField;
    private class_342 cooldownField;
    private class_4286 monotypeCheckbox;
    private class_4286 noLegendaryCheckbox;
    private class_4286 limitLevelCheckbox;
    private class_4185 saveConfigButton;
    private class_4185 battleButton;
    private class_4185 removeCloneButton;
    
    /**
     * Set in method_25426 from the current field_22789/field_22790 and read by method_25394 on
     * every frame, so drawing relies on layout having run first.
     */
    private int panelX, panelY;
    private int panelWidth, panelHeight;
    
    // Internal format keys
    private static final String[] FORMAT_KEYS = {"little_league", "great_league", "ultra_league", "master_league", "custom_rules", "no_restrictions"};
    /**
     * The array order is the cycle order used by cycleAIDifficulty, and convertToKey matches
     * loaded values against these entries.
     */
    private static final String[] AI_KEYS = {"easy", "medium", "hard", "extreme"};
    
    public BattleCloneConfigScreen(BattleCloneEntity entity) {
        super(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.title"));
        this.entity = entity;
        
        // Initialize from entity
        String currentFormat = entity.getBattleFormat();
        // A blank or null stored format leaves selectedFormat null. Any name that
        // BattleFormat.valueOf rejects also falls back to null, so the screen opens with no format
        // chosen instead of failing.
        if (currentFormat != null && !currentFormat.isBlank()) {
            try {
                this.selectedFormat = BattleFormat.valueOf(currentFormat);
            } catch (IllegalArgumentException e) {
                this.selectedFormat = null;
            }
        }
        
        this.levelLimitEnabled = entity.isLevelLimitEnabled();
        this.noBagItems = entity.isNoBagItems();
        this.noHeldItems = entity.isNoHeldItems();
        this.monotype = entity.isMonotype();
        this.noLegendary = entity.isNoLegendary();
        String loadedDifficulty = entity.getAIDifficulty();
        // Stored difficulty strings are display names such as "Medium". convertToKey lowercases
        // them to match AI_KEYS, and anything unrecognised becomes "medium".
        this.aiDifficulty = convertToKey(loadedDifficulty, AI_KEYS, "medium");
        String loadedFormat = entity.getBattleFormatCustom();
        this.battleFormatCustom = convertToFormatKey(loadedFormat);
        this.levelLimit = entity.getLevelLimit();
        this.battleCooldownMinutes = entity.getBattleCooldownMinutes();
        this.teamSizeEnabled = entity.isTeamSizeEnabled();
        this.teamSizeLimit = entity.getTeamSizeLimit();
        this.requireRewards = entity.isRequireRewards();
        this.customName = entity.getCloneCustomName() != null ? entity.getCloneCustomName() : "";
        
        // The skin list is refreshed before it is read, so the index search below runs against the
        // current folder contents.
        CloneSkinManager.refreshSkinList();
        this.availableSkins = CloneSkinManager.getAvailableSkins();
        this.selectedSkin = entity.getSelectedSkin() != null ? entity.getSelectedSkin() : "";
        this.skinIndex = 0;
        // A stored skin name found at list position i gives skinIndex i+1. If the name is not in
        // the list, skinIndex stays 0 while selectedSkin keeps the stored name, and that name is
        // what saveConfiguration sends.
        if (!selectedSkin.isEmpty()) {
            for (int i = 0; i < availableSkins.size(); i++) {
                if (availableSkins.get(i).equals(selectedSkin)) {
                    this.skinIndex = i + 1;
                    break;
                }
            }
        }
    }
    
    /**
     * The match ignores case, and a key also matches when its underscores are read as spaces. So
     * "Hard" gives "hard". Null or unmatched input returns defaultKey rather than null.
     */
    private String convertToKey(String displayName, String[] keys, String defaultKey) {
        if (displayName == null) return defaultKey;
        String lower = displayName.toLowerCase();
        for (String key : keys) {
            if (key.equals(lower) || key.replace("_", " ").equals(lower)) {
                return key;
            }
        }
        return defaultKey;
    }
    
    /**
     * Lowercasing and turning spaces into underscores maps a stored display name straight onto its
     * key; for example, "Ultra League" becomes "ultra_league". Null, empty or unknown names fall
     * back to "custom_rules".
     */
    private String convertToFormatKey(String displayName) {
        if (displayName == null || displayName.isEmpty()) return "custom_rules";
        String lower = displayName.toLowerCase().replace(" ", "_");
        for (String key : FORMAT_KEYS) {
            if (key.equals(lower)) return key;
        }
        if (displayName.equals("Little League")) return "little_league";
        if (displayName.equals("Great League")) return "great_league";
        if (displayName.equals("Ultra League")) return "ultra_league";
        if (displayName.equals("Master League")) return "master_league";
        if (displayName.equals("Custom Rules")) return "custom_rules";
        if (displayName.equals("No Restrictions")) return "no_restrictions";
        return "custom_rules";
    }
    
    /**
     * Appends the format key to a fixed prefix, so "great_league" yields
     * "gui.cobblemon-secret-base-trainer.config.format.great_league"; each entry in FORMAT_KEYS
     * needs a matching entry under that prefix.
     */
    private class_2561 getFormatDisplayName(String key) {
        return class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.format." + key);
    }
    
    /**
     * Nests the difficulty text as an argument inside the shared ai_prefix text, so one prefix
     * entry serves all four difficulties.
     */
    private class_2561 getAIDisplayName(String key) {
        return class_2561.method_43469("gui.cobblemon-secret-base-trainer.config.ai_prefix",
            class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.ai." + key));
    }
    
    @Override
    protected void method_25426() {
        super.method_25426();
        
        // Compact panel size
        panelWidth = 320;
        panelHeight = 304;
        // Half of the space left over after the panel is taken from each axis. For example, a
        // field_22789 of 480 gives panelX (480 - 320) / 2 = 80. The value is recomputed each time
        // this method runs.
        panelX = (this.field_22789 - panelWidth) / 2;
        panelY = (this.field_22790 - panelHeight) / 2;
        
        int contentX = panelX + 12;
        int contentWidth = panelWidth - 24;
        // Content starts 38 below the panel top, just under the header that drawHeader ends at y +
        // 34, and it is inset 12 on each side, leaving 296 wide.
        int y = panelY + 38;
        
        // ===== NAME SECTION =====
        customNameField = new class_342(this.field_22793, contentX, y, contentWidth, 16,
            class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.name"));
        customNameField.method_1852(customName);
        customNameField.method_1880(32);
        customNameField.method_47404(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.name_hint"));
        y += 22;
        
        // ===== FORMAT SECTION =====
        int btnWidth = (contentWidth - 8) / 3;
        singlesButton = class_4185.method_46430(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.single_battle"), 
            button -> selectFormat(BattleFormat.GEN_9_SINGLES))
            .method_46434(contentX, y, btnWidth, 18)
            .method_46431();
        
        doublesButton = class_4185.method_46430(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.double_battle"), 
            button -> selectFormat(BattleFormat.GEN_9_DOUBLES))
            .method_46434(contentX + btnWidth + 4, y, btnWidth, 18)
            .method_46431();
        
        triplesButton = class_4185.method_46430(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.triple_battle"), 
            button -> selectFormat(BattleFormat.GEN_9_TRIPLES))
            .method_46434(contentX + (btnWidth + 4) * 2, y, btnWidth, 18)
            .method_46431();
        y += 24;
        
        // ===== AI & RULES SECTION =====
        int halfWidth = (contentWidth - 6) / 2;
        class_4185 battleFormatButton = class_4185.method_46430(getFormatDisplayName(battleFormatCustom), 
            button -> cycleBattleFormat(button))
            .method_46434(contentX, y, halfWidth, 18)
            .method_46431();
        
        class_4185 aiDifficultyButton = class_4185.method_46430(getAIDisplayName(aiDifficulty), 
            button -> cycleAIDifficulty(button))
            .method_46434(contentX + halfWidth + 6, y, halfWidth, 18)
            .method_46431();
        y += 26;
        
        // ===== CHECKBOXES SECTION =====
        // Row 1: Level limit
        limitLevelCheckbox = class_4286.method_54787(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.limit_level"), this.field_22793)
            .method_54789(contentX, y)
            .method_54794(levelLimitEnabled)
            .method_54791((checkbox, checked) -> {
                levelLimitEnabled = checked;
                // levelLimitField is assigned only after this checkbox is built, so the callback
                // checks for null before passing the checked state to the field.
                if (levelLimitField != null) levelLimitField.method_1888(checked);
            })
            .method_54788();
        // Placed 110 to the right so it sits beside the checkbox label on the same row; its
        // initial method_1888 state follows levelLimitEnabled.
        levelLimitField = new class_342(this.field_22793, contentX + 110, y + 1, 35, 14, class_2561.method_43470("Level"));
        levelLimitField.method_1852(String.valueOf(levelLimit));
        levelLimitField.method_1880(3);
        levelLimitField.method_1888(levelLimitEnabled);
        y += 20;
        
        // Row 2: Team size
        teamSizeCheckbox = class_4286.method_54787(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.team_size"), this.field_22793)
            .method_54789(contentX, y)
            .method_54794(teamSizeEnabled)
            .method_54791((checkbox, checked) -> {
                teamSizeEnabled = checked;
                // Same pattern as the level row: ticking the checkbox passes the checked state to
                // teamSizeField, which is created afterwards.
                if (teamSizeField != null) teamSizeField.method_1888(checked);
            })
            .method_54788();
        teamSizeField = new class_342(this.field_22793, contentX + 110, y + 1, 35, 14, class_2561.method_43470("Size"));
        teamSizeField.method_1852(String.valueOf(teamSizeLimit));
        teamSizeField.method_1880(1);
        teamSizeField.method_1888(teamSizeEnabled);
        y += 20;
        
        // Row 3: Monotype + No Legendary
        monotypeCheckbox = class_4286.method_54787(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.monotype"), this.field_22793)
            .method_54789(contentX, y)
            .method_54794(monotype)
            .method_54791((checkbox, checked) -> monotype = checked)
            .method_54788();
        
        noLegendaryCheckbox = class_4286.method_54787(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.no_legendary"), this.field_22793)
            .method_54789(contentX + halfWidth + 6, y)
            .method_54794(noLegendary)
            .method_54791((checkbox, checked) -> noLegendary = checked)
            .method_54788();
        y += 20;
        
        // Row 4: Bag items + held items
        class_4286 noBagItemsCheckbox = class_4286.method_54787(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.no_bag_items"), this.field_22793)
            .method_54789(contentX, y)
            .method_54794(noBagItems)
            .method_54791((checkbox, checked) -> noBagItems = checked)
            .method_54788();
        
        class_4286 noHeldItemsCheckbox = class_4286.method_54787(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.no_held_items"), this.field_22793)
            .method_54789(contentX + halfWidth + 6, y)
            .method_54794(noHeldItems)
            .method_54791((checkbox, checked) -> noHeldItems = checked)
            .method_54788();
        y += 20;
        
        // Row 5: Cooldown + Rewards checkbox
        cooldownField = new class_342(this.field_22793, contentX + 95, y + 1, 35, 14, class_2561.method_43470("Cooldown"));
        cooldownField.method_1852(String.valueOf(battleCooldownMinutes));
        cooldownField.method_1880(4);
        // Cooldown is always editable
        
        class_4286 requireRewardsCheckbox = class_4286.method_54787(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.require_rewards"), this.field_22793)
            .method_54789(contentX + halfWidth + 6, y)
            .method_54794(requireRewards)
            .method_54791((checkbox, checked) -> requireRewards = checked)
            .method_54788();
        y += 24;
        
        // ===== SKIN SECTION =====
        int skinBtnWidth = halfWidth - 3;
        // Starts with the label for the skin found by the constructor, or the owner-skin label
        // when skinIndex is 0.
        class_4185 skinButton = class_4185.method_46430(getSkinDisplayName(), 
            button -> cycleSkin(button))
            .method_46434(contentX, y, skinBtnWidth, 18)
            .method_46431();
        
        class_342 skinUrlField = new class_342(this.field_22793, contentX + skinBtnWidth + 6, y + 1, halfWidth - 3, 16,
            class_2561.method_43470("Skin URL"));
        skinUrlField.method_1880(256);
        skinUrlField.method_47404(class_2561.method_43470("Skin URL..."));
        skinUrlField.method_1863(url -> {});
        
        // The URL is read from skinUrlField when the button is pressed, not when the button is
        // built.
        class_4185 downloadSkinButton = class_4185.method_46430(class_2561.method_43470("\u2193"), 
            button -> downloadSkin(skinUrlField.method_1882()))
            .method_46434(contentX + contentWidth - 18, y, 18, 18)
            .method_46431();
        
        // Shrink URL field to leave room for the download button
        skinUrlField.method_25358(halfWidth - 3 - 22);
        y += 24;
        
        // ===== ACTION BUTTONS =====
        int actionBtnWidth = (contentWidth - 12) / 3;
        saveConfigButton = class_4185.method_46430(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.save"), 
                button -> saveConfiguration())
            .method_46434(contentX, y, actionBtnWidth, 18)
            .method_46431();
        
        battleButton = class_4185.method_46430(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.battle"), 
                button -> battleClone())
            .method_46434(contentX + actionBtnWidth + 6, y, actionBtnWidth, 18)
            .method_46431();
        
        class_4185 rewardsButton = class_4185.method_46430(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.rewards"),
                button -> openRewards())
            .method_46434(contentX + (actionBtnWidth + 6) * 2, y, actionBtnWidth, 18)
            .method_46431();
        y += 22;
        
        removeCloneButton = class_4185.method_46430(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.remove"), 
                button -> removeClone())
            .method_46434(contentX, y, actionBtnWidth, 18)
            .method_46431();
        
        // View Team button - fetches team from server
        class_4185 viewTeamButton = class_4185.method_46430(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.view_team"), 
                button -> viewTeam())
            .method_46434(contentX + actionBtnWidth + 6, y, actionBtnWidth, 18)
            .method_46431();
        
        class_4185 closeButton = class_4185.method_46430(class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.close"), 
                button -> method_25419())
            .method_46434(contentX + (actionBtnWidth + 6) * 2, y, actionBtnWidth, 18)
            .method_46431();
        
        // Register widgets in tab order
        this.method_37063(customNameField);
        this.method_37063(singlesButton);
        this.method_37063(doublesButton);
        this.method_37063(triplesButton);
        this.method_37063(battleFormatButton);
        this.method_37063(aiDifficultyButton);
        this.method_37063(limitLevelCheckbox);
        this.method_37063(levelLimitField);
        this.method_37063(teamSizeCheckbox);
        this.method_37063(teamSizeField);
        this.method_37063(monotypeCheckbox);
        this.method_37063(noLegendaryCheckbox);
        this.method_37063(noBagItemsCheckbox);
        this.method_37063(noHeldItemsCheckbox);
        this.method_37063(cooldownField);
        this.method_37063(requireRewardsCheckbox);
        this.method_37063(skinButton);
        this.method_37063(skinUrlField);
        this.method_37063(downloadSkinButton);
        this.method_37063(saveConfigButton);
        this.method_37063(battleButton);
        this.method_37063(rewardsButton);
        this.method_37063(removeCloneButton);
        this.method_37063(viewTeamButton);
        this.method_37063(closeButton);
        
        // Update format button states
        updateButtonStates();
    }
    
    private void cycleBattleFormat(class_4185 button) {
        // If battleFormatCustom is not a known key, currentIndex stays 0 and the next press
        // selects "great_league". Wrapping with the modulo sends "no_restrictions" (index 5) back
        // to index 0, "little_league".
        int currentIndex = 0;
        for (int i = 0; i < FORMAT_KEYS.length; i++) {
            if (FORMAT_KEYS[i].equals(battleFormatCustom)) {
                currentIndex = i;
                break;
            }
        }
        // Only the local key and the button label change here; nothing reaches the entity until
        // saveConfiguration runs.
        currentIndex = (currentIndex + 1) % FORMAT_KEYS.length;
        battleFormatCustom = FORMAT_KEYS[currentIndex];
        button.method_25355(getFormatDisplayName(battleFormatCustom));
    }
    
    private void cycleAIDifficulty(class_4185 button) {
        int currentIndex = 0;
        for (int i = 0; i < AI_KEYS.length; i++) {
            if (AI_KEYS[i].equals(aiDifficulty)) {
                currentIndex = i;
                break;
            }
        }
        // Wraps from "extreme" (3) to "easy" (0). An unknown current value counts as index 0, so
        // the next value is "medium".
        currentIndex = (currentIndex + 1) % AI_KEYS.length;
        aiDifficulty = AI_KEYS[currentIndex];
        button.method_25355(getAIDisplayName(aiDifficulty));
    }
    
    private void cycleSkin(class_4185 button) {
        // One option more than the skin count because index 0 is the owner's skin. With two skins
        // the cycle runs 0, 1, 2, 0, and each return to 0 clears selectedSkin to "".
        int totalOptions = availableSkins.size() + 1;
        skinIndex = (skinIndex + 1) % totalOptions;
        
        if (skinIndex == 0) {
            selectedSkin = "";
        } else {
            selectedSkin = availableSkins.get(skinIndex - 1);
        }
        
        button.method_25355(getSkinDisplayName());
        
        // Send skin update to server
        if (field_22787 != null && field_22787.method_1562() != null) {
            // Unlike the other settings, a skin change is sent at once, without waiting for save.
            // The empty string is sent when cycling back to the owner's skin.
            NetworkHelper.sendToServer(
                new UpdateSkinPacket(entity.method_5628(), selectedSkin));
            
            // If we selected a custom skin, also upload it to the server
            if (!selectedSkin.isEmpty()) {
                uploadSkinToServer(selectedSkin);
            }
        }
    }
    
    /**
     * Uploads the skin bytes to the server so other players can see the skin.
     */
    private void uploadSkinToServer(String skinName) {
        // Missing data or files over 16384 bytes are not uploaded; from cycleSkin only the name was sent.
        byte[] skinData = CloneSkinManager.getSkinBytes(skinName);
        if (skinData != null && skinData.length <= 16384) { // Max 16KB
            NetworkHelper.sendToServer(
                new UploadSkinPacket(entity.method_5628(), skinName, skinData));
        }
    }
    
    private class_2561 getSkinDisplayName() {
        // The owner label shows when either the index is 0 or the name is empty, so the two can
        // disagree without showing a stale custom name.
        if (skinIndex == 0 || selectedSkin.isEmpty()) {
            // Owner's skin
            return class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.skin_owner");
        }
        String displayName = selectedSkin;
        // The suffix check ignores case, so both "red.png" and "red.PNG" display as "red". Any
        // other extension is shown as is.
        if (displayName.toLowerCase().endsWith(".png")) {
            displayName = displayName.substring(0, displayName.length() - 4);
        }
        return class_2561.method_43469("gui.cobblemon-secret-base-trainer.config.skin_custom", displayName);
    }
    
    /**
     * Downloads a skin from a URL and saves it to the skins folder.
     * 
     * @param urlString The URL to download from
     */
    private void downloadSkin(String urlString) {
        if (urlString == null || urlString.trim().isEmpty()) {
            showMessage(class_2561.method_43470("Enter a URL first").method_27694(style -> style.method_36139(0xFFFF55)), true);
            return;
        }
        
        urlString = urlString.trim();
        
        // Validate URL
        if (!urlString.toLowerCase().startsWith("http://") && !urlString.toLowerCase().startsWith("https://")) {
            showMessage(class_2561.method_43470("Invalid URL - must start with http:// or https://").method_27694(style -> style.method_36139(0xFF5555)), true);
            return;
        }
        
        // Run download in background thread
        final String finalUrl = urlString;
        // The network and file work runs off the calling thread. All feedback from inside goes
        // through field_22787.execute, either directly or through showMessageOnMainThread.
        new Thread(() -> {
            try {
                URI uri = new URI(finalUrl);
                URL url = uri.toURL();
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Connecting and each read may each wait up to 10000 ms before throwing, and the
                // catch below turns that into a failure message.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("User-Agent", "Minecraft-Mod/1.0");
                
                int responseCode = connection.getResponseCode();
                // Any status other than exactly 200, such as 404 or 500, stops the download before
                // anything is written.
                if (responseCode != 200) {
                    connection.disconnect();
                    showMessageOnMainThread(class_2561.method_43470("Download failed: HTTP " + responseCode)
                        .method_27694(style -> style.method_36139(0xFF5555)));
                    return;
                }
                
                // Check content type
                String contentType = connection.getContentType();
                // A missing content type is allowed through. Only a present value without "image",
                // such as "text/html", is rejected.
                if (contentType != null && !contentType.contains("image")) {
                    connection.disconnect();
                    showMessageOnMainThread(class_2561.method_43470("URL does not point to an image")
                        .method_27694(style -> style.method_36139(0xFF5555)));
                    return;
                }
                
                // Extract filename from URL
                String filename = extractFilename(finalUrl);
                // Names are forced to end in .png. For example, a URL ending in "/skins/red" saves
                // as "red.png", and the timestamp fallback becomes "skin_<millis>.png".
                if (!filename.toLowerCase().endsWith(".png")) {
                    filename = filename + ".png";
                }
                
                // Ensure skins folder exists
                File skinsDir = new File(CloneSkinManager.getSkinsFolder());
                if (!skinsDir.exists()) {
                    skinsDir.mkdirs();
                }
                
                // Save file; a name that would leave the skins folder (a path separator or a
                // parent reference) is refused.
                File outputFile = new File(skinsDir, filename);
                if (!outputFile.toPath().normalize().startsWith(skinsDir.toPath().normalize())) {
                    connection.disconnect();
                    showMessageOnMainThread(class_2561.method_43470("Download failed: invalid file name")
                        .method_27694(style -> style.method_36139(0xFF5555)));
                    return;
                }
                try (InputStream in = connection.getInputStream();
                     FileOutputStream out = new FileOutputStream(outputFile)) {
                    // The whole response is copied in 4096-byte chunks with no size cap; the
                    // 16384-byte limit only applies later, in uploadSkinToServer.
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                }
                
                // Also upload to server
                final String savedFilename = filename;
                if (field_22787 != null) {
                    // List updates and the upload run through execute rather than on the download
                    // thread, because availableSkins and skinIndex are also used by cycleSkin.
                    field_22787.execute(() -> {
                        // Refresh skins list
                        CloneSkinManager.refreshSkinList();
                        availableSkins = CloneSkinManager.getAvailableSkins();
                        // Recomputed so skinIndex still points at the current selection in the
                        // refreshed list. An empty or missing selectedSkin gives indexOf -1, so
                        // skinIndex becomes 0. The new file is not selected.
                        skinIndex = availableSkins.indexOf(selectedSkin) + 1;
                        
                        showMessage(class_2561.method_43470("Skin saved: " + savedFilename).method_27694(style -> style.method_36139(0x55FF55)), true);
                        
                        // Upload to server
                        uploadSkinToServer(savedFilename);
                    });
                }
                
            } catch (Exception e) {
                // Any failure lands here, including a bad URI, a timeout or a write error. A null
                // exception message is shown as "Download failed: null".
                showMessageOnMainThread(class_2561.method_43470("Download failed: " + e.getMessage())
                    .method_27694(style -> style.method_36139(0xFF5555)));
            }
        }, "SkinDownloader").start();
        
        // Posted straight from the calling thread right after the thread starts.
        showMessage(class_2561.method_43470("Downloading...").method_27694(style -> style.method_36139(0xFFFF55)), true);
    }
    
    /**
     * Extracts a filename from a URL.
     */
    private String extractFilename(String urlString) {
        try {
            URI uri = new URI(urlString);
            String path = uri.getPath();
            if (path != null && !path.isEmpty()) {
                int lastSlash = path.lastIndexOf('/');
                // A path that ends in "/" or has no slash yields no name and falls through to the
                // timestamp.
                if (lastSlash >= 0 && lastSlash < path.length() - 1) {
                    String name = path.substring(lastSlash + 1);
                    // Remove query parameters if present
                    int queryIndex = name.indexOf('?');
                    // getPath already leaves out the query part, so this cut only applies when the
                    // decoded path itself contains '?', and never at position 0.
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
        // Fallback to timestamp
        return "skin_" + System.currentTimeMillis();
    }
    
    /**
     * Shows a message to the player.
     */
    private void showMessage(class_2561 message, boolean inActionBar) {
        // Both field_22787 and field_22787.field_1724 are checked, because this can run when
        // either is absent; in that case the message is dropped.
        if (field_22787 != null && field_22787.field_1724 != null) {
            field_22787.field_1724.method_7353(message, inActionBar);
        }
    }
    
    /**
     * Shows a message on the main thread.
     */
    private void showMessageOnMainThread(class_2561 message) {
        // If field_22787 is null the message is dropped, not shown on the calling thread.
        if (field_22787 != null) {
            field_22787.execute(() -> showMessage(message, true));
        }
    }
    
    private void selectFormat(BattleFormat format) {
        // Only the local choice changes; the format reaches the entity when saveConfiguration
        // sends it.
        this.selectedFormat = format;
        updateButtonStates();
    }
    
    /**
     * The pressed format button is deactivated to mark the current choice. The null checks allow
     * calls before method_25426 builds the buttons.
     */
    private void updateButtonStates() {
        if (singlesButton != null) {
            // Only the button for the current format is switched off, and a null selection leaves
            // all three on.
            singlesButton.field_22763 = selectedFormat != BattleFormat.GEN_9_SINGLES;
        }
        if (doublesButton != null) {
            doublesButton.field_22763 = selectedFormat != BattleFormat.GEN_9_DOUBLES;
        }
        if (triplesButton != null) {
            triplesButton.field_22763 = selectedFormat != BattleFormat.GEN_9_TRIPLES;
        }
        boolean hasSelection = selectedFormat != null;
        if (saveConfigButton != null) {
            saveConfigButton.field_22763 = hasSelection;
        }
        if (battleButton != null) {
            battleButton.field_22763 = hasSelection;
        }
    }
    
    /**
     * The reverse of convertToFormatKey, so a key survives a save and reload: "great_league" is
     * stored as "Great League" and read back as "great_league". Unknown keys are saved as "Custom
     * Rules".
     */
    private String getDisplayNameForSave(String key) {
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
     * The reverse of convertToKey for AI_KEYS; an unknown key is saved as "Medium".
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
    
    private void saveConfiguration() {
        // This mirrors the disabled button state, so a missing format is refused even if this
        // method is reached another way.
        if (selectedFormat == null) {
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_7353(
                    class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.select_format_warning")
                        .method_27694(style -> style.method_36139(0xFFFF55)), 
                    true
                );
            }
            return;
        }
        
        // Without a value from field_22787.method_1562(), nothing is parsed or sent and no message
        // is shown.
        if (field_22787 != null && field_22787.method_1562() != null) {
            int parsedLevel = 50;
            try {
                // Field text is parsed even when its checkbox is off; the enabled flag travels
                // separately in the packet. Out-of-range input is clamped, so "150" becomes 100
                // and "0" becomes 1. Non-numeric text becomes 50.
                parsedLevel = Integer.parseInt(levelLimitField.method_1882());
                parsedLevel = Math.max(1, Math.min(100, parsedLevel));
            } catch (NumberFormatException e) {
                parsedLevel = 50;
            }
            levelLimit = parsedLevel;
            
            int parsedCooldown = 0;
            try {
                // Clamped to 0–1440 minutes, so "2000" becomes 1440 and "-5" becomes 0. Empty or
                // non-numeric text gives 0.
                parsedCooldown = Integer.parseInt(cooldownField.method_1882());
                parsedCooldown = Math.max(0, Math.min(1440, parsedCooldown));
            } catch (NumberFormatException e) {
                parsedCooldown = 0;
            }
            battleCooldownMinutes = parsedCooldown;
            
            int parsedTeamSize = 6;
            try {
                parsedTeamSize = Integer.parseInt(teamSizeField.method_1882());
                // Clamped to 1–6, so "9" becomes 6. Unparseable text falls back to 6.
                parsedTeamSize = Math.max(1, Math.min(6, parsedTeamSize));
            } catch (NumberFormatException e) {
                parsedTeamSize = 6;
            }
            teamSizeLimit = parsedTeamSize;
            
            customName = customNameField.method_1882().trim();
            
            // The arguments are positional and several neighbours are booleans, so swapping two of
            // them would still compile while sending the wrong rules. Format and AI are sent as
            // display strings, and the skin is sent as the current selectedSkin.
            NetworkHelper.sendToServer(
                new BattleConfigPacket(
                    entity.method_5628(),
                    selectedFormat,
                    levelLimitEnabled,
                    noBagItems,
                    noHeldItems,
                    monotype,
                    noLegendary,
                    getDisplayNameForSave(battleFormatCustom),
                    levelLimit,
                    getAIDisplayNameForSave(aiDifficulty),
                    battleCooldownMinutes,
                    teamSizeEnabled,
                    teamSizeLimit,
                    requireRewards,
                    customName,
                    selectedSkin
                )
            );
            
            // The success message is shown right after sending; it does not wait for any reply
            // from the server.
            if (field_22787.field_1724 != null) {
                field_22787.field_1724.method_7353(
                    class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.saved")
                        .method_27694(style -> style.method_36139(0x55FF55)), 
                    true
                );
            }
        }
    }
    
    private void battleClone() {
        if (selectedFormat == null) {
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_7353(
                    class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.select_format_warning")
                        .method_27694(style -> style.method_36139(0xFFFF55)),
                    true
                );
            }
            return;
        }
        
        if (field_22787 != null && field_22787.method_1562() != null) {
            // Only the entity id is sent, so settings edited here but not saved are not part of
            // the battle request.
            NetworkHelper.sendToServer(
                new OwnerBattlePacket(entity.method_5628())
            );
        }
        // The screen closes once a format is chosen, even when there was no connection to send on.
        method_25419();
    }
    
    private void removeClone() {
        if (field_22787 != null && field_22787.method_1562() != null) {
            // The packet is sent without any confirmation step, and the screen then closes whether
            // or not it was sent.
            NetworkHelper.sendToServer(
                new RemoveClonePacket(entity.method_5628())
            );
        }
        method_25419();
    }
    
    private void openRewards() {
        // Ask the server to open the rewards menu
        if (field_22787 != null && field_22787.method_1562() != null) {
            NetworkHelper.sendToServer(
                new OpenRewardsPacket(entity.method_5628())
            );
        }
        method_25419(); // Close config screen
    }
    
    private void viewTeam() {
        // Request the team data from the server
        if (field_22787 != null && field_22787.method_1562() != null) {
            // Unlike the other actions, this keeps the screen open after sending the request.
            NetworkHelper.sendToServer(
                new RequestTeamPacket(entity.method_5628())
            );
        }
    }
    
    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // No world background; render() draws its own overlay
    }
    
    @Override
    public boolean method_25421() {
        return false;
    }
    
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Darken background
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, color(0, 0, 0, 160));
        
        // Main panel
        drawPanel(graphics, panelX, panelY, panelWidth, panelHeight);
        
        // Header
        drawHeader(graphics, panelX, panelY, panelWidth);
        
        // Labels
        int contentX = panelX + 12;
        // These offsets must match the y steps in method_25426. 38 + 22 + 24 + 26 = 110, three
        // rows bring it to 170, and the fourth brings it to 190, which is the cooldown row.
        // Changing the layout without changing this moves the label away from its field.
        int y = panelY + 38 + 22 + 24 + 26; // After name, format, aiRules
        y += 20 + 20 + 20; // After checkbox rows 1, 2, 3
        y += 20; // After checkbox row 4
        
        // Cooldown label
        graphics.method_51439(this.field_22793, class_2561.method_43471("gui.cobblemon-secret-base-trainer.config.cooldown"), 
            contentX, y + 3, TEXT_SECONDARY, false);
        
        // Render widgets (buttons, fields)
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }
    
    private void drawPanel(class_332 g, int x, int y, int w, int h) {
        g.method_25294(x, y, x + w, y + h, PANEL_BG);
        
        // Four 2-pixel strips form the border, overlapping at the corners.
        g.method_25294(x, y, x + w, y + 2, BORDER_COLOR);
        g.method_25294(x, y + h - 2, x + w, y + h, BORDER_COLOR);
        g.method_25294(x, y, x + 2, y + h, BORDER_COLOR);
        g.method_25294(x + w - 2, y, x + w, y + h, BORDER_COLOR);
        
        // A 1-pixel lighter line just inside the top and left edges only, on the same 2-pixel
        // inset as the border.
        g.method_25294(x + 2, y + 2, x + w - 2, y + 3, BORDER_HIGHLIGHT);
        g.method_25294(x + 2, y + 2, x + 3, y + h - 2, BORDER_HIGHLIGHT);
    }
    
    private void drawHeader(class_332 g, int x, int y, int w) {
        // The header band runs from y + 2 to y + 34, matching the divider drawn at y + 34 and the
        // content that starts at y + 38.
        g.method_25294(x + 2, y + 2, x + w - 2, y + 34, HEADER_BG);
        
        g.method_25294(x + 8, y + 8, x + 10, y + 30, ACCENT_COLOR);
        
        g.method_51433(this.field_22793, this.field_22785.getString(), x + 16, y + 10, TEXT_PRIMARY, true);
        g.method_51433(this.field_22793, entity.getOwnerName() + "'s Clone", x + 16, y + 22, TEXT_SECONDARY, false);
        
        // W/L record aligned to right edge
        String winsText = "W: " + entity.getWins();
        String lossesText = "L: " + entity.getLosses();
        int recordX = x + w - 14;
        // Losses are right-aligned to 14 pixels inside the panel. Wins sit 10 pixels to the left
        // of them, so the wins position subtracts both widths from method_1727. For example,
        // widths of 20 and 22 put wins at recordX - 52.
        g.method_51433(this.field_22793, lossesText, recordX - this.field_22793.method_1727(lossesText), y + 22, LOSSES_COLOR, false);
        g.method_51433(this.field_22793, winsText, recordX - this.field_22793.method_1727(lossesText) - this.field_22793.method_1727(winsText) - 10, y + 22, WINS_COLOR, false);
        
        g.method_25294(x + 8, y + 34, x + w - 8, y + 35, BORDER_COLOR);
    }
}
