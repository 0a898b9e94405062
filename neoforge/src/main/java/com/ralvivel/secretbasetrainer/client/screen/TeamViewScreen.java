/*
 * Client-side screen that shows a list of Pokémon summaries as stacked slots in a centred panel,
 * with Save, Close and Load buttons below them. init works out the panel geometry from the team
 * size and builds the buttons. refreshWidgets rebuilds the widget set for whichever of two modes
 * the showingSaveDialog flag selects, and updateTeam swaps in a new list and lays the panel out
 * again. render paints its own overlay, panel, slots and, in dialog mode, the dialog frame, then
 * lets the superclass draw the widgets on top. Confirming a save records the name and team with
 * FullTeamDataHandler and asks the server for the full data by entity id; Load opens
 * LoadTeamScreen and Close returns to the parent screen.
 */
package com.ralvivel.secretbasetrainer.client.screen;

import com.ralvivel.secretbasetrainer.network.RequestFullTeamPacket;
import com.ralvivel.secretbasetrainer.network.TeamInfoPacket;
import com.ralvivel.secretbasetrainer.platform.NetworkHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A screen to view a clone's Pokemon team.
 */
@Environment(EnvType.CLIENT)
public class TeamViewScreen extends Screen {

    /**
     * Packs 0–255 channels into one ARGB int. Alpha 128 or more sets the sign bit, so the result
     * is negative but still a valid colour, e.g. color(20, 25, 35, 240) = 0xF0141923.
     */
    private static int color(int r, int g, int b, int a) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Alpha 240 leaves the panel slightly see-through over the dimmed world; every other colour
     * constant below uses alpha 255 and is fully opaque.
     */
    private static final int PANEL_BG = color(20, 25, 35, 240);
    private static final int HEADER_BG = color(30, 40, 60, 255);
    private static final int SLOT_BG = color(25, 32, 45, 255);
    private static final int SLOT_BORDER = color(50, 70, 110, 255);
    private static final int TEXT_PRIMARY = color(255, 255, 255, 255);
    private static final int TEXT_SECONDARY = color(200, 220, 240, 255);
    private static final int TEXT_DIM = color(140, 160, 180, 255);
    private static final int ACCENT_COLOR = color(120, 180, 255, 255);

    // Type colors
    private static final Map<String, Integer> TYPE_COLORS = new HashMap<>();
    static {
        // Keys are lowercase because drawPokemonSlot lowercases the type before the lookup. A type
        // missing from this map is drawn in TEXT_SECONDARY instead.
        TYPE_COLORS.put("normal", color(168, 168, 120, 255));
        TYPE_COLORS.put("fire", color(240, 128, 48, 255));
        TYPE_COLORS.put("water", color(104, 144, 240, 255));
        TYPE_COLORS.put("electric", color(248, 208, 48, 255));
        TYPE_COLORS.put("grass", color(120, 200, 80, 255));
        TYPE_COLORS.put("ice", color(152, 216, 216, 255));
        TYPE_COLORS.put("fighting", color(192, 48, 40, 255));
        TYPE_COLORS.put("poison", color(160, 64, 160, 255));
        TYPE_COLORS.put("ground", color(224, 192, 104, 255));
        TYPE_COLORS.put("flying", color(168, 144, 240, 255));
        TYPE_COLORS.put("psychic", color(248, 88, 136, 255));
        TYPE_COLORS.put("bug", color(168, 184, 32, 255));
        TYPE_COLORS.put("rock", color(184, 160, 56, 255));
        TYPE_COLORS.put("ghost", color(112, 88, 152, 255));
        TYPE_COLORS.put("dragon", color(112, 56, 248, 255));
        TYPE_COLORS.put("dark", color(112, 88, 72, 255));
        TYPE_COLORS.put("steel", color(184, 184, 208, 255));
        TYPE_COLORS.put("fairy", color(238, 153, 172, 255));
    }

    /**
     * Restored by onClose. If it is null, setScreen(null) closes the GUI entirely instead of
     * returning to another screen.
     */
    private final Screen parent;
    private final String cloneName;
    /**
     * Not final because updateTeam replaces it. Its size drives panelHeight, the slot loop and the
     * count in the title.
     */
    private List<TeamInfoPacket.PokemonSummary> team;
    /**
     * Is -1 when built through the three-argument constructor. The dialog's Save sends a request
     * only when this is 0 or more; LoadTeamScreen receives it as is.
     */
    private final int entityId;

