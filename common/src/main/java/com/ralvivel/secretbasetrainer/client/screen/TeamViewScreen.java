/*
 * Draws a read-only, centered panel that lists a clone's team, with one 48-pixel card per
 * PokemonSummary and a single close button. The constructor stores the parent screen, the name and
 * the list. method_25426 sizes and centers the panel from the team count and registers the button.
 * method_25394 then paints the overlay, panel and header each frame and calls drawPokemonSlot for
 * each entry. Two static tables feed the cards: TYPE_COLORS gives badge colors, and ABILITY_NAMES,
 * read through formatAbilityName, turns normalized ability keys into display text.
 */
package com.ralvivel.secretbasetrainer.client.screen;

import com.ralvivel.secretbasetrainer.network.TeamInfoPacket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Screen for viewing a clone's team.
 * Shows Pokemon slots with full info panel including level, types, ability, etc.
 */
@Environment(EnvType.CLIENT)
public class TeamViewScreen extends class_437 {

    // Color scheme
    private static final int PANEL_BG = color(30, 34, 42, 240);
    /**
     * All colors are packed by color() as ARGB, and alpha comes last in its arguments. PANEL_BG,
     * the line above, uses alpha 240, so the panel is slightly see-through, while the remaining
     * constants use 255 and are fully opaque.
     */
    private static final int HEADER_BG = color(40, 45, 55, 255);
    private static final int SLOT_BG = color(50, 55, 65, 255);
    private static final int SLOT_BORDER = color(70, 75, 88, 255);
    private static final int TEXT_PRIMARY = color(240, 242, 250, 255);
    private static final int TEXT_SECONDARY = color(180, 185, 200, 255);
    private static final int TEXT_DIM = color(140, 145, 160, 255);
    private static final int ACCENT_COLOR = color(100, 150, 220, 255);

