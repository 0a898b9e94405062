/*
 * Lets the player pick one of the saved teams held by SavedTeamsManager and load it onto a clone
 * entity, or delete one from the list. The list is read once in the constructor and read again
 * after each delete. render draws up to six rows from scrollOffset and records which team is under
 * the cursor in hoveredSlot. mouseClicked then acts on that recorded team: it either deletes it or
 * sends a LoadTeamPacket and returns to the parent screen. The click geometry in mouseClicked
 * repeats the layout used by drawTeamSlot, so the two must change together.
 */
package com.ralvivel.secretbasetrainer.client.screen;

import com.ralvivel.secretbasetrainer.client.SavedTeamsManager;
import com.ralvivel.secretbasetrainer.network.LoadTeamPacket;
import com.ralvivel.secretbasetrainer.platform.NetworkHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Screen for selecting a saved team to load onto the clone
 */
@Environment(EnvType.CLIENT)
public class LoadTeamScreen extends Screen {
    
    private static final int PANEL_BG = color(20, 25, 35, 240);
    private static final int HEADER_BG = color(30, 40, 60, 255);
    private static final int SLOT_BG = color(25, 32, 45, 255);
    private static final int SLOT_HOVER = color(35, 50, 75, 255);
    private static final int SLOT_BORDER = color(50, 70, 110, 255);
    private static final int TEXT_PRIMARY = color(255, 255, 255, 255);
    private static final int TEXT_SECONDARY = color(200, 220, 240, 255);
    private static final int TEXT_DIM = color(140, 160, 180, 255);
    private static final int ACCENT_COLOR = color(120, 180, 255, 255);
    private static final int DELETE_COLOR = color(255, 100, 120, 255);
    
    /**
     * Packs the four channels as ARGB, so color(0, 0, 0, 180) gives 0xB4000000; any alpha of 128
     * or more sets the sign bit, and the negative int is still a valid ARGB colour for fill and
     * drawString.
     */
    private static int color(int r, int g, int b, int a) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
    
    private final Screen parent;
    /**
     * The id of the clone entity, passed on unchanged in the LoadTeamPacket.
     */
    private final int entityId;
    /**
     * Replaced with a fresh list from SavedTeamsManager after each delete, so indexes into it are
     * only valid until then.
     */
    private List<SavedTeamsManager.SavedTeam> savedTeams;
    
    private int panelX, panelY;
    private int panelWidth, panelHeight;
    /**
     * Index of the first team shown; mouseScrolled keeps it between 0 and size minus MAX_VISIBLE.
     */
    private int scrollOffset = 0;
    /**
     * Holds an index into savedTeams rather than a visible row number, or -1 when the cursor is
     * over no row.
     */
    private int hoveredSlot = -1;
    
    private static final int SLOT_HEIGHT = 32;
    private static final int MAX_VISIBLE = 6;
    
    public LoadTeamScreen(Screen parent, int entityId) {
        super(Component.translatable("gui.cobblemon-secret-base-trainer.load_team.title"));
        this.parent = parent;
        this.entityId = entityId;
        this.savedTeams = SavedTeamsManager.getSavedTeams();
    }
    
    @Override
    protected void init() {
        super.init();
        
        panelWidth = 260;
        // Header and top gap take 44 pixels, each row 32 and the Cancel strip 24, so 3 teams give
        // 164 and 10 teams are capped at six rows for 260.
        panelHeight = 44 + Math.min(savedTeams.size(), MAX_VISIBLE) * SLOT_HEIGHT + 24;
        if (savedTeams.isEmpty()) {
            panelHeight = 100;
        }
        
        // Centres the panel; because this runs in init, the panel is re-centred whenever the
        // window is resized.
        panelX = (this.width - panelWidth) / 2;
        panelY = (this.height - panelHeight) / 2;
        
        // Cancel button
        this.addRenderableWidget(new CobblemonStyledButton(
            panelX + panelWidth / 2 - 35, panelY + panelHeight - 20, 70, 16,
            Component.translatable("gui.cobblemon-secret-base-trainer.load_team.cancel"),
            button -> onClose()
        ));
    }
    
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dark overlay
        graphics.fill(0, 0, this.width, this.height, color(0, 0, 0, 180));
        