    /**
     * All four are set in init, and panelHeight and panelY again in updateTeam. render and
     * refreshWidgets read them, so they hold 0 until init has run.
     */
    private int panelX, panelY, panelWidth, panelHeight;
    /**
     * Selects which widget set refreshWidgets builds and whether render draws the dialog frame. It
     * must be set before refreshWidgets is called.
     */
    private boolean showingSaveDialog = false;
    /**
     * A new field is created on every dialog rebuild. The dialog's Save lambda reads whichever
     * field is current when it is clicked.
     */
    private EditBox saveNameField;

    // Ability name mapping
    private static final Map<String, String> ABILITY_NAMES = new HashMap<>();
    static {
        // Keys must be in the form formatAbilityName builds: lowercase with spaces and hyphens
        // removed. A key holding capitals, spaces or hyphens could never match. Display names need
        // not follow from the key ("staticshock" gives "Static"), and two keys may share one name.
        ABILITY_NAMES.put("stancechange", "Stance Change");
        ABILITY_NAMES.put("superluck", "Super Luck");
        ABILITY_NAMES.put("battlearmor", "Battle Armor");
        ABILITY_NAMES.put("shellarmor", "Shell Armor");
        ABILITY_NAMES.put("compoundeyes", "Compound Eyes");
        ABILITY_NAMES.put("wonderguard", "Wonder Guard");
        ABILITY_NAMES.put("flashfire", "Flash Fire");
        ABILITY_NAMES.put("naturalcure", "Natural Cure");
        ABILITY_NAMES.put("serenegrace", "Serene Grace");
        ABILITY_NAMES.put("swiftswim", "Swift Swim");
        ABILITY_NAMES.put("chlorophyll", "Chlorophyll");
        ABILITY_NAMES.put("sandstream", "Sand Stream");
        ABILITY_NAMES.put("sandrush", "Sand Rush");
        ABILITY_NAMES.put("sandveil", "Sand Veil");
        ABILITY_NAMES.put("snowwarning", "Snow Warning");
        ABILITY_NAMES.put("slushrush", "Slush Rush");
        ABILITY_NAMES.put("snowcloak", "Snow Cloak");
        ABILITY_NAMES.put("drizzle", "Drizzle");
        ABILITY_NAMES.put("drought", "Drought");
        ABILITY_NAMES.put("speedboost", "Speed Boost");
        ABILITY_NAMES.put("hugepower", "Huge Power");
        ABILITY_NAMES.put("purepower", "Pure Power");
        ABILITY_NAMES.put("thickfat", "Thick Fat");
        ABILITY_NAMES.put("voltabsorb", "Volt Absorb");
        ABILITY_NAMES.put("waterabsorb", "Water Absorb");
        ABILITY_NAMES.put("dryskin", "Dry Skin");
        ABILITY_NAMES.put("ironfist", "Iron Fist");
        ABILITY_NAMES.put("innerfocus", "Inner Focus");
        ABILITY_NAMES.put("keeneye", "Keen Eye");
        ABILITY_NAMES.put("clearbody", "Clear Body");
        ABILITY_NAMES.put("whitesmoke", "White Smoke");
        ABILITY_NAMES.put("liquidooze", "Liquid Ooze");
        ABILITY_NAMES.put("rockhead", "Rock Head");
        ABILITY_NAMES.put("airlock", "Air Lock");
        ABILITY_NAMES.put("cloudnine", "Cloud Nine");
        ABILITY_NAMES.put("colorchange", "Color Change");
        ABILITY_NAMES.put("roughskin", "Rough Skin");
        ABILITY_NAMES.put("magicguard", "Magic Guard");
        ABILITY_NAMES.put("magicbounce", "Magic Bounce");
        ABILITY_NAMES.put("moldbreaker", "Mold Breaker");
        ABILITY_NAMES.put("multiscale", "Multiscale");
        ABILITY_NAMES.put("poisonpoint", "Poison Point");
        ABILITY_NAMES.put("poisontouch", "Poison Touch");
        ABILITY_NAMES.put("effectspore", "Effect Spore");
        ABILITY_NAMES.put("flamebody", "Flame Body");
        ABILITY_NAMES.put("staticshock", "Static");
        ABILITY_NAMES.put("magnetpull", "Magnet Pull");
        ABILITY_NAMES.put("shadowtag", "Shadow Tag");
        ABILITY_NAMES.put("arenatrap", "Arena Trap");
        ABILITY_NAMES.put("suctioncups", "Suction Cups");
        ABILITY_NAMES.put("stickyhold", "Sticky Hold");
        ABILITY_NAMES.put("hypercutter", "Hyper Cutter");
        ABILITY_NAMES.put("earlybird", "Early Bird");
        ABILITY_NAMES.put("vitalspirit", "Vital Spirit");
        ABILITY_NAMES.put("truant", "Truant");
        ABILITY_NAMES.put("slowstart", "Slow Start");
        ABILITY_NAMES.put("defiant", "Defiant");
        ABILITY_NAMES.put("competitive", "Competitive");
        ABILITY_NAMES.put("contrary", "Contrary");
        ABILITY_NAMES.put("unaware", "Unaware");
        ABILITY_NAMES.put("simple", "Simple");
        ABILITY_NAMES.put("technician", "Technician");
        ABILITY_NAMES.put("skilllink", "Skill Link");
        ABILITY_NAMES.put("tintedlens", "Tinted Lens");
        ABILITY_NAMES.put("solidrock", "Solid Rock");
        ABILITY_NAMES.put("filter", "Filter");
        ABILITY_NAMES.put("prismarmor", "Prism Armor");
        ABILITY_NAMES.put("furcoat", "Fur Coat");
        ABILITY_NAMES.put("icescales", "Ice Scales");
        ABILITY_NAMES.put("adaptability", "Adaptability");
        ABILITY_NAMES.put("download", "Download");
        ABILITY_NAMES.put("analytic", "Analytic");
        ABILITY_NAMES.put("sheerforce", "Sheer Force");
        ABILITY_NAMES.put("toughclaws", "Tough Claws");
        ABILITY_NAMES.put("strongjaw", "Strong Jaw");
        ABILITY_NAMES.put("megalauncher", "Mega Launcher");
        ABILITY_NAMES.put("parentalbond", "Parental Bond");
        ABILITY_NAMES.put("pixilate", "Pixilate");
        ABILITY_NAMES.put("refrigerate", "Refrigerate");
        ABILITY_NAMES.put("aerilate", "Aerilate");
        ABILITY_NAMES.put("galvanize", "Galvanize");
        ABILITY_NAMES.put("normalize", "Normalize");
        ABILITY_NAMES.put("protean", "Protean");
        ABILITY_NAMES.put("libero", "Libero");
        ABILITY_NAMES.put("beastboost", "Beast Boost");
        ABILITY_NAMES.put("soulheart", "Soul-Heart");
        ABILITY_NAMES.put("intrepidsword", "Intrepid Sword");
        ABILITY_NAMES.put("dauntlessshield", "Dauntless Shield");
        ABILITY_NAMES.put("gorillatactics", "Gorilla Tactics");
        ABILITY_NAMES.put("mirrorarmor", "Mirror Armor");
        ABILITY_NAMES.put("punkrock", "Punk Rock");
        ABILITY_NAMES.put("icebody", "Ice Body");
        ABILITY_NAMES.put("raindish", "Rain Dish");
        ABILITY_NAMES.put("solarpower", "Solar Power");
        ABILITY_NAMES.put("leafguard", "Leaf Guard");
        ABILITY_NAMES.put("flowergift", "Flower Gift");
        ABILITY_NAMES.put("forecast", "Forecast");
        ABILITY_NAMES.put("multitype", "Multitype");
        ABILITY_NAMES.put("rkssystem", "RKS System");
        ABILITY_NAMES.put("battlebond", "Battle Bond");
        ABILITY_NAMES.put("powerconstruct", "Power Construct");
        ABILITY_NAMES.put("schooling", "Schooling");
        ABILITY_NAMES.put("disguise", "Disguise");
        ABILITY_NAMES.put("watercompaction", "Water Compaction");
        ABILITY_NAMES.put("merciless", "Merciless");
        ABILITY_NAMES.put("stamina", "Stamina");
        ABILITY_NAMES.put("waterbubbble", "Water Bubble");
        ABILITY_NAMES.put("waterbubble", "Water Bubble");
        ABILITY_NAMES.put("steelworker", "Steelworker");
        ABILITY_NAMES.put("berserk", "Berserk");
        ABILITY_NAMES.put("longreach", "Long Reach");
        ABILITY_NAMES.put("liquidvoice", "Liquid Voice");
        ABILITY_NAMES.put("triage", "Triage");
        ABILITY_NAMES.put("surgesurfer", "Surge Surfer");
        ABILITY_NAMES.put("receiver", "Receiver");
        ABILITY_NAMES.put("powerofalchemy", "Power of Alchemy");
        ABILITY_NAMES.put("corrosion", "Corrosion");
        ABILITY_NAMES.put("comatose", "Comatose");
        ABILITY_NAMES.put("queenlymajesty", "Queenly Majesty");
        ABILITY_NAMES.put("innardsout", "Innards Out");
        ABILITY_NAMES.put("dancer", "Dancer");
        ABILITY_NAMES.put("battery", "Battery");
        ABILITY_NAMES.put("fluffy", "Fluffy");
        ABILITY_NAMES.put("dazzling", "Dazzling");
        ABILITY_NAMES.put("emergencyexit", "Emergency Exit");
        ABILITY_NAMES.put("wimpout", "Wimp Out");
        ABILITY_NAMES.put("steelyspirit", "Steely Spirit");
        ABILITY_NAMES.put("perishbody", "Perish Body");
        ABILITY_NAMES.put("wanderingspirit", "Wandering Spirit");
        ABILITY_NAMES.put("screencleaner", "Screen Cleaner");
        ABILITY_NAMES.put("propellertail", "Propeller Tail");
        ABILITY_NAMES.put("stalwart", "Stalwart");
        ABILITY_NAMES.put("steamengine", "Steam Engine");
        ABILITY_NAMES.put("cottondown", "Cotton Down");
        ABILITY_NAMES.put("gulpmissile", "Gulp Missile");
        ABILITY_NAMES.put("hungerswitch", "Hunger Switch");
        ABILITY_NAMES.put("quickdraw", "Quick Draw");
        ABILITY_NAMES.put("unseenfist", "Unseen Fist");
        ABILITY_NAMES.put("curiousmedicine", "Curious Medicine");
        ABILITY_NAMES.put("transistor", "Transistor");
        ABILITY_NAMES.put("dragonsmaw", "Dragon's Maw");
        ABILITY_NAMES.put("chillingneigh", "Chilling Neigh");
        ABILITY_NAMES.put("grimneigh", "Grim Neigh");
        ABILITY_NAMES.put("asoneglastrier", "As One");
        ABILITY_NAMES.put("asonespectrier", "As One");
        ABILITY_NAMES.put("lingeringaroma", "Lingering Aroma");
        ABILITY_NAMES.put("seedsower", "Seed Sower");
        ABILITY_NAMES.put("thermalexchange", "Thermal Exchange");
        ABILITY_NAMES.put("angershell", "Anger Shell");
        ABILITY_NAMES.put("purifyingsalt", "Purifying Salt");
        ABILITY_NAMES.put("wellbakedbody", "Well-Baked Body");
        ABILITY_NAMES.put("windrider", "Wind Rider");
        ABILITY_NAMES.put("guarddog", "Guard Dog");
        ABILITY_NAMES.put("rockypayload", "Rocky Payload");
        ABILITY_NAMES.put("windpower", "Wind Power");
        ABILITY_NAMES.put("zerotohero", "Zero to Hero");
        ABILITY_NAMES.put("commander", "Commander");
        ABILITY_NAMES.put("electromorphosis", "Electromorphosis");
        ABILITY_NAMES.put("protosynthesis", "Protosynthesis");
        ABILITY_NAMES.put("quarkdrive", "Quark Drive");
        ABILITY_NAMES.put("goodasgold", "Good as Gold");
        ABILITY_NAMES.put("vesselofruin", "Vessel of Ruin");
        ABILITY_NAMES.put("swordofruin", "Sword of Ruin");
        ABILITY_NAMES.put("tabletsofruin", "Tablets of Ruin");
        ABILITY_NAMES.put("beadsofruin", "Beads of Ruin");
        ABILITY_NAMES.put("orichalcumpulse", "Orichalcum Pulse");
        ABILITY_NAMES.put("hadronengine", "Hadron Engine");
        ABILITY_NAMES.put("opportunist", "Opportunist");
        ABILITY_NAMES.put("cudchew", "Cud Chew");
        ABILITY_NAMES.put("sharpness", "Sharpness");
        ABILITY_NAMES.put("supremeoverlord", "Supreme Overlord");
        ABILITY_NAMES.put("costar", "Costar");
        ABILITY_NAMES.put("toxicdebris", "Toxic Debris");
        ABILITY_NAMES.put("armortail", "Armor Tail");
        ABILITY_NAMES.put("eartheater", "Earth Eater");
        ABILITY_NAMES.put("myceliummight", "Mycelium Might");
        ABILITY_NAMES.put("mindseye", "Mind's Eye");
        ABILITY_NAMES.put("supersweetsyrup", "Supersweet Syrup");
        ABILITY_NAMES.put("hospitality", "Hospitality");
        ABILITY_NAMES.put("toxicchain", "Toxic Chain");
        ABILITY_NAMES.put("embodyaspect", "Embody Aspect");
        ABILITY_NAMES.put("terashift", "Tera Shift");
        ABILITY_NAMES.put("terashell", "Tera Shell");
        ABILITY_NAMES.put("teraformzero", "Teraform Zero");
        ABILITY_NAMES.put("poisonpuppeteer", "Poison Puppeteer");
    }