    // Type badge colors
    private static final Map<String, Integer> TYPE_COLORS = new HashMap<>();
    static {
        // The 18 keys are lowercase because drawPokemonSlot lowercases the type before the lookup.
        // A type missing from this map is not an error: getOrDefault paints its badge in
        // TEXT_SECONDARY instead.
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
     * Packs four channels into one int as 0xAARRGGBB. For example, color(0, 0, 0, 180) gives
     * 0xB4000000, which is a negative int once alpha is 128 or more; that is expected. Each
     * channel must stay within 0 to 255, or its bits spill into the neighbouring channel.
     */
    private static int color(int r, int g, int b, int a) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Kept only so that method_25419 can pass it to field_22787.method_1507 when this screen
     * closes.
     */
    private final class_437 parent;
    private final String cloneName;
    /**
     * The list is stored as given, so it must be non-null. Every summary needs non-null nickname,
     * species, type, ability and heldItem strings, because drawPokemonSlot calls isEmpty or
     * toLowerCase on them without checks.
     */
    private final List<TeamInfoPacket.PokemonSummary> team;

    /**
     * Set in method_25426 and only read afterwards, so layout must run before the first draw. The
     * height is fixed at that moment, while method_25394 reads team.size() each frame.
     */
    private int panelX, panelY, panelWidth, panelHeight;

    /**
     * Does no layout work, because the screen size is not used until method_25426 runs.
     */
    public TeamViewScreen(class_437 parent, String cloneName, List<TeamInfoPacket.PokemonSummary> team) {
        // The title is a translation key, but the heading painted in method_25394 is built from
        // cloneName instead.
        super(class_2561.method_43471("gui.cobblemon-secret-base-trainer.team.title"));
        this.parent = parent;
        this.cloneName = cloneName;
        this.team = team;
    }

    /**
     * Computes the panel geometry from the current team size and adds the close button, whose
     * lambda routes to method_25419.
     */
    @Override
    protected void method_25426() {
        super.method_25426();

        panelWidth = 280;
        // Sixty pixels cover the header and the 38-pixel offset where slots start, 52 per slot
        // holds a 48-pixel card plus a 4-pixel gap, and 30 leaves room for the button. For six
        // members: 60 + 312 + 30 = 402.
        panelHeight = 60 + team.size() * 52 + 30; // Header + slots + close button area
        panelX = (this.field_22789 - panelWidth) / 2;
        // Centering example: a width of 854 gives panelX = (854 - 280) / 2 = 287. The close button
        // is placed from these values: it is 80 wide, centered horizontally, and sits 26 pixels
        // above the panel bottom with a height of 20, which leaves a 6-pixel margin.
        panelY = (this.field_22790 - panelHeight) / 2;

        // Close button
        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.cobblemon-secret-base-trainer.team.close"),
                btn -> method_25419()
        ).method_46434(panelX + panelWidth / 2 - 40, panelY + panelHeight - 26, 80, 20).method_46431());
    }

    /**
     * Paints back to front: first the dark full-screen fill, then the panel, its 2-pixel border
     * and the 30-pixel header, then the centered title and count, and then the cards. Later fills
     * cover earlier ones, so this order decides what is visible.
     */
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Background overlay
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, color(0, 0, 0, 180));

        // Main panel background
        graphics.method_25294(panelX, panelY, panelX + panelWidth, panelY + panelHeight, PANEL_BG);

        // Panel border
        graphics.method_25294(panelX, panelY, panelX + panelWidth, panelY + 2, SLOT_BORDER);
        // These three fills are the bottom, left and right edges. Together with the top fill above
        // they frame the panel with a 2-pixel ring drawn over PANEL_BG.
        graphics.method_25294(panelX, panelY + panelHeight - 2, panelX + panelWidth, panelY + panelHeight, SLOT_BORDER);
        graphics.method_25294(panelX, panelY, panelX + 2, panelY + panelHeight, SLOT_BORDER);
        graphics.method_25294(panelX + panelWidth - 2, panelY, panelX + panelWidth, panelY + panelHeight, SLOT_BORDER);

        // Header
        graphics.method_25294(panelX + 2, panelY + 2, panelX + panelWidth - 2, panelY + 32, HEADER_BG);

        // Title with trainer name
        String title = cloneName + "'s Team";
        // The title is centered by measuring its pixel width. For example, a 100-pixel title gets
        // an offset of (280 - 100) / 2 = 90 from panelX. The count line below is centered the same
        // way.
        int titleWidth = field_22793.method_1727(title);
        graphics.method_51433(field_22793, title, panelX + (panelWidth - titleWidth) / 2, panelY + 8, TEXT_PRIMARY, true);

        // Pokemon count
        String countText = team.size() + " Pokémon";
        int countWidth = field_22793.method_1727(countText);
        graphics.method_51433(field_22793, countText, panelX + (panelWidth - countWidth) / 2, panelY + 20, TEXT_SECONDARY, false);

        // Draw team slots
        int slotY = panelY + 38;
        // Cards are inset 10 pixels on each side, making them 260 wide, and step down 52 pixels
        // from panelY + 38. Slot numbers shown to the user start at 1, not 0.
        for (int i = 0; i < team.size(); i++) {
            drawPokemonSlot(graphics, panelX + 10, slotY, panelWidth - 20, team.get(i), i + 1);
            slotY += 52;
        }

        // Called after all panel drawing so that anything the superclass paints lands on top of
        // the panel rather than under it.
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Lays out one card in three text rows at y + 4, y + 16 and y + 28. The first row holds the
     * slot number, the name and the right-aligned level. The second holds the ability. The third
     * holds the type badges on the left and the held item on the right. Nothing is clipped, so
     * long strings can run into neighbouring elements.
     */
    private void drawPokemonSlot(class_332 graphics, int x, int y, int width, TeamInfoPacket.PokemonSummary pokemon, int slot) {
        // Slot background
        graphics.method_25294(x, y, x + width, y + 48, SLOT_BG);

        // Slot border
        graphics.method_25294(x, y, x + width, y + 1, SLOT_BORDER);
        // The top and bottom 1-pixel lines mark the card edges; there are no side lines.
        graphics.method_25294(x, y + 47, x + width, y + 48, SLOT_BORDER);

        // Slot number
        graphics.method_51433(field_22793, "#" + slot, x + 4, y + 4, TEXT_DIM, false);

        // Nickname or species name
        String displayName = pokemon.nickname().isEmpty() ? pokemon.species() : pokemon.nickname();
        // The name starts at x + 24 to leave room for the slot number. An empty nickname means the
        // species is shown on its own.
        graphics.method_51433(field_22793, displayName, x + 24, y + 4, TEXT_PRIMARY, false);

        // Level (on right)
        String levelText = "Lv. " + pokemon.level();
        int levelWidth = field_22793.method_1727(levelText);
        // Right-aligned with a 4-pixel margin by subtracting the measured width. For example, "Lv.
        // 50" at 30 pixels starts at x + 226 when the width is 260.
        graphics.method_51433(field_22793, levelText, x + width - levelWidth - 4, y + 4, ACCENT_COLOR, false);

        // Species name (if nickname shown)
        if (!pokemon.nickname().isEmpty()) {
            // The species appears in parentheses after the name only when a nickname took its
            // place on the first line; the second line is the ability's.
            graphics.method_51433(field_22793, "(" + pokemon.species() + ")", x + 28 + field_22793.method_1727(displayName), y + 4, TEXT_DIM, false);
        }

        // Type badges
        int typeY = y + 28;
        // typeX moves right as badges are placed, so the secondary badge starts wherever the
        // primary one ends.
        int typeX = x + 4;

        // Primary type
        int primaryColor = TYPE_COLORS.getOrDefault(pokemon.primaryType().toLowerCase(), TEXT_SECONDARY);
        // The color lookup uses the lowercase form and the label uses the uppercase form, so
        // "Fire" and "FIRE" get the same color and text. An empty primary type still produces a
        // blank badge 6 pixels wide.
        String primaryText = pokemon.primaryType().toUpperCase();
        // Six extra pixels give 3 pixels of padding on each side, matching the typeX + 3 text
        // offset. The badge is 12 tall with the text 2 pixels down.
        int primaryWidth = field_22793.method_1727(primaryText) + 6;
        graphics.method_25294(typeX, typeY, typeX + primaryWidth, typeY + 12, primaryColor);
        graphics.method_51433(field_22793, primaryText, typeX + 3, typeY + 2, 0xFFFFFFFF, false);
        // Adds a 4-pixel gap after the badge. For example, a 20-pixel label makes a 26-pixel
        // badge, so the secondary badge starts at x + 34.
        typeX += primaryWidth + 4;

        // Secondary type
        if (!pokemon.secondaryType().isEmpty()) {
            // Built exactly like the primary badge, and skipped entirely when the secondary type
            // is an empty string.
            int secondaryColor = TYPE_COLORS.getOrDefault(pokemon.secondaryType().toLowerCase(), TEXT_SECONDARY);
            String secondaryText = pokemon.secondaryType().toUpperCase();
            int secondaryWidth = field_22793.method_1727(secondaryText) + 6;
            graphics.method_25294(typeX, typeY, typeX + secondaryWidth, typeY + 12, secondaryColor);
            graphics.method_51433(field_22793, secondaryText, typeX + 3, typeY + 2, 0xFFFFFFFF, false);
        }

        // Ability and Held Item
        if (!pokemon.ability().isEmpty()) {
            // The ability goes through formatAbilityName for a display form. When it is empty, the
            // whole second row stays blank.
            String abilityText = "Ability: " + formatAbilityName(pokemon.ability());
            graphics.method_51433(field_22793, abilityText, x + 4, y + 16, TEXT_SECONDARY, false);
        }

        if (!pokemon.heldItem().isEmpty()) {
            String itemText = "Held Item: " + pokemon.heldItem();
            // The held item is shown exactly as received, with no formatting, and right-aligned
            // with a 4-pixel margin on the same row as the type badges.
            graphics.method_51433(field_22793, itemText, x + width - field_22793.method_1727(itemText) - 4, y + 28, TEXT_SECONDARY, false);
        }
    }

    /**
     * Passes the stored parent to method_1507 of field_22787 and does nothing when field_22787 is
     * null. The close button's lambda also ends here.
     */
    @Override
    public void method_25419() {
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    /**
     * The empty body relies on the 180-alpha full-screen fill at the start of method_25394 to
     * darken whatever lies behind the panel.
     */
    public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
        // Skip the default background
    }

    /**
     * Returns a fixed false no matter what the screen holds.
     */
    public boolean method_25421() {
        return false;
    }

    /**
     * Keys must be lowercase with no spaces or dashes, because formatAbilityName strips those
     * before the lookup; a key in any other form never matches. Several keys may share one display
     * name, as the two "As One" entries below do.
     */
    private static final Map<String, String> ABILITY_NAMES = new HashMap<>();

    static {
        // Display names for normalized ability keys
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
        // Two distinct keys are given the same display text, so the map is not reversible.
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
     * Resolves a display name in two steps: an exact lookup of the normalized key in
     * ABILITY_NAMES, then a simple capitalization of the raw input. For example, "Speed-Boost"
     * normalizes to "speedboost" and returns "Speed Boost". Null or empty input is returned
     * unchanged.
     */
    private String formatAbilityName(String ability) {
        // The early return keeps charAt(0) in the fallback from being reached with an empty
        // string.
        if (ability == null || ability.isEmpty()) return ability;

        // Normalize key: lowercase and remove spaces/dashes
        String key = ability.toLowerCase().replace(" ", "").replace("-", "");

        // Check map first
        if (ABILITY_NAMES.containsKey(key)) {
            // When the map misses, the fallback below works on the raw input, not the normalized
            // key. It uppercases the first character and lowercases the rest, so "quick feet"
            // becomes "Quick feet" and "SAND_FORCE" becomes "Sand_force", with spaces, dashes and
            // underscores kept.
            return ABILITY_NAMES.get(key);
        }

        // Fallback: Capitalize first letter
        return Character.toUpperCase(ability.charAt(0)) + ability.substring(1).toLowerCase();
    }
}