        // Panel with border
        graphics.fill(panelX, panelY, panelX + panelWidth, panelY + panelHeight, PANEL_BG);
        graphics.fill(panelX, panelY, panelX + panelWidth, panelY + 1, SLOT_BORDER);
        graphics.fill(panelX, panelY + panelHeight - 1, panelX + panelWidth, panelY + panelHeight, SLOT_BORDER);
        graphics.fill(panelX, panelY, panelX + 1, panelY + panelHeight, SLOT_BORDER);
        graphics.fill(panelX + panelWidth - 1, panelY, panelX + panelWidth, panelY + panelHeight, SLOT_BORDER);
        
        // Header
        graphics.fill(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + 24, HEADER_BG);
        String title = "Load Saved Team";
        graphics.drawString(this.font, title, panelX + (panelWidth - this.font.width(title)) / 2, panelY + 8, TEXT_PRIMARY, true);
        
        if (savedTeams.isEmpty()) {
            String noTeams = "No saved teams found";
            graphics.drawString(this.font, noTeams, panelX + (panelWidth - this.font.width(noTeams)) / 2, panelY + 45, TEXT_DIM, false);
        } else {
            // Team list
            int slotY = panelY + 28;
            // Cleared every frame so that moving off the list leaves nothing selected for
            // mouseClicked to act on.
            hoveredSlot = -1;
            
            // With 8 teams at offset 2 this is min(6, 6) = 6; it only drops below six when fewer
            // teams remain past the offset.
            int visibleCount = Math.min(savedTeams.size() - scrollOffset, MAX_VISIBLE);
            for (int i = 0; i < visibleCount; i++) {
                int teamIndex = i + scrollOffset;
                SavedTeamsManager.SavedTeam team = savedTeams.get(teamIndex);
                
                // The hit area stops 2 pixels short of the next row, matching the drawn slot
                // height, so the gap between rows selects nothing.
                boolean hovered = mouseX >= panelX + 6 && mouseX < panelX + panelWidth - 6 &&
                                  mouseY >= slotY && mouseY < slotY + SLOT_HEIGHT - 2;
                if (hovered) {
                    hoveredSlot = teamIndex;
                }
                
                drawTeamSlot(graphics, panelX + 6, slotY, panelWidth - 12, team, hovered, mouseX, mouseY);
                slotY += SLOT_HEIGHT;
            }
            
            // Scroll indicators
            if (scrollOffset > 0) {
                graphics.drawString(this.font, "▲", panelX + panelWidth - 14, panelY + 28, TEXT_DIM, false);
            }
            // Shown while teams remain below the window, for example 8 teams at offset 1, since 1
            // + 6 < 8.
            if (scrollOffset + MAX_VISIBLE < savedTeams.size()) {
                graphics.drawString(this.font, "▼", panelX + panelWidth - 14, panelY + panelHeight - 34, TEXT_DIM, false);
            }
        }
        