    /**
     * Returns a display name for an ability id, and null or empty input unchanged. The input is
     * lowercased, spaces and hyphens are stripped, and the result is looked up, so "Flash-Fire"
     * and "flash fire" both give "Flash Fire". An unknown key only has its first character
     * uppercased and the rest lowercased, with spaces kept: "ZEN MODE" gives "Zen mode".
     */
    private String formatAbilityName(String ability) {
        if (ability == null || ability.isEmpty()) return ability;

        // Check if we have a known name
        String key = ability.toLowerCase().replace(" ", "").replace("-", "");
        if (ABILITY_NAMES.containsKey(key)) {
            return ABILITY_NAMES.get(key);
        }

        // Fallback: Capitalize first letter
        return Character.toUpperCase(ability.charAt(0)) + ability.substring(1).toLowerCase();
    }

    /**
     * Computes no geometry; init does that when the screen is shown. render draws its own title
     * text from cloneName and the team size rather than this component.
     */
    public TeamViewScreen(Screen parent, String cloneName, List<TeamInfoPacket.PokemonSummary> team, int entityId) {
        super(Component.translatable("gui.cobblemon-secret-base-trainer.team.title"));
        this.parent = parent;
        this.cloneName = cloneName;
        this.team = team;
        this.entityId = entityId;
    }

    /**
     * Updates the team data.
     */
    public void updateTeam(List<TeamInfoPacket.PokemonSummary> newTeam) {
        // Only the vertical geometry depends on the team, so panelX and panelWidth stay as init
        // set them. Example: going from 6 to 3 Pokémon shrinks panelHeight from 300 to 192. On a
        // 480-high screen, panelY then moves from 90 to 144.
        this.team = newTeam;
        // Recalculate panel size
        this.panelHeight = 44 + team.size() * 36 + 40;
        // Uses the screen height from the last init. refreshWidgets then rebuilds either the
        // normal buttons at the new btnY or, if the save dialog is open, the dialog widgets, with
        // the name field reset to its default.
        this.panelY = (height - panelHeight) / 2;
        // Rebuild the buttons at the new panel position
        refreshWidgets();
    }

    /**
     * With entityId -1, the dialog's Save never sends a request; it only closes the dialog.
     */
    public TeamViewScreen(Screen parent, String cloneName, List<TeamInfoPacket.PokemonSummary> team) {
        this(parent, cloneName, team, -1);
    }

    @Override
    protected void init() {
        super.init();

        // Calculate panel size based on team
        this.panelWidth = 240;
        // With 6 Pokémon this is 44 + 216 + 40 = 300. An empty team still gets an 84-pixel panel
        // holding the header and the buttons.
        this.panelHeight = 44 + team.size() * 36 + 40; // header and padding (44) + slots (36) + bottom (40)
        // Integer division centres the panel: a 427-wide screen gives (427 - 240) / 2 = 93.
        this.panelX = (width - panelWidth) / 2;
        this.panelY = (height - panelHeight) / 2;

        // A rebuild (a resize) while the save dialog is open builds the dialog's field (with its
        // default name) and buttons again, not the normal buttons.
        if (showingSaveDialog) {
            // refreshWidgets clears the widget list first, so the dialog set replaces the normal
            // buttons instead of being added beside them.
            refreshWidgets();
            return;
        }

        // Buttons at bottom
        int btnWidth = 56;
        // The 14-tall buttons end 22 pixels above the panel bottom. With n Pokémon, the slots end
        // at panelY + 26 + 36n and the buttons start at panelY + 48 + 36n, leaving a 22-pixel gap.
        int btnY = panelY + panelHeight - 36;
        int spacing = 6;
        // 3 × 56 + 2 × 6 = 180, so startX = panelX + (240 - 180) / 2 = panelX + 30 centres the
        // row.
        int totalBtnWidth = btnWidth * 3 + spacing * 2;
        int startX = panelX + (panelWidth - totalBtnWidth) / 2;

        // Save button
        addRenderableWidget(new CobblemonStyledButton(startX, btnY, btnWidth, 14,
            Component.literal("Save"),
            button -> showSaveDialog()));

        // Close button
        addRenderableWidget(new CobblemonStyledButton(startX + btnWidth + spacing, btnY, btnWidth, 14,
            Component.translatable("gui.cobblemon-secret-base-trainer.team.close"),
            button -> onClose()));

        // Load button
        addRenderableWidget(new CobblemonStyledButton(startX + (btnWidth + spacing) * 2, btnY, btnWidth, 14,
            Component.literal("Load"),
            button -> openLoadScreen()));
    }