        // Called last so the Cancel button is drawn over the panel instead of being covered by it.
        super.render(graphics, mouseX, mouseY, partialTick);
    }
    
    private void drawTeamSlot(GuiGraphics graphics, int x, int y, int width, SavedTeamsManager.SavedTeam team, boolean hovered, int mouseX, int mouseY) {
        // Fills 30 of the 32 row pixels; the last of those 30 becomes a border line, and the
        // remaining 2 are the gap.
        graphics.fill(x, y, x + width, y + SLOT_HEIGHT - 2, hovered ? SLOT_HOVER : SLOT_BG);
        graphics.fill(x, y + SLOT_HEIGHT - 3, x + width, y + SLOT_HEIGHT - 2, SLOT_BORDER);
        
        // Team name
        graphics.drawString(this.font, team.name, x + 4, y + 4, TEXT_PRIMARY, false);
        
        // Pokemon count
        String countText = team.pokemon.size() + " Pokémon";
        graphics.drawString(this.font, countText, x + 4, y + 16, TEXT_SECONDARY, false);
        
        // Date
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
        // savedAt is read as milliseconds since the epoch and shown in the default time zone.
        String dateText = sdf.format(new Date(team.savedAt));
        // Right-aligned with 24 pixels of room left for the delete mark.
        graphics.drawString(this.font, dateText, x + width - this.font.width(dateText) - 24, y + 4, TEXT_DIM, false);
        
        // Delete button
        int deleteX = x + width - 18;
        int deleteY = y + 8;
        boolean deleteHovered = mouseX >= deleteX && mouseX < deleteX + 14 &&
                                mouseY >= deleteY && mouseY < deleteY + 14;
        graphics.drawString(this.font, "✕", deleteX + 3, deleteY + 2, deleteHovered ? 0xFFFF5555 : DELETE_COLOR, false);
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button counts, and only on a team that the latest render found under the
        // cursor.
        if (button == 0 && hoveredSlot >= 0 && hoveredSlot < savedTeams.size()) {
            SavedTeamsManager.SavedTeam team = savedTeams.get(hoveredSlot);
            
            // Check if clicked on delete button
            int slotY = panelY + 28 + (hoveredSlot - scrollOffset) * SLOT_HEIGHT;
            // Equal to drawTeamSlot's x + width - 18 with x = panelX + 6 and width = panelWidth -
            // 12, that is panelX + panelWidth - 24.
            int deleteX = panelX + 6 + panelWidth - 12 - 18;
            int deleteY = slotY + 8;
            
            if (mouseX >= deleteX && mouseX < deleteX + 14 && mouseY >= deleteY && mouseY < deleteY + 14) {
                // Delete team
                SavedTeamsManager.deleteTeam(team.name);
                // Deleting keeps this screen open and only reloads the list.
                savedTeams = SavedTeamsManager.getSavedTeams();
                // Adjust scroll if needed
                if (scrollOffset > 0 && scrollOffset + MAX_VISIBLE > savedTeams.size()) {
                    // Pulls the window back so it stays full inside the list. For example, with 7
                    // teams at offset 1, deleting one resets the offset to 0.
                    scrollOffset = Math.max(0, savedTeams.size() - MAX_VISIBLE);
                }
                return true;
            }
            
            // Load team - send the JSON data directly
            List<String> pokemonJsonList = team.pokemonJson != null ? team.pokemonJson : new ArrayList<>();
            NetworkHelper.sendToServer(new LoadTeamPacket(entityId, pokemonJsonList));
            // When the parent screen shows this clone's team, it is updated at once with the
            // loaded team.
            if (parent instanceof TeamViewScreen teamViewScreen && team.pokemon != null) {
                teamViewScreen.updateTeam(team.pokemon);
            }
            
            if (this.minecraft != null && this.minecraft.player != null) {
                // Passing true shows the message on the action bar instead of in chat; §a makes it
                // green.
                this.minecraft.player.displayClientMessage(
                    Component.literal("§aLoaded team: " + team.name),
                    true
                );
            }
            
            onClose();
            return true;
        }
        
        return super.mouseClicked(mouseX, mouseY, button);
    }
    
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling is consumed only when there are more teams than rows; a positive scrollY moves
        // up toward the first team.
        if (savedTeams.size() > MAX_VISIBLE) {
            if (scrollY > 0 && scrollOffset > 0) {
                scrollOffset--;
            } else if (scrollY < 0 && scrollOffset + MAX_VISIBLE < savedTeams.size()) {
                scrollOffset++;
            }
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
    
    @Override
    public void onClose() {
        // Returns to the screen this one was opened from instead of leaving the menus.
        if (this.minecraft != null) {
            this.minecraft.setScreen(parent);
        }
    }
    
    /**
     * Left empty because render paints its own full-screen overlay first.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Overlay is drawn in render()
    }
    
    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the list is open.
        return false;
    }
}