    /**
     * The flag is set before the rebuild because refreshWidgets picks its branch from it.
     */
    private void showSaveDialog() {
        this.showingSaveDialog = true;
        refreshWidgets();
    }

    /**
     * Clears every widget and builds one of two sets. The else branch repeats init's button layout
     * exactly, so any change to button positions or sizes must be made in both places.
     */
    private void refreshWidgets() {
        // Clear all widgets and re-init
        clearWidgets();

        if (showingSaveDialog) {
            // Add save dialog widgets
            int dialogWidth = 200;
            // The field at dialogY + 25 and the 16-tall buttons at dialogY + 48 both fit inside
            // the 70-pixel height. Two 85-wide buttons at offsets 10 and 105 leave 10-pixel
            // margins and a 10-pixel gap across the 200 width.
            int dialogHeight = 70;
            // The dialog is centred on the screen, not the panel. render repeats these 200 × 70
            // numbers to draw its frame, so the two must stay equal.
            int dialogX = (width - dialogWidth) / 2;
            int dialogY = (height - dialogHeight) / 2;

            // Name input field
            saveNameField = new EditBox(font, dialogX + 10, dialogY + 25, dialogWidth - 20, 16,
                Component.literal("Team Name"));
            saveNameField.setMaxLength(32);
            saveNameField.setHint(Component.literal("Enter team name..."));
            // The default name is set on every rebuild, so text typed before a resize or an
            // updateTeam call is replaced by it.
            saveNameField.setValue(cloneName + "'s Team");
            addRenderableWidget(saveNameField);

            // Save button in dialog
            addRenderableWidget(new CobblemonStyledButton(dialogX + 10, dialogY + 48, 85, 16,
                Component.literal("Save"),
                button -> {
                    // Trimming means a name of only spaces counts as empty and sends nothing.
                    String teamName = saveNameField.getValue().trim();
                    // If either check fails, no request is sent, yet the dialog still closes
                    // through the steps below.
                    if (!teamName.isEmpty() && entityId >= 0) {
                        // Request full team data from the server for the pending save
                        FullTeamDataHandler.setPendingSave(teamName, team);
                        // The pending name and current team list are recorded before the request
                        // goes out, so they are already in place when any reply to it is handled.
                        NetworkHelper.sendToServer(new RequestFullTeamPacket(entityId));
                    }
                    // The dialog closes on every click, whether or not a request was sent, and the
                    // rebuild restores the normal buttons.
                    showingSaveDialog = false;
                    refreshWidgets();
                }));

            // Cancel button in dialog
            addRenderableWidget(new CobblemonStyledButton(dialogX + dialogWidth - 95, dialogY + 48, 85, 16,
                Component.literal("Cancel"),
                button -> {
                    // Cancel stores nothing; the typed name is dropped along with the field on the
                    // rebuild.
                    showingSaveDialog = false;
                    refreshWidgets();
                }));
        } else {
            // Re-add normal buttons
            int btnWidth = 56;
            int btnY = panelY + panelHeight - 36;
            int spacing = 6;
            int totalBtnWidth = btnWidth * 3 + spacing * 2;
            int startX = panelX + (panelWidth - totalBtnWidth) / 2;

            // These three buttons must keep the positions, sizes and actions init gives them.
            addRenderableWidget(new CobblemonStyledButton(startX, btnY, btnWidth, 14,
                Component.literal("Save"),
                button -> showSaveDialog()));

            addRenderableWidget(new CobblemonStyledButton(startX + btnWidth + spacing, btnY, btnWidth, 14,
                Component.translatable("gui.cobblemon-secret-base-trainer.team.close"),
                button -> onClose()));

            addRenderableWidget(new CobblemonStyledButton(startX + (btnWidth + spacing) * 2, btnY, btnWidth, 14,
                Component.literal("Load"),
                button -> openLoadScreen()));
        }
    }

    private void openLoadScreen() {
        // minecraft is only set once the screen has been initialised, so an earlier call does
        // nothing.
        if (minecraft != null) {
            // Passes this screen and the entity id, which may be -1, to the load screen.
            minecraft.setScreen(new LoadTeamScreen(this, entityId));
        }
    }

    /**
     * Draws back to front: overlay, panel, border, header, title, slots, then the dialog frame.
     * super.render comes last so the widgets land on top of everything painted here.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dark overlay
        graphics.fill(0, 0, width, height, color(0, 0, 0, 180));

        // Main panel
        graphics.fill(panelX, panelY, panelX + panelWidth, panelY + panelHeight, PANEL_BG);

        // Border
        graphics.fill(panelX, panelY, panelX + panelWidth, panelY + 1, SLOT_BORDER);
        // Each edge is a one-pixel strip; the top, bottom, left and right strips overlap at the
        // corners.
        graphics.fill(panelX, panelY + panelHeight - 1, panelX + panelWidth, panelY + panelHeight, SLOT_BORDER);
        graphics.fill(panelX, panelY, panelX + 1, panelY + panelHeight, SLOT_BORDER);
        graphics.fill(panelX + panelWidth - 1, panelY, panelX + panelWidth, panelY + panelHeight, SLOT_BORDER);

        // Header
        graphics.fill(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + 24, HEADER_BG);

        // Title
        String title = cloneName + "'s Team (" + team.size() + ")";
        graphics.drawString(font, title, panelX + (panelWidth - font.width(title)) / 2, panelY + 8, TEXT_PRIMARY, true);

        // Draw Pokemon slots
        int slotY = panelY + 24 + 4;
        // Slots are 34 tall on a 36 stride, leaving a 2-pixel gap. The first starts at panelY +
        // 28, 4 pixels below the 24-pixel header.
        for (int i = 0; i < team.size(); i++) {
            // Slot numbers shown are 1-based. The 6-pixel inset on each side gives slots 240 - 12
            // = 228 pixels wide.
            drawPokemonSlot(graphics, panelX + 6, slotY, panelWidth - 12, team.get(i), i + 1);
            slotY += 36;
        }

        // Draw save dialog if showing
        if (showingSaveDialog) {
            // Dim the background
            graphics.fill(0, 0, width, height, color(0, 0, 0, 120));

            // Must equal the dialog numbers in refreshWidgets, or the frame and the field and
            // buttons drift apart.
            int dialogWidth = 200;
            int dialogHeight = 70;
            int dialogX = (width - dialogWidth) / 2;
            int dialogY = (height - dialogHeight) / 2;

            // Dialog background
            graphics.fill(dialogX, dialogY, dialogX + dialogWidth, dialogY + dialogHeight, PANEL_BG);
            graphics.fill(dialogX, dialogY, dialogX + dialogWidth, dialogY + 1, SLOT_BORDER);
            graphics.fill(dialogX, dialogY + dialogHeight - 1, dialogX + dialogWidth, dialogY + dialogHeight, SLOT_BORDER);
            graphics.fill(dialogX, dialogY, dialogX + 1, dialogY + dialogHeight, SLOT_BORDER);
            graphics.fill(dialogX + dialogWidth - 1, dialogY, dialogX + dialogWidth, dialogY + dialogHeight, SLOT_BORDER);

            // Dialog title
            String dialogTitle = "Save Team";
            graphics.drawString(font, dialogTitle, dialogX + (dialogWidth - font.width(dialogTitle)) / 2, dialogY + 8, TEXT_PRIMARY, true);
        }

        // The widgets are drawn after the dim fill, so the dialog's field and buttons are not
        // darkened by it.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Lays out three rows at y + 3, y + 13 and y + 23 inside a 34-tall box. Nickname, ability,
     * secondary type and held item are treated as absent when empty, so the record's strings are
     * expected to be non-null.
     */
    private void drawPokemonSlot(GuiGraphics graphics, int x, int y, int width, TeamInfoPacket.PokemonSummary pokemon, int slot) {
        graphics.fill(x, y, x + width, y + 34, SLOT_BG);
        graphics.fill(x, y, x + width, y + 1, SLOT_BORDER);

        // Slot number and name
        graphics.drawString(font, "#" + slot, x + 3, y + 3, TEXT_DIM, false);

        // Show nickname if available, otherwise species
        String displayName = pokemon.nickname().isEmpty() ? pokemon.species() : pokemon.nickname();
        // The name starts at x + 20, leaving room for a slot number such as "#6" at x + 3.
        graphics.drawString(font, displayName, x + 20, y + 3, TEXT_PRIMARY, false);

        // The species appears in parentheses after the name only when a nickname took its place.
        if (!pokemon.nickname().isEmpty()) {
            // The species starts 4 pixels after the end of the name, measured from the name's
            // start at x + 20.
            graphics.drawString(font, "(" + pokemon.species() + ")", x + 24 + font.width(displayName), y + 3, TEXT_DIM, false);
        }

        // Level
        String levelText = "Lv." + pokemon.level();
        // Right-aligned with a 3-pixel inset, so longer levels grow to the left.
        graphics.drawString(font, levelText, x + width - font.width(levelText) - 3, y + 3, ACCENT_COLOR, false);

        // Ability
        if (!pokemon.ability().isEmpty()) {
            String abilityText = "Ability: " + formatAbilityName(pokemon.ability());
            graphics.drawString(font, abilityText, x + 3, y + 13, TEXT_SECONDARY, false);
        }

        // Types (colored boxes) - aligned left
        int typeY = y + 23;
        // The primary type box is drawn even when the type is empty, leaving a bare 4-pixel box.
        // The type is lowercased for the colour lookup and uppercased for its label.
        int typeX = x + 3;

        // Primary type
        int primaryColor = TYPE_COLORS.getOrDefault(pokemon.primaryType().toLowerCase(), TEXT_SECONDARY);
        String primaryText = pokemon.primaryType().toUpperCase();
        // Adding 4 pixels with the label at +2 gives 2 pixels of padding on each side. The 10-tall
        // box ends at y + 33, inside the slot. A 20-pixel label gives a 24-pixel box, and the
        // secondary box then starts at x + 3 + 24 + 3 = x + 30.
        int primaryWidth = font.width(primaryText) + 4;
        graphics.fill(typeX, typeY, typeX + primaryWidth, typeY + 10, primaryColor);
        // Labels are white whatever the box colour.
        graphics.drawString(font, primaryText, typeX + 2, typeY + 1, 0xFFFFFFFF, false);
        typeX += primaryWidth + 3;

        // Secondary type (if exists)
        if (!pokemon.secondaryType().isEmpty()) {
            // Uses the same lookup and fallback as the primary type, placed at the typeX advanced
            // past the primary box.
            int secondaryColor = TYPE_COLORS.getOrDefault(pokemon.secondaryType().toLowerCase(), TEXT_SECONDARY);
            String secondaryText = pokemon.secondaryType().toUpperCase();
            int secondaryWidth = font.width(secondaryText) + 4;
            graphics.fill(typeX, typeY, typeX + secondaryWidth, typeY + 10, secondaryColor);
            graphics.drawString(font, secondaryText, typeX + 2, typeY + 1, 0xFFFFFFFF, false);
        }

        // Item (if exists) - shown on the right side
        if (!pokemon.heldItem().isEmpty()) {
            String itemText = pokemon.heldItem();
            // Right-aligned on the type row with the same 3-pixel inset as the level text.
            graphics.drawString(font, itemText, x + width - font.width(itemText) - 3, typeY + 1, TEXT_SECONDARY, false);
        }
    }

    @Override
    public void onClose() {
        // Returns to the parent screen; a null parent closes the GUI.
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    /**
     * Screen.render paints the default background before its widgets. Because render calls
     * super.render last, leaving this empty stops that background from covering the panel already
     * drawn.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // No default background; render draws its own overlay
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while this screen is open.
        return false;
    }
}
