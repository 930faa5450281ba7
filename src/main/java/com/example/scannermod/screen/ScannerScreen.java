/*
 * Draws the scanner's container screen and, over its upper part, a list picker for the installed
 * module (ore, cable, fluid, biome, structure or mob) that opens when the module button is
 * clicked. Choices are kept in pending fields on this screen: bitmasks for the multi-select
 * pickers and a full-list index for biome and structure. They are sent to the server as container
 * button clicks when the picker's close button is pressed, and for the mob picker also on a click
 * outside the panel. The mouse, scroll, key and render handlers all branch on the same open flag
 * paired with the menu's has-module check, and the mask and scroll accessors dispatch through
 * those flags. Because of this, closeAllPickers runs before any picker opens, so one picker is
 * open at a time. The shared search box filters every list, and changing its text resets all
 * scroll offsets.
 */
package com.example.scannermod.screen;

import com.example.scannermod.client.OreColorDetector;
import com.example.scannermod.config.ScannerConfig;
import com.example.scannermod.item.ScannerItem;
import com.example.scannermod.menu.ScannerMenu;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;

import org.joml.Matrix4f;

/**
 * Interfaz gráfica con la imagen scannerhud.png (176×276) de assets.
 *
 * Zona clicable sobre el GUI:
 *   Botón de módulo (x 54-120, y 75-87) — abre el selector del módulo instalado
 */
public class ScannerScreen extends AbstractContainerScreen<ScannerMenu> {

    /**
     * Full background, drawn in renderBg at 176×276, the same size as imageWidth and imageHeight.
     */
    private static final ResourceLocation GUI_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("sonar", "textures/gui/scannerhud.png");
    /**
     * Panel texture for every picker, blitted at the GUI origin at 176×186 by each picker
     * renderer, with the search bar in its top strip.
     */
    private static final ResourceLocation SEARCH_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("sonar", "textures/gui/scannerhud_search.png");
    /**
     * Drawn under occupied slots among the menu's first 8 slots.
     */
    private static final ResourceLocation SLOT_BG =
            ResourceLocation.fromNamespaceAndPath("sonar", "textures/gui/other/slot_background.png");

    /** Returns the swatch colour for the primary variant of an ore group. */
    private static int oreColorFor(String groupName) {
        // The colour is taken from the group's first id without one of the ORE_VARIANT_PREFIXES,
        // the same block whose name the row shows. Groups that are missing or empty get opaque
        // gray.
        List<ResourceLocation> ids = ScannerItem.ORE_GROUPS.get(groupName);
        // A missing or empty group gets opaque gray instead of a lookup.
        if (ids == null || ids.isEmpty()) return 0xFFAAAAAA;
        // When every id carries a variant prefix, the group's first id is used.
        ResourceLocation primary = ids.stream()
                .filter(id -> Arrays.stream(ORE_VARIANT_PREFIXES).noneMatch(id.getPath()::startsWith))
                .findFirst().orElse(ids.get(0));
        // The colour table from ScannerItem is checked first; a block without an entry falls back
        // to OreColorDetector.detect on the registry block.
        float[] fc = ScannerItem.ORE_COLORS.get(primary);
        if (fc == null) {
            Block block = BuiltInRegistries.BLOCK.get(primary);
            if (block == null) return 0xFFAAAAAA;
            fc = OreColorDetector.detect(block);
        }
        // Each float channel is scaled to 0..255 and capped at 255. For example 0.5 gives 127 and
        // 1.2 gives 255.
        int r = Math.min(255, (int)(fc[0] * 255));
        int g = Math.min(255, (int)(fc[1] * 255));
        int b = Math.min(255, (int)(fc[2] * 255));
        // Packs the channels as opaque ARGB. For example (1.0, 0.5, 0.0) gives 0xFFFF7F00.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Lazy cache of the allowed, sorted biome ids, filled by getBiomeList. It stays null until a
     * connection and biome registry exist, so later calls retry the build.
     */
    private List<ResourceLocation> biomeList               = null;

    // Ore picker state
    private boolean orePickerOpen     = false;
    /**
     * Each scroll offset is the row index of the first visible row. In the ore, cable, fluid and
     * mob lists, row 0 is the "All" row while the search box is empty.
     */
    private int     orePickerScroll   = 0;
    /**
     * Replaced on opening by the array menu.getOreMask() returns. handleGenericPickerClick edits
     * or replaces it, and applyOreMask compares it against the menu's mask.
     */
    private long[]  pendingOreMask    = new long[4]; // bits 0-255: which ore groups are checked

    // Cable picker state
    private boolean cablePickerOpen   = false;
    /**
     * Same role as orePickerScroll, for the cable list.
     */
    private int     cablePickerScroll = 0;
    /**
     * Loaded from menu.getCableMask() on opening and diffed by applyCableMask when the close
     * button is pressed.
     */
    private long[]  pendingCableMask  = new long[4]; // bits 0-255: which cable groups are checked

    // Fluid picker state
    private boolean fluidPickerOpen   = false;
    /**
     * Same role as orePickerScroll, for the fluid list.
     */
    private int     fluidPickerScroll = 0;
    /**
     * Loaded from menu.getFluidMask() on opening and diffed by applyFluidMask when the close
     * button is pressed.
     */
    private long[]  pendingFluidMask  = new long[4]; // bits 0-255: which fluid groups are checked

    // Biome picker state
    private boolean biomePickerOpen   = false;
    /**
     * First visible row of the biome list; biome rows have no "All" row.
     */
    private int     biomePickerScroll = 0;
    /**
     * Indexes getBiomeList's full sorted list, not the filtered one. This is how
     * applyBiomeSelection can send it as a jump offset.
     */
    private int     pendingBiomeIndex = -1; // full-list index selected; -1 = none

    // Structure picker state
    private boolean structurePickerOpen   = false;
    /**
     * First visible row of the structure list; structure rows have no "All" row.
     */
    private int     structurePickerScroll = 0;
    /**
     * Indexes getStructureNameList's unfiltered list, matched by name with indexOf.
     */
    private int     pendingStructureIndex = -1; // full-list index selected; -1 = none

    // Mob picker state
    private boolean mobPickerOpen     = false;
    /**
     * Used only when a category is chosen. The category screen ignores the wheel and the drag.
     */
    private int     mobPickerScroll   = 0;
    /**
     * Also filters getFilteredMobList: any value of 0 or above keeps types whose
     * ScannerItem.getMobCategory equals it, and -1 keeps every type.
     */
    private int     mobPickerCategory = -1;   // -1 = showing categories, 0=passive, 1=hostile, 2=boss
    /**
     * Eight longs give the 512 bits that applyMobMask walks, indexed by
     * ScannerItem.MOB_TYPE_INDEX.
     */
    private long[]  pendingMobMask    = new long[8]; // bits 0-511 for mob type indices

    // Search input over the GUI
    private EditBox searchInput;
    // Scrollbar drag state
    private boolean scrollbarDragging       = false;
    /**
     * mouseDragged computes the offset from the total distance since the press, not from per-event
     * deltas, so the start y and start offset are both kept.
     */
    private double  scrollbarDragStartY     = 0;
    /**
     * Offset captured when the drag began on the track, read back through getActiveScroll.
     */
    private int     scrollbarDragStartScroll = 0;

    /**
     * Sets the GUI to the background texture's 176×276 size.
     */
    public ScannerScreen(ScannerMenu menu, Inventory playerInventory, Component title) {
        // The container screen base keeps the menu and inventory; the layout fields below override
        // its defaults.
        super(menu, playerInventory, title);
        this.imageWidth  = 176;
        // The taller-than-default height lets the picker panel (186 px) sit above the player
        // inventory label.
        this.imageHeight = 276;
        this.titleLabelX     = 8;
        this.titleLabelY     = 6;
        this.inventoryLabelX = 8;
        // The inventory label sits at y 191, just below the 186-px picker panel, so it stays
        // visible while a picker is open.
        this.inventoryLabelY = 191;
    }

    // ── Init ──────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        // super.init computes leftPos and topPos, which the search box position below depends on.
        super.init();
        // The ore, cable and fluid group tables are filled before any picker reads their keys,
        // names or bit positions.
        ScannerItem.initOreGroups();
        ScannerItem.initCableGroups();
        ScannerItem.initFluidGroups();
        // Search input box shared by all pickers (positioned in top-left bar of search texture)
        searchInput = new EditBox(this.font, this.leftPos + 6, this.topPos + 9, 146, 10, Component.empty());
        // Up to 30 characters. With no border, the field shows through the bar drawn in the search
        // texture.
        searchInput.setMaxLength(30);
        searchInput.setBordered(false);
        searchInput.setTextColor(0xFFFFFF);
        // Starts unfocused, so keys reach the screen until the field is clicked.
        searchInput.setFocused(false);
        // The hint is a translated placeholder shown while the field is empty.
        searchInput.setHint(Component.translatable("sonar.gui.search").withStyle(s -> s.withColor(0xFFFFFF)));

        // Any text change resets every picker's offset to 0. The filtered list changes length, and
        // an old offset could point past its end.
        searchInput.setResponder(s -> {
            orePickerScroll   = 0;
            cablePickerScroll = 0;
            fluidPickerScroll = 0;
            biomePickerScroll = 0;
            structurePickerScroll = 0;
            mobPickerScroll   = 0;
        });
        // Fills MOB_TYPE_LIST and MOB_TYPE_INDEX, which the mob list, category counts and mob bit
        // indices read.
        ScannerItem.initMobTypes();
    }

    // ── Filtered lists ────────────────────────────────────────────────────

    private List<String> getFilteredBiomeList() {
        // Matching is case-insensitive on the formatted name. The raw id string is compared as is
        // against the lowercased query.
        String s = searchInput != null ? searchInput.getValue().toLowerCase() : "";
        List<ResourceLocation> all = getBiomeList();
        // Rows keep getBiomeList's sorted order. handleBiomePickerClick and renderBiomePicker map
        // a row back to a full index by matching the id string.
        if (s.isEmpty()) return all.stream().map(ResourceLocation::toString).collect(Collectors.toList());
        // A biome matches when its formatted path (for example "Dark Forest") or its full id
        // contains the query.
        return all.stream()
                .filter(id -> formatName(id).toLowerCase().contains(s) || id.toString().contains(s))
                .map(ResourceLocation::toString)
                .collect(Collectors.toList());
    }

    /** Returns the full (unfiltered) list of structure names stored in the scanner item. */
    private List<String> getStructureNameList() {
        // Names come from the "structureNames" string in the scanner's custom data, separated by
        // newlines.
        ItemStack scanner = findScanner();
        // Returns an empty list when there is no scanner, no custom data, or an empty string.
        if (scanner.isEmpty()) return List.of();
        CustomData cd = scanner.get(DataComponents.CUSTOM_DATA);
        if (cd == null) return List.of();
        String raw = cd.copyTag().getString("structureNames");
        if (raw.isEmpty()) return List.of();
        // String.split drops trailing empty pieces, so "a\nb\n" gives [a, b]. The result is a
        // fixed-size view over the array.
        return Arrays.asList(raw.split("\n"));
    }

    /**
     * Returns the unfiltered list itself when the search is empty, so row index equals full index
     * in that case.
     */
    private List<String> getFilteredStructureList() {
        // Name matching is case-insensitive on both sides.
        String s = searchInput != null ? searchInput.getValue().toLowerCase() : "";
        List<String> all = getStructureNameList();
        if (s.isEmpty()) return all;
        return all.stream()
                .filter(n -> n.toLowerCase().contains(s))
                .collect(Collectors.toList());
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private List<ResourceLocation> getBiomeList() {
        // Built once a connection exists, from the client's biome registry as reached through the
        // connection's registry access.
        if (biomeList == null && minecraft.getConnection() != null) {
            Registry<Biome> reg = minecraft.getConnection().registryAccess()
                    .registry(Registries.BIOME).orElse(null);
            if (reg != null) {
                // Whitelist and blacklist entries are compared as strings.
                List<String> wl = ScannerConfig.BIOME_WHITELIST.get().stream()
                        .map(Object::toString).toList();
                List<String> bl = ScannerConfig.BIOME_BLACKLIST.get().stream()
                        .map(Object::toString).toList();
                // An empty whitelist admits every biome, and a blacklisted id is excluded even
                // when whitelisted. Sorting by id string fixes each biome's index, for example
                // "minecraft:badlands" before "minecraft:beach". That index is what
                // applyBiomeSelection sends.
                biomeList = reg.keySet().stream()
                        .filter(id -> (wl.isEmpty() || wl.contains(id.toString()))
                                && !bl.contains(id.toString()))
                        .sorted(Comparator.comparing(ResourceLocation::toString))
                        .collect(Collectors.toList());
            }
        }
        // Returns an empty list while the cache is unbuilt, so callers see zero rows.
        return biomeList != null ? biomeList : List.of();
    }

    /**
     * Splits the path on underscores, capitalises each piece and joins them with spaces, dropping
     * the namespace. For example "dark_forest" gives "Dark Forest", and "a__b" gives "A  B"
     * because the empty middle piece stays empty.
     */
    private static String formatName(ResourceLocation id) {
        return Arrays.stream(id.getPath().split("_"))
                .map(s -> s.isEmpty() ? "" : Character.toUpperCase(s.charAt(0)) + s.substring(1))
                .collect(Collectors.joining(" "));
    }

    /**
     * Sends a container button click carrying the menu's container id. Nothing is sent without a
     * connection. The ids sent here are bit indices (0..511) for mask toggles, 2 after a jump, and
     * SEARCH_JUMP_OFFSET plus an index; the same number can serve different pickers.
     */
    private void sendButton(int id) {
        if (minecraft.getConnection() != null) {
            minecraft.getConnection().send(
                    new ServerboundContainerButtonClickPacket(menu.containerId, id));
        }
    }

    /**
     * The menu's lookup: main hand, off hand, then a Curios slot when that mod is loaded. EMPTY is
     * returned when no scanner is found or there is no player.
     */
    private ItemStack findScanner() {
        // Guards against a missing client or player before delegating to the menu.
        if (minecraft == null || minecraft.player == null) return ItemStack.EMPTY;
        return ScannerMenu.findScanner(minecraft.player);
    }

    /**
     * Hit test in GUI-relative coordinates, inclusive at the top-left and exclusive at the
     * bottom-right. The module button test (54, 75, 67, 13) covers relative x 54..120 and y
     * 75..87.
     */
    private boolean inArea(double mx, double my, int rx, int ry, int rw, int rh) {
        return mx >= leftPos + rx && mx < leftPos + rx + rw
            && my >= topPos  + ry && my < topPos  + ry + rh;
    }

    /**
     * A picker counts as open only while the menu still reports its module. A picker whose module
     * disappears stops taking input and drawing, though its flag stays set.
     */
    private boolean anyPickerOpen() {
        return (orePickerOpen      && menu.hasOreModule())
            || (cablePickerOpen    && menu.hasCableModule())
            || (fluidPickerOpen    && menu.hasFluidModule())
            || (biomePickerOpen    && menu.hasBiomeModule())
            || (structurePickerOpen && menu.hasStructureModule())
            || (mobPickerOpen      && menu.hasMobModule());
    }

    /**
     * Clears every open flag. Pending masks, indices and scroll offsets are left as they are.
     */
    private void closeAllPickers() {
        orePickerOpen = cablePickerOpen = fluidPickerOpen = biomePickerOpen = structurePickerOpen = mobPickerOpen = false;
    }

    // ── Input ─────────────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Close button and scrollbar drag start
        if (button == 0 && anyPickerOpen()) {
            // The picker panel is 176×186 at the GUI origin, the same rectangle the renderers
            // blit.
            int ox = leftPos, oy = topPos, ow = 176, oh = 186;
            // Close (X) button
            if (mouseX >= ox + 155 && mouseX <= ox + 172
                    && mouseY >= oy + 3  && mouseY <= oy + 21) {
                // The close box spans relative x 155..172 and y 3..21, inclusive. It commits the
                // open picker's pending choice, testing biome and structure first.
                if (biomePickerOpen)       applyBiomeSelection();
                else if (structurePickerOpen) applyStructureSelection();
                else if (orePickerOpen)    applyOreMask();
                else if (cablePickerOpen)  applyCableMask();
                else if (fluidPickerOpen)  applyFluidMask();
                else if (mobPickerOpen)    applyMobMask();
                // Flags are cleared after the apply call, because the apply helpers read the
                // pending field of the picker that was open.
                closeAllPickers();
                // Consumed so the click does not also reach slots under the panel.
                return true;
            }
            // Scrollbar track: 5 px wide at relative x 168 (176 − 8), from y 29, 151 px tall (186
            // − 35), matching where the renderers draw it.
            int sbX = ox + ow - 8;
            int sbY = oy + 29;
            int sbH = oh - 35;
            if (mouseX >= sbX && mouseX < sbX + 5 && mouseY >= sbY && mouseY < sbY + sbH) {
                // Starting a drag records the press y and the active offset, which mouseDragged
                // uses as its reference.
                scrollbarDragging        = true;
                scrollbarDragStartY      = mouseY;
                scrollbarDragStartScroll = getActiveScroll();
                return true;
            }
        }
        // Each module block handles its own open picker or its module button. If several modules
        // are present, the first block whose test passes takes the click, with ore first.
        if (button == 0 && menu.hasOreModule()) {
            if (orePickerOpen) {
                // EditBox claims its full 146×10 bounds for click-focus; block it from
                // capturing outside the search bar (y 9-21) when a filtered list is shown.
                if (searchInput != null) {
                    // Forwarding the click first lets EditBox move its cursor or drop focus. The
                    // own test below then uses a 12-px-tall strip instead of the box's full
                    // bounds.
                    searchInput.mouseClicked(mouseX, mouseY, button);
                    boolean inField = mouseX >= searchInput.getX() && mouseX < searchInput.getX() + searchInput.getWidth()
                                   && mouseY >= searchInput.getY() && mouseY < searchInput.getY() + 12;
                    // A click outside the strip falls through to the list hit test.
                    if (inField) { searchInput.setFocused(true); return true; }
                }
                // For the ore list, an outside click closes without applying; only the close box
                // commits.
                return handleGenericPickerClick(mouseX, mouseY,
                        () -> orePickerOpen = false, getFilteredGroupList(), this::getGroupBitIndex);
            }
            // Module button while no ore picker is open: close others, open this one, and start
            // editing from the menu's current mask.
            if (inArea(mouseX, mouseY, 54, 75, 67, 13)) {
                closeAllPickers(); orePickerOpen = true;
                // The pending mask starts from the server-synced mask, so applying with no edits
                // sends no toggles.
                pendingOreMask = menu.getOreMask();
                // Clearing the text and focus makes the list start unfiltered and keeps keys away
                // from the field.
                if (searchInput != null) { searchInput.setValue(""); searchInput.setFocused(false); }
                return true;
            }
        }
        // Cable picker, with the same flow as the ore block.
        if (button == 0 && menu.hasCableModule()) {
            if (cablePickerOpen) {
                if (searchInput != null) {
                    // The click is forwarded to the field first, then tested against the 12-px
                    // strip.
                    searchInput.mouseClicked(mouseX, mouseY, button);
                    boolean inField = mouseX >= searchInput.getX() && mouseX < searchInput.getX() + searchInput.getWidth()
                                   && mouseY >= searchInput.getY() && mouseY < searchInput.getY() + 12;
                    if (inField) { searchInput.setFocused(true); return true; }
                }
                // For the cable list, an outside click closes without applying.
                return handleGenericPickerClick(mouseX, mouseY,
                        () -> cablePickerOpen = false, getFilteredCableList(), this::getCableBitIndex);
            }
            // The module button opens the cable picker from the menu's current cable mask.
            if (inArea(mouseX, mouseY, 54, 75, 67, 13)) {
                closeAllPickers(); cablePickerOpen = true;
                pendingCableMask = menu.getCableMask();
                if (searchInput != null) { searchInput.setValue(""); searchInput.setFocused(false); }
                return true;
            }
        }
        // Fluid picker, with the same flow as the ore block.
        if (button == 0 && menu.hasFluidModule()) {
            if (fluidPickerOpen) {
                if (searchInput != null) {
                    // The click is forwarded to the field first, then tested against the 12-px
                    // strip.
                    searchInput.mouseClicked(mouseX, mouseY, button);
                    boolean inField = mouseX >= searchInput.getX() && mouseX < searchInput.getX() + searchInput.getWidth()
                                   && mouseY >= searchInput.getY() && mouseY < searchInput.getY() + 12;
                    if (inField) { searchInput.setFocused(true); return true; }
                }
                // For the fluid list, an outside click closes without applying.
                return handleGenericPickerClick(mouseX, mouseY,
                        () -> fluidPickerOpen = false, getFilteredFluidList(), this::getFluidBitIndex);
            }
            // The module button opens the fluid picker from the menu's current fluid mask.
            if (inArea(mouseX, mouseY, 54, 75, 67, 13)) {
                closeAllPickers(); fluidPickerOpen = true;
                pendingFluidMask = menu.getFluidMask();
                if (searchInput != null) { searchInput.setValue(""); searchInput.setFocused(false); }
                return true;
            }
        }
        // Biome picker: single select, committed by the close box through applyBiomeSelection.
        if (button == 0 && menu.hasBiomeModule()) {
            if (biomePickerOpen) {
                if (searchInput != null) {
                    // The click is forwarded to the field first, then tested against the 12-px
                    // strip.
                    searchInput.mouseClicked(mouseX, mouseY, button);
                    boolean inField = mouseX >= searchInput.getX() && mouseX < searchInput.getX() + searchInput.getWidth()
                                   && mouseY >= searchInput.getY() && mouseY < searchInput.getY() + 12;
                    if (inField) { searchInput.setFocused(true); return true; }
                }
                // Row clicks set pendingBiomeIndex, and an outside click closes without applying.
                return handleBiomePickerClick(mouseX, mouseY);
            }
            // The module button opens the biome picker.
            if (inArea(mouseX, mouseY, 54, 75, 67, 13)) {
                closeAllPickers(); biomePickerOpen = true;
                // Pre-selects the menu's current biome index when the scanner has a saved biome,
                // else -1.
                pendingBiomeIndex = getSavedBiomeIndex();
                if (searchInput != null) { searchInput.setValue(""); searchInput.setFocused(false); }
                return true;
            }
        }
        // Structure picker: single select, with the same commit flow as biomes.
        if (button == 0 && menu.hasStructureModule()) {
            if (structurePickerOpen) {
                if (searchInput != null) {
                    // The click is forwarded to the field first, then tested against the 12-px
                    // strip.
                    searchInput.mouseClicked(mouseX, mouseY, button);
                    boolean inField = mouseX >= searchInput.getX() && mouseX < searchInput.getX() + searchInput.getWidth()
                                   && mouseY >= searchInput.getY() && mouseY < searchInput.getY() + 12;
                    if (inField) { searchInput.setFocused(true); return true; }
                }
                // Row clicks set pendingStructureIndex, and an outside click closes without
                // applying.
                return handleStructurePickerClick(mouseX, mouseY);
            }
            // The module button opens the structure picker.
            if (inArea(mouseX, mouseY, 54, 75, 67, 13)) {
                closeAllPickers(); structurePickerOpen = true;
                // Pre-selects the menu's structure index when a structure name is saved, else -1.
                pendingStructureIndex = getSavedStructureIndex();
                if (searchInput != null) { searchInput.setValue(""); searchInput.setFocused(false); }
                return true;
            }
        }
        // Mob picker: a category screen first, then a checkbox list for one category.
        if (button == 0 && menu.hasMobModule()) {
            if (mobPickerOpen) {
                // Same panel rectangle as the other pickers.
                int ox = leftPos, oy = topPos, ow = 176, oh = 186;
                // Click outside panel closes and applies
                if (mouseX < ox || mouseX > ox + ow || mouseY < oy || mouseY > oy + oh) {
                    // Unlike the ore, cable and fluid pickers, an outside click here commits the
                    // mob mask before closing.
                    applyMobMask(); closeAllPickers(); return true;
                }
                // On the category screen no search field is used, so the field test is skipped.
                if (mobPickerCategory == -1) {
                    // Category screen: hit test against 3 category rows
                    int listY = oy + 28;
                    int rowH = 18;
                    // Rows are 18 px tall from relative y 28, spanning x 2..157. A click at
                    // relative y 50 gives (50 − 28) / 18 = 1, the hostile row. Rows are hit-tested
                    // whether or not renderMobPicker drew them.
                    for (int i = 0; i < 3; i++) {
                        int rowY = listY + i * rowH;
                        if (mouseY >= rowY && mouseY < rowY + rowH && mouseX >= ox + 2 && mouseX < ox + 158) {
                            // Entering a category resets the offset and search, so the list starts
                            // at its top, unfiltered.
                            mobPickerCategory = i;
                            mobPickerScroll = 0;
                            if (searchInput != null) { searchInput.setValue(""); searchInput.setFocused(false); }
                            return true;
                        }
                    }
                    // Clicks elsewhere inside the panel are consumed.
                    return true;
                }
                // Mob list screen
                if (searchInput != null) {
                    // The click is forwarded to the field first, then tested against the 12-px
                    // strip.
                    searchInput.mouseClicked(mouseX, mouseY, button);
                    boolean inField = mouseX >= searchInput.getX() && mouseX < searchInput.getX() + searchInput.getWidth()
                                      && mouseY >= searchInput.getY() && mouseY < searchInput.getY() + 12;
                    if (inField) { searchInput.setFocused(true); return true; }
                }
                // The close action here applies the mob mask first, matching the outside-click
                // rule above.
                return handleGenericPickerClick(mouseX, mouseY,
                        () -> { applyMobMask(); mobPickerOpen = false; },
                        getFilteredMobList(), this::getMobBitIndex);
            }
            // The module button opens the mob picker.
            if (inArea(mouseX, mouseY, 54, 75, 67, 13)) {
                closeAllPickers(); mobPickerOpen = true;
                mobPickerCategory = -1; // always open on category screen
                // Offset reset along with the category, so the list view opens at its top.
                mobPickerScroll = 0;
                // Starts from the menu's 512-bit mob mask.
                pendingMobMask = menu.getMobMask();
                // Clearing the text and focus makes the list start unfiltered.
                if (searchInput != null) { searchInput.setValue(""); searchInput.setFocused(false); }
                return true;
            }
        }

        // Clicks not taken by a picker or module button go to the container screen for slot
        // handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Wheel handling is per picker and uses the same filtered list and "All" row rule as
        // drawing.
        if (orePickerOpen && menu.hasOreModule()) {
            List<String> filtered = getFilteredGroupList();
            int total = filtered.size() + allRow(); // "All" row counted only while drawn, as in rendering
            int visRows = 8;
            // Signum moves one row per wheel event whatever the delta size, and scrolling up
            // decreases the offset. With 20 ore groups and no search the total is 21 and the
            // offset stays in 0..13 (21 − 8).
            orePickerScroll = Math.max(0, Math.min(orePickerScroll - (int) Math.signum(deltaY), Math.max(0, total - visRows)));
            return true;
        }
        // Cable: same clamp as ore, 0 to (rows − 8).
        if (cablePickerOpen && menu.hasCableModule()) {
            List<String> filtered = getFilteredCableList();
            int total = filtered.size() + allRow();
            int visRows = 8;
            cablePickerScroll = Math.max(0, Math.min(cablePickerScroll - (int) Math.signum(deltaY), Math.max(0, total - visRows)));
            return true;
        }
        // Fluid: same clamp as ore, 0 to (rows − 8).
        if (fluidPickerOpen && menu.hasFluidModule()) {
            List<String> filtered = getFilteredFluidList();
            int total = filtered.size() + allRow();
            int visRows = 8;
            fluidPickerScroll = Math.max(0, Math.min(fluidPickerScroll - (int) Math.signum(deltaY), Math.max(0, total - visRows)));
            return true;
        }
        // Biome rows have no "All" row, so the total is the filtered count. For example, 50 biomes
        // clamp the offset to 0..42.
        if (biomePickerOpen && menu.hasBiomeModule()) {
            int total = getFilteredBiomeList().size();
            int visRows = 8;
            biomePickerScroll = Math.max(0, Math.min(biomePickerScroll - (int) Math.signum(deltaY), Math.max(0, total - visRows)));
            return true;
        }
        // Structures clamp the same way as biomes; fewer than 9 names leave the offset at 0.
        if (structurePickerOpen && menu.hasStructureModule()) {
            int total = getFilteredStructureList().size();
            int visRows = 8;
            structurePickerScroll = Math.max(0, Math.min(structurePickerScroll - (int) Math.signum(deltaY), Math.max(0, total - visRows)));
            return true;
        }
        if (mobPickerOpen && menu.hasMobModule()) {
            // The wheel is swallowed on the category screen but moves nothing.
            if (mobPickerCategory >= 0) {
                int total = getFilteredMobList().size() + allRow();
                int visRows = 8;
                mobPickerScroll = Math.max(0, Math.min(mobPickerScroll - (int) Math.signum(deltaY), Math.max(0, total - visRows)));
            }
            // Returning true keeps the wheel from reaching anything under the panel.
            return true;
        }
        // Without an open picker, the wheel goes to the container screen.
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The picker rules below apply only while a picker counts as open.
        if (anyPickerOpen()) {
            // Returning true keeps the screen itself from handling Escape, so
            // only the picker closes and the pending selection is discarded.
            if (keyCode == InputConstants.KEY_ESCAPE) { // Escape closes without applying
                // Flags clear but pending values stay. The next opening reloads them from the
                // menu, so discarded edits do not return.
                closeAllPickers();
                return true;
            }
            // While the field is focused, the screen's own key handling is skipped even when the
            // field declines the key. The inventory key therefore types into the box instead of
            // closing the screen.
            if (searchInput != null && searchInput.isFocused()) {
                return searchInput.keyPressed(keyCode, scanCode, modifiers);
            }
        }
        // Without a focused field or open picker, keys go to the container screen.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Characters go to the field only while a picker is open and the field is focused.
        if (anyPickerOpen() && searchInput != null && searchInput.isFocused())
            return searchInput.charTyped(codePoint, modifiers);
        // Otherwise characters go to the container screen.
        return super.charTyped(codePoint, modifiers);
    }

    // ── Render ────────────────────────────────────────────────────────────

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // super draws the background, slots and labels first. Each picker then draws on top,
        // pushed to z 200 inside its renderer.
        super.render(gui, mouseX, mouseY, partialTick);
        // The ore list uses its own renderer, which adds the rotating ore icon and colour swatch.
        if (orePickerOpen && menu.hasOreModule()) renderOrePicker(gui, mouseX, mouseY, partialTick);
        // Cable and fluid share renderGenericPicker. The boolean selects the fluid list, fluid
        // texture icons and swatches.
        if (cablePickerOpen && menu.hasCableModule()) renderGenericPicker(gui, mouseX, mouseY, partialTick,
                ScannerItem.CABLE_GROUPS, pendingCableMask, cablePickerScroll, false);
        if (fluidPickerOpen && menu.hasFluidModule()) renderGenericPicker(gui, mouseX, mouseY, partialTick,
                ScannerItem.FLUID_GROUPS, pendingFluidMask, fluidPickerScroll, true);
        // Biome, structure and mob pickers have their own renderers.
        if (biomePickerOpen && menu.hasBiomeModule()) renderBiomePicker(gui, mouseX, mouseY, partialTick);
        if (structurePickerOpen && menu.hasStructureModule()) renderStructurePicker(gui, mouseX, mouseY, partialTick);
        if (mobPickerOpen && menu.hasMobModule()) renderMobPicker(gui, mouseX, mouseY, partialTick);
        // The tooltip comes last so it sits above any picker. Slots under a picker are not hovered
        // because isHovering rejects them there.
        if (this.hoveredSlot != null && this.hoveredSlot.hasItem())
            gui.renderTooltip(this.font, this.hoveredSlot.getItem(), mouseX, mouseY);
    }

    /** Variant prefixes skipped when picking the base block of an ore group. */
    private static final String[] ORE_VARIANT_PREFIXES = {
        "deepslate_", "gilded_", "infested_", "end_"
    };

    /**
     * Name order: a "sonar.ore.<ns>.<path>" translation, then the block's own name, then the raw
     * group key.
     */
    private static String oreGroupTranslatedName(String groupName) {
        List<ResourceLocation> ids = ScannerItem.ORE_GROUPS.get(groupName);
        // A missing or empty group shows its key.
        if (ids == null || ids.isEmpty()) return groupName;
        // Prefer the base block (no variant prefix)
        ResourceLocation best = null;
        // Picks the first id without a variant prefix, the same rule oreColorFor uses, so a row's
        // name and swatch come from one block.
        for (ResourceLocation id : ids) {
            String path = id.getPath();
            boolean hasPrefix = false;
            for (String p : ORE_VARIANT_PREFIXES)
                if (path.startsWith(p)) { hasPrefix = true; break; }
            if (!hasPrefix) { best = id; break; }
        }
        // A group made only of variants uses its first id.
        if (best == null) best = ids.get(0);
        // Check the sonar.ore.* override first
        String oreKey = "sonar.ore." + best.getNamespace() + "." + best.getPath();
        // The override translation is looked up for that key.
        String oreTrans = I18n.get(oreKey);
        // I18n.get returns the key itself when no translation exists, so a result still starting
        // with the prefix means none.
        if (!oreTrans.startsWith("sonar.ore.")) return oreTrans;
        // Without an override, the block's registry name is used.
        Block block = BuiltInRegistries.BLOCK.get(best);
        // A block missing from the registry falls back to the group key.
        if (block == null) return groupName;
        // Otherwise the block's own description name is used.
        return I18n.get(block.getDescriptionId());
    }

    /** Returns the translated display name for a cable group. */
    private static String cableGroupTranslatedName(String groupName) {
        // Name order: the group's icon item name, then the first block's name, then the group key.
        List<ResourceLocation> ids = ScannerItem.CABLE_GROUPS.get(groupName);
        // A missing or empty group shows its key.
        if (ids == null || ids.isEmpty()) return groupName;
        // Prefer the icon item's name, fall back to the first block of the group
        ResourceLocation iconItemId = ScannerItem.CABLE_ICON_ITEMS.get(groupName);
        // The item registry gives AIR for an unknown id, so AIR is treated as absent.
        if (iconItemId != null) {
            // The icon item is resolved from the registry.
            Item item = BuiltInRegistries.ITEM.get(iconItemId);
            if (item != null && item != Items.AIR)
                return I18n.get(item.getDescriptionId());
        }
        // Without a usable icon item, the group's first block is named.
        Block block = BuiltInRegistries.BLOCK.get(ids.get(0));
        // A block missing from the registry falls back to the group key.
        if (block == null) return groupName;
        // Otherwise the block's description name is used.
        return I18n.get(block.getDescriptionId());
    }

    /** Returns the translated display name for a fluid group, or the group name if untranslated. */
    private static String fluidGroupTranslatedName(String groupName) {
        // A missing or empty group shows its key.
        List<ResourceLocation> ids = ScannerItem.FLUID_GROUPS.get(groupName);
        if (ids == null || ids.isEmpty()) return groupName;
        // Only the group's first fluid is consulted for the name.
        Fluid fluid = BuiltInRegistries.FLUID.get(ids.get(0));
        if (fluid != null) {
            // The fluid type's description id is the translation key.
            String key = fluid.getFluidType().getDescriptionId();
            String translated = I18n.get(key);
            // A translation equal to its key means none exists, so the group key is shown.
            if (!translated.equals(key)) return translated;
        }
        // Reached when there is no fluid or no translation.
        return groupName;
    }

    /**
     * Rows follow ORE_GROUPS key order, copied into a new list.
     */
    private List<String> getFilteredGroupList() {
        // The query is lowercased for matching.
        String s = searchInput != null ? searchInput.getValue().toLowerCase() : "";
        List<String> all = new ArrayList<>(ScannerItem.ORE_GROUPS.keySet());
        // An empty search returns every group.
        if (s.isEmpty()) return all;
        // A group matches on its translated name or on any member id, so "deepslate" finds groups
        // by their variant blocks.
        return all.stream().filter(name -> {
            if (oreGroupTranslatedName(name).toLowerCase().contains(s)) return true;
            List<ResourceLocation> ids = ScannerItem.ORE_GROUPS.get(name);
            if (ids == null) return false;
            return ids.stream().anyMatch(id -> id.toString().contains(s) || id.getPath().contains(s));
        }).collect(Collectors.toList());
    }

    /**
     * The bit index is the key's position in ORE_GROUPS iteration. For example the third key gives
     * bit 2, and an unknown name gives -1, which bitGet reads as unchecked.
     */
    private int getGroupBitIndex(String groupName) {
        int i = 0;
        // Each call walks the keys from the start.
        for (String key : ScannerItem.ORE_GROUPS.keySet()) {
            if (key.equals(groupName)) return i;
            i++;
        }
        return -1;
    }

    /**
     * Same filtering as the ore list, over CABLE_GROUPS with cable names.
     */
    private List<String> getFilteredCableList() {
        // The query is lowercased for matching.
        String s = searchInput != null ? searchInput.getValue().toLowerCase() : "";
        // Rows follow CABLE_GROUPS key order.
        List<String> all = new ArrayList<>(ScannerItem.CABLE_GROUPS.keySet());
        // An empty search returns every cable group.
        if (s.isEmpty()) return all;
        // A cable group matches on its translated name or on any member id.
        return all.stream().filter(name -> {
            if (cableGroupTranslatedName(name).toLowerCase().contains(s)) return true;
            List<ResourceLocation> ids = ScannerItem.CABLE_GROUPS.get(name);
            if (ids == null) return false;
            return ids.stream().anyMatch(id -> id.toString().contains(s) || id.getPath().contains(s));
        }).collect(Collectors.toList());
    }

    /**
     * Position in CABLE_GROUPS insertion order, the same walk renderGenericPicker repeats inline.
     */
    private int getCableBitIndex(String groupName) {
        // Counts keys until the name is found.
        int i = 0;
        for (String key : ScannerItem.CABLE_GROUPS.keySet()) {
            if (key.equals(groupName)) return i;
            i++;
        }
        // An unknown name gives -1, which bitGet reads as unchecked.
        return -1;
    }

    /**
     * Same filtering as the ore list, over FLUID_GROUPS with fluid names.
     */
    private List<String> getFilteredFluidList() {
        // The query is lowercased for matching.
        String s = searchInput != null ? searchInput.getValue().toLowerCase() : "";
        // Rows follow FLUID_GROUPS key order.
        List<String> all = new ArrayList<>(ScannerItem.FLUID_GROUPS.keySet());
        // An empty search returns every fluid group.
        if (s.isEmpty()) return all;
        // A fluid group matches on its translated name or on any member id.
        return all.stream().filter(name -> {
            if (fluidGroupTranslatedName(name).toLowerCase().contains(s)) return true;
            List<ResourceLocation> ids = ScannerItem.FLUID_GROUPS.get(name);
            if (ids == null) return false;
            return ids.stream().anyMatch(id -> id.toString().contains(s) || id.getPath().contains(s));
        }).collect(Collectors.toList());
    }

    /**
     * Position in FLUID_GROUPS insertion order.
     */
    private int getFluidBitIndex(String groupName) {
        // Counts keys until the name is found.
        int i = 0;
        for (String key : ScannerItem.FLUID_GROUPS.keySet()) {
            if (key.equals(groupName)) return i;
            i++;
        }
        // An unknown name gives -1, which bitGet reads as unchecked.
        return -1;
    }

    // ── Mob picker helpers ────────────────────────────────────────────────

    /** Returns filtered list of mob registry-key strings for the current category in the picker. */
    private List<String> getFilteredMobList() {
        // The query is lowercased for matching.
        String s = searchInput != null ? searchInput.getValue().toLowerCase() : "";
        // Keys are "namespace:path" strings in MOB_TYPE_LIST order.
        List<String> all = new ArrayList<>();
        for (EntityType<?> type : ScannerItem.MOB_TYPE_LIST) {
            // A category of -1 keeps every type.
            if (mobPickerCategory >= 0 && ScannerItem.getMobCategory(type) != mobPickerCategory) continue;
            // The registry key string becomes the row's identity.
            all.add(BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        }
        // Without a search, the category-filtered list is returned.
        if (s.isEmpty()) return all;
        // Each key is parsed back to its type so it can match on the translated name as well as
        // the key.
        return all.stream().filter(key -> {
            EntityType<?> type =
                    BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(key));
            // Keys whose type no longer resolves are dropped while searching.
            if (type == null) return false;
            String display = I18n.get(type.getDescriptionId());
            // A mob matches when its translated name or its key contains the query.
            return display.toLowerCase().contains(s) || key.contains(s);
        }).collect(Collectors.toList());
    }

    /** Returns number of mob types in a given category. */
    private int getMobCountForCategory(int cat) {
        // Counts every type in MOB_TYPE_LIST whose category matches. The category screen shows
        // this count and skips a zero.
        int count = 0;
        for (EntityType<?> type : ScannerItem.MOB_TYPE_LIST)
            if (ScannerItem.getMobCategory(type) == cat) count++;
        // Returns 0 when no type falls in that category.
        return count;
    }

    /** Bit index for a mob registry-key string. */
    private int getMobBitIndex(String registryKey) {
        // Key → entity type → position in MOB_TYPE_INDEX. Any failed step gives -1, which bitGet
        // reads as unchecked.
        ResourceLocation rl =
                ResourceLocation.tryParse(registryKey);
        // An unparsable key gives -1.
        if (rl == null) return -1;
        EntityType<?> type =
                BuiltInRegistries.ENTITY_TYPE.get(rl);
        // A type not in the registry gives -1.
        if (type == null) return -1;
        Integer idx = ScannerItem.MOB_TYPE_INDEX.get(type);
        // A type missing from MOB_TYPE_INDEX gives -1.
        return idx != null ? idx : -1;
    }

    /** Returns a colour swatch for a mob type (red=monster, green=passive, purple=boss). */
    private static int mobSwatchColor(String registryKey) {
        // Boss-tier mobs shown in purple
        return switch (registryKey) {
            // These four ids are purple by key, before any registry lookup.
            case "minecraft:ender_dragon", "minecraft:wither",
                 "minecraft:elder_guardian", "minecraft:warden" -> 0xFFB21EB2;
            // Other keys are coloured by their registry category.
            default -> {
                ResourceLocation rl =
                        ResourceLocation.tryParse(registryKey);
                // An unparsable key gets gray.
                if (rl == null) yield 0xFFAAAAAA;
                EntityType<?> type =
                        BuiltInRegistries.ENTITY_TYPE.get(rl);
                // A type not in the registry gets gray.
                if (type == null) yield 0xFFAAAAAA;
                // MONSTER is red. Every other category, such as creatures or water mobs, is green.
                if (type.getCategory() == MobCategory.MONSTER) {
                    yield 0xFFFF5555; // hostile red
                } else {
                    yield 0xFF55FF55; // peaceful green
                }
            }
        };
    }

    /** Display name for a mob registry-key string. */
    private static String mobDisplayName(String registryKey) {
        // Falls back to the raw key when it does not parse or resolve.
        ResourceLocation rl =
                ResourceLocation.tryParse(registryKey);
        // An unparsable key is shown as is.
        if (rl == null) return registryKey;
        EntityType<?> type =
                BuiltInRegistries.ENTITY_TYPE.get(rl);
        // A type not in the registry shows its key.
        if (type == null) return registryKey;
        // Otherwise the type's translated name is shown.
        return I18n.get(type.getDescriptionId());
    }

    /**
     * shared click logic for ore / cable / fluid / mob pickers.
     * allList handling: row 0 = "All", rows 1..N = list items when not searching.
     */
    private boolean handleGenericPickerClick(
            double mouseX, double mouseY,
            Runnable onClose,
            List<String> filtered,
            Function<String, Integer> bitIndexFn) {

        // Outside the panel (edges inclusive) the picker's close action runs. For the mob picker
        // that action also applies the mask.
        int ox = leftPos, oy = topPos, ow = 176, oh = 186;
        // Bounds are inclusive on all four sides.
        if (mouseX < ox || mouseX > ox + ow || mouseY < oy || mouseY > oy + oh) {
            // The close action decides whether the pending choice is committed.
            onClose.run();
            return true;
        }
        // Rows start at relative (2, 28) and are 18 px tall.
        int listX = ox + 2, listY = oy + 28, rowH = 18;
        // (186 − 38) / 18 = 148 / 18, which truncates to 8 visible rows.
        int visRows = (oh - 38) / rowH;
        // Searching hides the "All" row, so the row-to-list offset changes.
        boolean isSearching = searchInput != null && !searchInput.getValue().isEmpty();
        // The "All" row counts only while it is shown.
        int total = filtered.size() + (isSearching ? 0 : 1);

        for (int i = 0; i < visRows; i++) {
            // The offset is picked by the open flag, with the fluid offset as the fallback. Biome
            // and structure use their own handlers.
            int scroll = orePickerOpen && menu.hasOreModule() ? orePickerScroll
                       : cablePickerOpen && menu.hasCableModule() ? cablePickerScroll
                       : mobPickerOpen && menu.hasMobModule() ? mobPickerScroll
                       : fluidPickerScroll;
            // For example, a click at relative y 65 with offset 3 hits i = (65 − 28) / 18 = 2, so
            // row 5. That row is filtered[4] when the "All" row is shown.
            int rowIdx = scroll + i;
            // Rows past the list end are not hit-tested.
            if (rowIdx >= total) break;
            int rowY = listY + i * rowH;
            // Rows are 148 px wide, relative x 2..149, so the scrollbar column is not part of a
            // row.
            if (mouseY < rowY || mouseY >= rowY + rowH || mouseX < listX || mouseX >= listX + 148) continue;

            // The "All" row toggles the whole filtered list as a group.
            if (!isSearching && rowIdx == 0) {
                // Toggle all visible ones
                long[] cur = getPendingMask();
                int maskLen = cur.length;
                // 256 bits for ore, cable and fluid, 512 for mobs.
                int maxBit = maskLen * 64;
                // When every entry is already chosen, "All" clears them; otherwise it sets them.
                boolean allSel = filtered.stream().allMatch(k -> {
                    int b = bitIndexFn.apply(k);
                    return b >= 0 && bitGet(cur, b);
                });
                // Only the bits of filtered change. Bits of entries outside it, such as mobs of
                // other categories, are kept.
                long[] next = cur.clone();
                for (String key : filtered) {
                    int b = bitIndexFn.apply(key);
                    // Unknown names (-1) and bits past the mask length are skipped.
                    if (b >= 0 && b < maxBit) {
                        if (allSel) next[b >> 6] &= ~(1L << (b & 63));
                        else        next[b >> 6] |= (1L << (b & 63));
                    }
                }
                // Stored through the same flag order getPendingMask reads.
                setPendingMask(next);
            } else {
                // The list index is one less than the row while the "All" row is shown.
                int bit = bitIndexFn.apply(filtered.get(isSearching ? rowIdx : rowIdx - 1));
                // A single row flips one bit by XOR on the pending array and stores it back.
                long[] m = getPendingMask();
                // The mob mask holds 512 bits, the others 256.
                if (bit >= 0 && bit < m.length * 64) {
                    // Word bit >> 6, bit bit & 63: bit 70 flips bit 6 of word 1.
                    m[bit >> 6] ^= (1L << (bit & 63));
                    // Stored back to the open picker's pending field.
                    setPendingMask(m);
                }
            }
            // One row changes per click.
            return true;
        }
        // Clicks in gaps, or below the last row, are still consumed so they don't reach the slots
        // under the panel.
        return true;
    }

    // ── Bitmask helpers ───────────────────────────────────────────────────

    private static boolean bitGet(long[] mask, int i) {
        // For example i = 70 reads word 1, bit 6. Negative indices and words past the array read
        // false, so a -1 bit index shows unchecked.
        return i >= 0 && (i >> 6) < mask.length && (mask[i >> 6] & (1L << (i & 63))) != 0;
    }

    /**
     * Counts set bits across all words. The "All" labels compare this with the group count to pick
     * yellow.
     */
    private static int bitCount(long[] mask) {
        int c = 0; for (long l : mask) c += Long.bitCount(l); return c;
    }

    /** Returns whichever picker mask is currently active (ore/cable/fluid/mob). */
    private long[] getPendingMask() {
        // Checks bare flags without module tests, in the order ore, cable, mob, with fluid as the
        // fallback. setPendingMask must keep this order.
        if (orePickerOpen)   return pendingOreMask;
        if (cablePickerOpen) return pendingCableMask;
        if (mobPickerOpen)   return pendingMobMask;
        return pendingFluidMask;
    }

    /**
     * Writes to the same field getPendingMask would return.
     */
    private void setPendingMask(long[] val) {
        // Ore is tested first.
        if (orePickerOpen) {
            pendingOreMask = val;
        } else if (cablePickerOpen) {
            pendingCableMask = val;
        } else if (mobPickerOpen) {
            pendingMobMask = val;
        } else {
            pendingFluidMask = val;
        }
    }

    /** Returns the scroll value of whichever picker is currently open. */
    private int getActiveScroll() {
        // Used when a scrollbar drag starts. It returns 0 when nothing counts as open.
        if (orePickerOpen   && menu.hasOreModule())       return orePickerScroll;
        // Cable offset.
        if (cablePickerOpen && menu.hasCableModule())     return cablePickerScroll;
        // Fluid offset.
        if (fluidPickerOpen && menu.hasFluidModule())     return fluidPickerScroll;
        // Biome offset.
        if (biomePickerOpen && menu.hasBiomeModule())     return biomePickerScroll;
        // Structure offset.
        if (structurePickerOpen && menu.hasStructureModule()) return structurePickerScroll;
        // Mob offset.
        if (mobPickerOpen   && menu.hasMobModule())       return mobPickerScroll;
        return 0;
    }

    /** Returns the total item count for the currently open picker. */
    private int getActiveTotal() {
        // Row totals match those used for drawing, wheel clamping and clicks.
        if (orePickerOpen   && menu.hasOreModule())       return getFilteredGroupList().size() + allRow();
        // Cable total, with the "All" row while shown.
        if (cablePickerOpen && menu.hasCableModule())     return getFilteredCableList().size() + allRow();
        // Fluid total, with the "All" row while shown.
        if (fluidPickerOpen && menu.hasFluidModule())     return getFilteredFluidList().size() + allRow();
        // Biome total, without an "All" row.
        if (biomePickerOpen && menu.hasBiomeModule())     return getFilteredBiomeList().size();
        // Structure total, without an "All" row.
        if (structurePickerOpen && menu.hasStructureModule()) return getFilteredStructureList().size();
        // The category screen reports 4, which never exceeds 8 visible rows, so dragging does
        // nothing there. List views add the "All" row while it is drawn.
        if (mobPickerOpen   && menu.hasMobModule())       return mobPickerCategory == -1 ? 4 : getFilteredMobList().size() + allRow();
        // With no open picker, 1 keeps the total under the visible rows.
        return 1;
    }

    /** 1 while the "All" row is drawn (the search box is empty), else 0. */
    private int allRow() {
        // Tied to the search text alone, matching the renderers' own searching flags.
        return searchInput != null && !searchInput.getValue().isEmpty() ? 0 : 1;
    }

    /** Sets the scroll value of whichever picker is currently open. */
    private void setActiveScroll(int val) {
        // Writes whichever offset getActiveScroll would read. The caller clamps the value.
        if (orePickerOpen   && menu.hasOreModule())       { orePickerScroll   = val; return; }
        // Cable offset.
        if (cablePickerOpen && menu.hasCableModule())     { cablePickerScroll = val; return; }
        // Fluid offset.
        if (fluidPickerOpen && menu.hasFluidModule())     { fluidPickerScroll = val; return; }
        // Biome offset.
        if (biomePickerOpen && menu.hasBiomeModule())     { biomePickerScroll = val; return; }
        // Structure offset.
        if (structurePickerOpen && menu.hasStructureModule()) { structurePickerScroll = val; return; }
        // Mob offset.
        if (mobPickerOpen   && menu.hasMobModule())       { mobPickerScroll   = val; return; }
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only a drag that began on the scrollbar track is handled here.
        if (scrollbarDragging && button == 0) {
            // Same geometry as the track drawn by the renderers.
            int oh      = 186;
            // Track height 186 − 35 = 151.
            int sbH     = oh - 35;
            // Visible rows: (186 − 38) / 18 = 8.
            int visRows = (oh - 38) / 18;
            // Total rows of the open picker.
            int total   = getActiveTotal();
            // When everything fits, there is nothing to scroll.
            if (total > visRows) {
                // Distance moved since the press.
                double dy          = mouseY - scrollbarDragStartY;
                // The thumb is proportional to the visible share, at least 8 px. For 21 rows, 151
                // × 8 / 21 = 57.
                int    thumbH      = Math.max(8, sbH * visRows / total);
                // For 21 rows the range is 21 − 8 = 13.
                int    scrollRange = total - visRows;
                // Movement is scaled by range / free track. Dragging 30 px with a 57-px thumb
                // gives 30 × 13 / 94 = 4 rows, added to the offset at the press.
                int    newScroll   = scrollbarDragStartScroll + (int)(dy * scrollRange / (sbH - thumbH));
                // Clamped to 0..range before storing.
                setActiveScroll(Math.max(0, Math.min(newScroll, scrollRange)));
            }
            // The drag is consumed even when nothing moved.
            return true;
        }
        // Without a scrollbar drag, the container screen handles the drag.
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releasing the left button ends a scrollbar drag.
        if (button == 0 && scrollbarDragging) {
            // Drag state cleared.
            scrollbarDragging = false;
            // Consumed so the release does not reach the slots.
            return true;
        }
        // Otherwise the container screen handles the release.
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Prevent slot highlights and tooltips when a picker covers the inventory area.
     * Called by AbstractContainerScreen for both hover detection and visual highlight.
     */
    @Override
    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        // While a picker is open, a rectangle lying wholly inside relative x 8..176 and y 4..204
        // is never hovered. Slots there get no highlight and no tooltip.
        if (anyPickerOpen()) {
            // Slot coordinates are GUI-relative and made absolute here.
            int absX = leftPos + x, absY = topPos + y;
            if (absX >= leftPos + 8 && absX + width  <= leftPos + 176
             && absY >= topPos  + 4  && absY + height <= topPos  + 204) return false;
        }
        // Everything else is hovered as usual.
        return super.isHovering(x, y, width, height, mouseX, mouseY);
    }

    /** Hide slot contents covered by any picker. */
    @Override
    protected void renderSlot(GuiGraphics gui, Slot slot) {
        // Uses the same covered region as isHovering, tested with the slot's 16×16 size, so
        // covered slots draw nothing.
        if (anyPickerOpen()) {
            // Slot position made absolute.
            int sx = leftPos + slot.x, sy = topPos + slot.y;
            if (sx >= leftPos + 8 && sx + 16 <= leftPos + 176
             && sy >= topPos  + 4  && sy + 16 <= topPos  + 204) return;
        }
        // Uncovered slots draw as usual.
        super.renderSlot(gui, slot);
    }

    /**
     * Draws a 1-px dark green frame from listX + 19 to x2. With rowH 18 it spans rowY + 1 to rowY
     * + 16, leaving the icon column outside it.
     */
    private void drawRowOutline(GuiGraphics gui, int listX, int rowY, int rowH, int x2) {
        // Left edge, top and bottom of the frame.
        int x1 = listX + 19, y1 = rowY + 1, y2 = rowY + rowH - 2;
        // Frame colour.
        int col = 0xFF1E4A2C;
        // Top edge.
        gui.fill(x1,    y1,    x2,    y1+1, col); // top
        // Bottom edge.
        gui.fill(x1,    y2-1,  x2,    y2,   col); // bottom
        // Left edge.
        gui.fill(x1,    y1,    x1+1,  y2,   col); // left
        // Right edge.
        gui.fill(x2-1,  y1,    x2,    y2,   col); // right
    }

    /**
     * Draws the ore list: the "All" row, then group rows with a rotating ore icon, name, swatch
     * and checkbox, then a scrollbar.
     */
    private void renderOrePicker(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // Same panel rectangle the click handlers test.
        int ox = leftPos, oy = topPos, ow = 176, oh = 186;
        int rowH    = 18;
        // (186 − 38) / 18 gives 8 visible rows.
        int visRows = (oh - 38) / rowH;
        gui.pose().pushPose();
        // z 200 keeps the panel above slot items drawn earlier by super.render.
        gui.pose().translate(0, 0, 200);
        // The panel texture is drawn at its own 176×186 size.
        gui.blit(SEARCH_TEXTURE, ox, oy, 0, 0, ow, oh, ow, oh);

        // Search input box — stored in top-left bar of the search texture (y offset ~10)
        if (searchInput != null) {
            // The field is drawn after the panel texture so it shows on top of the bar.
            searchInput.render(gui, mouseX, mouseY, partialTick);
        }

        int listX = ox + 2, listY = oy + 28;
        // The same filtered list that clicks and wheel use, so rows drawn match rows clicked.
        List<String> filtered = getFilteredGroupList();
        // Searching hides the "All" row.
        boolean searching = searchInput != null && !searchInput.getValue().isEmpty();
        // The "All" row is added while it is shown.
        int total = filtered.size() + (searching ? 0 : 1);
        // The pending mask, not the menu's, so unapplied edits show.
        long[] mask = pendingOreMask;

        // Draws up to 8 rows starting at the current offset.
        for (int i = 0; i < visRows; i++) {
            // Row index in the full row sequence.
            int rowIdx = orePickerScroll + i;
            // Stops past the list end.
            if (rowIdx >= total) break;
            // Row top in screen coordinates.
            int rowY = listY + i * rowH;

            // The "All" row.
            if (!searching && rowIdx == 0) {
                // "Todos los minerales"
                List<String> allGroups = new ArrayList<>(ScannerItem.ORE_GROUPS.keySet());
                if (!allGroups.isEmpty()) {
                    // Icons cycle every 1.5 s: at 4500 ms the counter is 3, which picks group 1 of
                    // 2. The same counter, taken modulo the group's size, picks its block.
                    int iconGroupIdx = (int)(System.currentTimeMillis() / 1500L % allGroups.size());
                    List<ResourceLocation> grpOres = ScannerItem.ORE_GROUPS.get(allGroups.get(iconGroupIdx));
                    if (grpOres != null && !grpOres.isEmpty()) {
                        int iconIdx = (int)(System.currentTimeMillis() / 1500L % grpOres.size());
                        // The chosen block is resolved from the registry.
                        Block block = BuiltInRegistries.BLOCK.get(grpOres.get(iconIdx));
                        if (block != null)
                            gui.renderItem(new ItemStack(block), listX + 1, rowY + 1);
                    }
                }
                // Yellow when the number of set bits reaches the number of ore groups.
                boolean allSel = bitCount(mask) >= ScannerItem.ORE_GROUPS.size();
                gui.drawString(font, I18n.get("sonar.gui.all_ores"), listX + 24, rowY + 5,
                        allSel ? 0xFFFFFF55 : 0xFFFFFFFF);
                // The frame stops at listX + 144, since this row has no checkbox.
                drawRowOutline(gui, listX, rowY, rowH, listX + 144);
            } else {
                // List index is one less than the row while "All" is shown.
                String groupName        = filtered.get(searching ? rowIdx : rowIdx - 1);
                // The same translated name the search matches against.
                String displayGroupName = oreGroupTranslatedName(groupName);
                // The bit is the group's position in key order; -1 shows unchecked.
                int     bit      = getGroupBitIndex(groupName);
                // Read from the pending mask.
                boolean sel      = bitGet(mask, bit);

                // Animated ore icon, cycling every 1.5 s
                List<ResourceLocation> groupOres = ScannerItem.ORE_GROUPS.get(groupName);
                if (groupOres != null && !groupOres.isEmpty()) {
                    // Each group cycles its own blocks on the shared 1.5-s counter.
                    int iconIdx = (int)(System.currentTimeMillis() / 1500L % groupOres.size());
                    // The chosen block is resolved from the registry.
                    Block block = BuiltInRegistries.BLOCK.get(groupOres.get(iconIdx));
                    if (block != null)
                        gui.renderItem(new ItemStack(block), listX + 1, rowY + 1);
                }

                // Full-width outline, then checkbox drawn ON TOP so it isn't overdrawn
                int cbX2 = listX + 154;
                // The checkbox starts at cbX2 = listX + 154 (relative 156). The frame ends 10 px
                // before it, leaving room for the swatch.
                drawRowOutline(gui, listX, rowY, rowH, cbX2 - 10);
                // Selected rows are drawn in green text.
                gui.drawString(font, displayGroupName, listX + 24, rowY + 5, sel ? 0xFF55FF55 : 0xFFFFFFFF);

                // Color swatch (uses the primary variant, as the row name does)
                int swatchColor = oreColorFor(groupName);
                // 5×5 dark border with the 3×3 colour inside, just left of the checkbox.
                gui.fill(cbX2 - 7, rowY + 6, cbX2 - 2, rowY + 11, 0xFF111111);
                // The swatch colour fill.
                gui.fill(cbX2 - 6, rowY + 7, cbX2 - 3, rowY + 10, swatchColor);

                // Checkbox (drawn last so it sits above the outline and swatch)
                gui.fill(cbX2,     rowY + 4, cbX2 + 9, rowY + 13, sel ? 0xFF55AA55 : 0xFF333333);
                // A white 5×5 tick square marks a selected row.
                if (sel) gui.fill(cbX2 + 2, rowY + 6, cbX2 + 7, rowY + 11, 0xFFFFFFFF);
            }
        }
        // The scrollbar is drawn only when rows exceed the 8 visible.
        if (total > visRows) {
            // Track at relative x 168, y 29, 151 px tall.
            int sbX = ox + ow - 8, sbY = oy + 29, sbH = oh - 35;
            // Dark track.
            gui.fill(sbX, sbY, sbX + 5, sbY + sbH, 0xFF2A2A2A);
            // Same thumb size as mouseDragged uses.
            int thumbH = Math.max(8, sbH * visRows / total);
            // The offset maps linearly onto the free track: with 21 rows, offset 13 puts the thumb
            // 151 − 57 = 94 px down, at the bottom.
            int thumbY = sbY + (total > visRows ? (sbH - thumbH) * orePickerScroll / (total - visRows) : 0);
            // Gray thumb.
            gui.fill(sbX, thumbY, sbX + 5, thumbY + thumbH, 0xFF777777);
        }
        // Restores the pose pushed at the start.
        gui.pose().popPose();
    }

    /**
     * Generic picker rendering for fluid and cable modes.
     * Shows a list with checkboxes and an animated item/block icon per row.
     */
    private void renderGenericPicker(GuiGraphics gui, int mouseX, int mouseY, float partialTick,
            LinkedHashMap<String, List<ResourceLocation>> groups,
            long[] mask, int scroll, boolean isFluid) {
        // Same panel rectangle the click handlers test.
        int ox = leftPos, oy = topPos, ow = 176, oh = 186;
        int rowH    = 18;
        // Eight visible rows.
        int visRows = (oh - 38) / rowH;
        gui.pose().pushPose();
        // z 200 keeps the panel above slot items.
        gui.pose().translate(0, 0, 200);
        // Panel texture blitted at 176×186.
        gui.blit(SEARCH_TEXTURE, ox, oy, 0, 0, ow, oh, ow, oh);

        // Field drawn on top of the panel.
        if (searchInput != null) searchInput.render(gui, mouseX, mouseY, partialTick);

        // Lowercased query, used here only to decide whether the "All" row is shown.
        String searchText = searchInput != null ? searchInput.getValue().toLowerCase() : "";
        boolean searchingGeneric = !searchText.isEmpty();
        // The same filtered list as clicks and scrolling use, so the rows drawn are the rows clicked
        List<String> filtered = isFluid ? getFilteredFluidList() : getFilteredCableList();
        // The "All" row is added while it is shown.
        int total = filtered.size() + (searchingGeneric ? 0 : 1); // +1 for "All" row

        // Rows start at relative (2, 28).
        int listX = ox + 2, listY = oy + 28;

        // Draws up to 8 rows starting at the scroll value passed in.
        for (int i = 0; i < visRows; i++) {
            // Row index in the full row sequence.
            int rowIdx = scroll + i;
            // Stops past the list end.
            if (rowIdx >= total) break;
            // Row top in screen coordinates.
            int rowY = listY + i * rowH;

            // The "All" row: the icon cycles through groups, then through ids within a group,
            // every 1.5 s.
            if (!searchingGeneric && rowIdx == 0) {
                // "All" row
                String allLabel = I18n.get(isFluid ? "sonar.gui.all_fluids" : "sonar.gui.all_cables");
                // Animate: cycle through all groups
                List<String> allGroupKeys = new ArrayList<>(groups.keySet());
                if (!allGroupKeys.isEmpty()) {
                    // Group picked by the 1.5-s counter modulo the group count.
                    int iconGroupIdx = (int)(System.currentTimeMillis() / 1500L % allGroupKeys.size());
                    // Ids of the chosen group.
                    List<ResourceLocation> grpIds = groups.get(allGroupKeys.get(iconGroupIdx));
                    if (grpIds != null && !grpIds.isEmpty()) {
                        // The same counter, modulo the group's size, picks the id.
                        ResourceLocation iconId = grpIds.get((int)(System.currentTimeMillis() / 1500L % grpIds.size()));
                        // Fluids have no item form to render, so the still texture is drawn as a
                        // tinted 16×16 quad.
                        if (isFluid) {
                            Fluid fluid =
                                    BuiltInRegistries.FLUID.get(iconId);
                            if (fluid != null) {
                                // Client extensions of the fluid type supply its texture and tint.
                                IClientFluidTypeExtensions ext =
                                        IClientFluidTypeExtensions.of(fluid.getFluidType());
                                // Still texture of the fluid type.
                                ResourceLocation tex = ext.getStillTexture();
                                // Tint applied to the quad.
                                int tint = ext.getTintColor();
                                // The block atlas maps the texture id to its sprite and UV bounds.
                                TextureAtlasSprite sprite =
                                        Minecraft.getInstance()
                                                .getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                                                .apply(tex);
                                // Horizontal UV bounds of the sprite.
                                float u0 = sprite.getU0(), u1 = sprite.getU1();
                                // Vertical UV bounds of the sprite.
                                float v0 = sprite.getV0(), v1 = sprite.getV1();
                                // The quad fills the 16×16 icon cell at the row's left.
                                float x0 = listX + 1, y0 = rowY + 1;
                                // Opposite corner of the quad.
                                float x1 = x0 + 16, y1 = y0 + 16;
                                // The tint is split into RGB, and alpha is forced to 255 below.
                                int tr = (tint >> 16) & 0xFF, tg = (tint >> 8) & 0xFF, tb = tint & 0xFF;
                                // GuiGraphics batches draws. Flushing first keeps earlier fills
                                // and text beneath this direct draw.
                                gui.flush();
                                // Position/texture/colour shader to match the vertex format below.
                                RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
                                // Binds the block atlas as texture unit 0.
                                RenderSystem.setShaderTexture(0, InventoryMenu.BLOCK_ATLAS);
                                // Blending lets the texture's alpha show through.
                                RenderSystem.enableBlend();
                                // Standard alpha blend function.
                                RenderSystem.defaultBlendFunc();
                                // The current pose matrix carries the z 200 translation, so the
                                // quad sits above the slots.
                                Matrix4f mat = gui.pose().last().pose();
                                // Starts a quad batch in position/texture/colour format.
                                BufferBuilder builder = Tesselator.getInstance()
                                        .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
                                // Corners go bottom-left, bottom-right, top-right, top-left, with
                                // v1 on the bottom edge so the texture is upright.
                                builder.addVertex(mat, x0, y1, 0).setUv(u0, v1).setColor(tr, tg, tb, 255);
                                // Bottom-right corner.
                                builder.addVertex(mat, x1, y1, 0).setUv(u1, v1).setColor(tr, tg, tb, 255);
                                // Top-right corner.
                                builder.addVertex(mat, x1, y0, 0).setUv(u1, v0).setColor(tr, tg, tb, 255);
                                // Top-left corner.
                                builder.addVertex(mat, x0, y0, 0).setUv(u0, v0).setColor(tr, tg, tb, 255);
                                // Uploads and draws the quad at once.
                                BufferUploader.drawWithShader(builder.buildOrThrow());
                                // Blending off again after the quad.
                                RenderSystem.disableBlend();
                            }
                        } else {
                            // A cable group's icon item wins. Otherwise the animated id is tried
                            // as an item, then as a block.
                            ResourceLocation iconItemId = ScannerItem.CABLE_ICON_ITEMS.get(allGroupKeys.get(iconGroupIdx));
                            if (iconItemId != null) {
                                // The icon item is resolved from the registry.
                                Item item = BuiltInRegistries.ITEM.get(iconItemId);
                                // AIR means the id is unknown, so nothing is drawn.
                                if (item != null && item != Items.AIR)
                                    gui.renderItem(new ItemStack(item), listX + 1, rowY + 1);
                            } else {
                                // Without an icon item, the animated id is tried as an item.
                                Item item = BuiltInRegistries.ITEM.get(iconId);
                                // AIR means there is no such item, so the block is tried next.
                                if (item != null && item != Items.AIR)
                                    gui.renderItem(new ItemStack(item), listX + 1, rowY + 1);
                                else {
                                    // The id is then tried as a block.
                                    Block block = BuiltInRegistries.BLOCK.get(iconId);
                                    if (block != null)
                                        gui.renderItem(new ItemStack(block), listX + 1, rowY + 1);
                                }
                            }
                        }
                    }
                }
                // Yellow when the set bits reach the group count.
                boolean allSel = bitCount(mask) >= groups.size();
                // The label is drawn in yellow or white.
                gui.drawString(font, allLabel, listX + 24, rowY + 5, allSel ? 0xFFFFFF55 : 0xFFFFFFFF);
                // No checkbox on this row, so the frame runs to listX + 144.
                drawRowOutline(gui, listX, rowY, rowH, listX + 144);
            } else {
                // List index is one less than the row while "All" is shown.
                String groupName = filtered.get(searchingGeneric ? rowIdx : rowIdx - 1);
                // The same names the filter matches.
                String displayGroupName = isFluid ? fluidGroupTranslatedName(groupName) : cableGroupTranslatedName(groupName);
                // Bit index found by walking key order, the same position getCableBitIndex or
                // getFluidBitIndex returns for a known name.
                int bit = 0;
                // Stops at the matching key.
                for (String k : groups.keySet()) { if (k.equals(groupName)) break; bit++; }
                // Read from the pending mask.
                boolean sel = bitGet(mask, bit);

                // Ids of this group.
                List<ResourceLocation> ids = groups.get(groupName);
                if (ids != null && !ids.isEmpty()) {
                    // Each row cycles its own ids on the shared 1.5-s counter.
                    ResourceLocation iconId = ids.get((int)(System.currentTimeMillis() / 1500L % ids.size()));
                    // Fluid rows use the tinted-quad path.
                    if (isFluid) {
                        Fluid fluid =
                                BuiltInRegistries.FLUID.get(iconId);
                        if (fluid != null) {
                            // Client extensions supply texture and tint.
                            IClientFluidTypeExtensions ext =
                                    IClientFluidTypeExtensions.of(fluid.getFluidType());
                            // Still texture.
                            ResourceLocation tex = ext.getStillTexture();
                            // Tint.
                            int tint = ext.getTintColor();
                            // The atlas maps the texture to its sprite.
                            TextureAtlasSprite sprite =
                                    Minecraft.getInstance()
                                            .getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                                            .apply(tex);
                            // Horizontal UV bounds.
                            float u0 = sprite.getU0(), u1 = sprite.getU1();
                            // Vertical UV bounds.
                            float v0 = sprite.getV0(), v1 = sprite.getV1();
                            // The quad fills the 16×16 icon cell.
                            float x0 = listX + 1, y0 = rowY + 1;
                            // Opposite corner.
                            float x1 = x0 + 16, y1 = y0 + 16;
                            // Split tint into its RGB channels
                            int tr = (tint >> 16) & 0xFF, tg = (tint >> 8) & 0xFF, tb = tint & 0xFF;
                            // Flush GUI buffer before raw draw
                            gui.flush();
                            // Shader for position/texture/colour vertices.
                            RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
                            // Block atlas bound to unit 0.
                            RenderSystem.setShaderTexture(0, InventoryMenu.BLOCK_ATLAS);
                            // Blending on for alpha.
                            RenderSystem.enableBlend();
                            // Standard alpha blend.
                            RenderSystem.defaultBlendFunc();
                            // The pose includes the z 200 translation.
                            Matrix4f mat = gui.pose().last().pose();
                            // Starts the quad batch.
                            BufferBuilder builder = Tesselator.getInstance()
                                    .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
                            // Same corner order and UV orientation as the "All" row quad.
                            builder.addVertex(mat, x0, y1, 0).setUv(u0, v1).setColor(tr, tg, tb, 255);
                            // Bottom-right corner.
                            builder.addVertex(mat, x1, y1, 0).setUv(u1, v1).setColor(tr, tg, tb, 255);
                            // Top-right corner.
                            builder.addVertex(mat, x1, y0, 0).setUv(u1, v0).setColor(tr, tg, tb, 255);
                            // Top-left corner.
                            builder.addVertex(mat, x0, y0, 0).setUv(u0, v0).setColor(tr, tg, tb, 255);
                            // Draws the quad.
                            BufferUploader.drawWithShader(builder.buildOrThrow());
                            // Blending off after the quad.
                            RenderSystem.disableBlend();
                        }
                    } else {
                        // Use explicit cable icon item if available; fall back to the group's animated id
                        ResourceLocation iconItemId = ScannerItem.CABLE_ICON_ITEMS.get(groupName);
                        // The icon item wins for cable groups.
                        if (iconItemId != null) {
                            // The icon item is resolved from the registry.
                            Item item = BuiltInRegistries.ITEM.get(iconItemId);
                            // AIR means the id is unknown, so nothing is drawn.
                            if (item != null && item != Items.AIR)
                                gui.renderItem(new ItemStack(item), listX + 1, rowY + 1);
                        } else {
                            // Without an icon item, the animated id is tried as an item.
                            Item item = BuiltInRegistries.ITEM.get(iconId);
                            // AIR falls through to the block lookup.
                            if (item != null && item != Items.AIR)
                                gui.renderItem(new ItemStack(item), listX + 1, rowY + 1);
                            else {
                                // The id is then tried as a block.
                                Block block = BuiltInRegistries.BLOCK.get(iconId);
                                if (block != null)
                                    gui.renderItem(new ItemStack(block), listX + 1, rowY + 1);
                            }
                        }
                    }
                }

                // Outline drawn first, checkbox on top
                int cbX2 = listX + 154;
                // The frame ends 10 px before the checkbox, leaving room for the fluid swatch.
                drawRowOutline(gui, listX, rowY, rowH, cbX2 - 10);
                // Selected rows are drawn in green text.
                gui.drawString(font, displayGroupName, listX + 24, rowY + 5, sel ? 0xFF55FF55 : 0xFFFFFFFF);

                // Fluid color swatch
                if (isFluid && ids != null && !ids.isEmpty()) {
                    // The swatch comes from the group's first fluid, not the animated one.
                    ResourceLocation swatchId = ids.get(0);
                    Fluid swatchFluid =
                            BuiltInRegistries.FLUID.get(swatchId);
                    if (swatchFluid != null) {
                        // Client extensions give the tint.
                        var ext = IClientFluidTypeExtensions
                                .of(swatchFluid.getFluidType());
                        // The swatch colour comes from this tint.
                        int tint = ext.getTintColor();
                        // Dark 5×5 border.
                        gui.fill(cbX2 - 7, rowY + 6, cbX2 - 2, rowY + 11, 0xFF111111);
                        // A pure white tint, meaning untinted, shows orange instead, so the swatch
                        // does not read as blank.
                        if (tint == 0xFFFFFFFF) {
                            // Orange fill.
                            gui.fill(cbX2 - 6, rowY + 7, cbX2 - 3, rowY + 10, 0xFFFF6600);
                        } else {
                            // Other tints keep their RGB, with alpha forced opaque.
                            int sr = (tint >> 16) & 0xFF, sg = (tint >> 8) & 0xFF, sb = tint & 0xFF;
                            // The tint colour fill.
                            gui.fill(cbX2 - 6, rowY + 7, cbX2 - 3, rowY + 10, 0xFF000000 | (sr << 16) | (sg << 8) | sb);
                        }
                    }
                }

                // Checkbox: green when selected, dark otherwise.
                gui.fill(cbX2,     rowY + 4, cbX2 + 9, rowY + 13, sel ? 0xFF55AA55 : 0xFF333333);
                // White tick square when selected.
                if (sel) gui.fill(cbX2 + 2, rowY + 6, cbX2 + 7, rowY + 11, 0xFFFFFFFF);
            }
        }
        // The scrollbar uses the same thumb maths as the ore picker, driven by the scroll
        // argument.
        if (total > visRows) {
            // Track position and height.
            int sbX = ox + ow - 8, sbY = oy + 29, sbH = oh - 35;
            // Dark track.
            gui.fill(sbX, sbY, sbX + 5, sbY + sbH, 0xFF2A2A2A);
            // Proportional thumb, at least 8 px.
            int thumbH = Math.max(8, sbH * visRows / total);
            // The offset maps onto the free track.
            int thumbY = sbY + (total > visRows ? (sbH - thumbH) * scroll / (total - visRows) : 0);
            // Gray thumb.
            gui.fill(sbX, thumbY, sbX + 5, thumbY + thumbH, 0xFF777777);
        }
        // Restores the pose.
        gui.pose().popPose();
    }

    /** Applies the difference between current and pending mask by sending ore-group toggle buttons. */
    private void applyOreMask() {
        // Sends one toggle per bit that differs within 0..255, with the bit index as the button
        // id. For example, current {1} and pending {1, 4} send 4 alone.
        long[] cur     = menu.getOreMask();
        long[] pending = pendingOreMask;
        // 256 bits cover the four longs of the mask.
        for (int i = 0; i < 256; i++) {
            // Bits that already match are not sent.
            if (bitGet(cur, i) != bitGet(pending, i))
                sendButton(i);
        }
    }

    /** Applies the difference between current and pending mask by sending cable-group toggle buttons. */
    private void applyCableMask() {
        // The same diff-and-toggle as applyOreMask, against the menu's cable mask.
        long[] cur     = menu.getCableMask();
        long[] pending = pendingCableMask;
        // Walks 256 bits.
        for (int i = 0; i < 256; i++) {
            // Bits that already match are not sent.
            if (bitGet(cur, i) != bitGet(pending, i))
                sendButton(i);
        }
    }

    /** Applies the difference between current and pending mask by sending fluid-group toggle buttons. */
    private void applyFluidMask() {
        // The same diff-and-toggle against the menu's fluid mask.
        long[] cur     = menu.getFluidMask();
        long[] pending = pendingFluidMask;
        // Walks 256 bits.
        for (int i = 0; i < 256; i++) {
            // Bits that already match are not sent.
            if (bitGet(cur, i) != bitGet(pending, i))
                sendButton(i);
        }
    }

    /** Selects the biome chosen in the picker by sending set-index + save actions. */
    private void applyBiomeSelection() {
        // With nothing chosen (-1), nothing is sent.
        if (pendingBiomeIndex < 0) return;
        // Full sorted list, the one the pending index refers to.
        List<ResourceLocation> allBiomes = getBiomeList();
        // Clamps to the last index of the current list. For example, pending 40 with 30 biomes
        // sends 29.
        int idx = Math.min(pendingBiomeIndex, allBiomes.size() - 1);
        // Set index then save
        sendButton(ScannerMenu.SEARCH_JUMP_OFFSET + idx);
        // The jump is sent before the save, since the save acts on the index the jump sets.
        sendButton(2); // save biome at current index
    }

    /** Selects the structure chosen in the picker by sending set-index + save actions. */
    private void applyStructureSelection() {
        // With nothing chosen (-1), nothing is sent.
        if (pendingStructureIndex < 0) return;
        // Set the index via set-index button then save it
        sendButton(ScannerMenu.SEARCH_JUMP_OFFSET + pendingStructureIndex);
        // Sent after the jump, as for biomes.
        sendButton(2); // save at current index
    }

    /** Returns the currently-saved biome index from the client-side item (used to pre-select picker). */
    private int getSavedBiomeIndex() {
        // Reads the scanner the menu's lookup finds.
        ItemStack s = findScanner();
        // Only the scanner findScanner picks counts. A scanner without a saved biome yields -1.
        if (s.getItem() instanceof ScannerItem) {
            CustomData cd = s.get(DataComponents.CUSTOM_DATA);
            // Only the key's presence is checked. The index itself comes from the menu.
            if (cd != null && cd.copyTag().contains("lastBiomeName")) {
                // A biome is saved: pre-select the menu's current biome index
                return menu.getBiomeIndex();
            }
        }
        // No scanner or no saved biome gives -1.
        return -1;
    }

    /** Returns the saved structure index from the client-side item. */
    private int getSavedStructureIndex() {
        // Reads the scanner the menu's lookup finds.
        ItemStack s = findScanner();
        // The held item must be a scanner item.
        if (s.getItem() instanceof ScannerItem) {
            // Saved data lives in the item's custom data.
            CustomData cd = s.get(DataComponents.CUSTOM_DATA);
            // A saved structure name makes the menu's current index the pre-selection.
            if (cd != null && cd.copyTag().contains("lastStructureName"))
                return menu.getStructureIndex();
        }
        // No scanner or no saved name gives -1.
        return -1;
    }

    /**
     * Biome picker click: single-select — clicking a row sets pendingBiomeIndex.
     * Confirmation (applyBiomeSelection) happens only when the X button is pressed.
     */
    private boolean handleBiomePickerClick(double mouseX, double mouseY) {
        // Same panel rectangle the renderer draws.
        int ox = leftPos, oy = topPos, ow = 176, oh = 186;
        int rowH    = 18;
        // Eight visible rows.
        int visRows = (oh - 38) / rowH;
        // An outside click closes without applying; only the close box commits.
        if (mouseX < ox || mouseX > ox + ow || mouseY < oy || mouseY > oy + oh) {
            // Closes the biome picker.
            biomePickerOpen = false;
            // The click is consumed.
            return true;
        }
        // Rows start at relative (2, 28).
        int listX = ox + 2, listY = oy + 28;
        // Same filtered list the renderer draws.
        List<String> filtered = getFilteredBiomeList();
        // Full sorted list the pending index refers to.
        List<ResourceLocation> allBiomes = getBiomeList();
        // Hit-tests up to 8 visible rows.
        for (int i = 0; i < visRows; i++) {
            // Biome rows have no "All" row, so the row index is the filtered index.
            int rowIdx = biomePickerScroll + i;
            // Stops past the list end.
            if (rowIdx >= filtered.size()) break;
            // Row top in screen coordinates.
            int rowY = listY + i * rowH;
            // Rows are 148 px wide, relative x 2..149.
            if (mouseY < rowY || mouseY >= rowY + rowH || mouseX < listX || mouseX >= listX + 148) continue;
            // rowIdx maps directly into filtered (which is sorted the same way as allBiomes minus filter)
            // Find the index in allBiomes by toString match
            String idStr = filtered.get(rowIdx);
            // Defaults to 0 if the id is not found in the full list.
            int fullIdx = 0;
            for (int j = 0; j < allBiomes.size(); j++) {
                if (allBiomes.get(j).toString().equals(idStr)) { fullIdx = j; break; }
            }
            // Replaces any earlier pick, giving a single selection.
            pendingBiomeIndex = fullIdx;
            // One row per click.
            break;
        }
        // All clicks inside the panel are consumed.
        return true;
    }

    /**
     * Structure picker click: single-select — clicking a row sets pendingStructureIndex
     * to the name's index in the full (unfiltered) list.
     */
    private boolean handleStructurePickerClick(double mouseX, double mouseY) {
        // Same panel rectangle the renderer draws.
        int ox = leftPos, oy = topPos, ow = 176, oh = 186;
        int rowH    = 18;
        // Eight visible rows.
        int visRows = (oh - 38) / rowH;
        // An outside click closes without applying.
        if (mouseX < ox || mouseX > ox + ow || mouseY < oy || mouseY > oy + oh) {
            // Closes the structure picker.
            structurePickerOpen = false;
            // The click is consumed.
            return true;
        }
        // Rows start at relative (2, 28).
        int        listX    = ox + 2, listY = oy + 28;
        // Same filtered list the renderer draws.
        List<String> filtered = getFilteredStructureList();
        // Full name list the pending index refers to.
        List<String> allNames = getStructureNameList();
        // Hit-tests up to 8 visible rows.
        for (int i = 0; i < visRows; i++) {
            // Structure rows have no "All" row.
            int rowIdx = structurePickerScroll + i;
            // Stops past the list end.
            if (rowIdx >= filtered.size()) break;
            // Row top in screen coordinates.
            int rowY = listY + i * rowH;
            // Rows are 148 px wide, relative x 2..149.
            if (mouseY < rowY || mouseY >= rowY + rowH || mouseX < listX || mouseX >= listX + 148) continue;
            // The clicked row's name.
            String name = filtered.get(rowIdx);
            // indexOf returns the first match, so a duplicated name maps to its first position.
            int fullIdx = allNames.indexOf(name);
            // If the name is not found, the previous pick is kept.
            if (fullIdx >= 0) pendingStructureIndex = fullIdx;
            // One row per click.
            break;
        }
        // All clicks inside the panel are consumed.
        return true;
    }

    /**
     * Draws the biome list: a map icon, translated name and single-select checkbox per row, plus a
     * scrollbar.
     */
    private void renderBiomePicker(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // Same panel rectangle as the other pickers.
        int ox = leftPos, oy = topPos, ow = 176, oh = 186;
        int rowH    = 18;
        // Eight visible rows.
        int visRows = (oh - 38) / rowH;
        gui.pose().pushPose();
        // z 200 keeps the panel above slot items.
        gui.pose().translate(0, 0, 200);
        // Panel texture.
        gui.blit(SEARCH_TEXTURE, ox, oy, 0, 0, ow, oh, ow, oh);
        // Field drawn on top of the panel.
        if (searchInput != null) searchInput.render(gui, mouseX, mouseY, partialTick);

        // Rows start at relative (2, 28).
        int listX = ox + 2, listY = oy + 28;
        // Same filtered list clicks use.
        List<String> filtered = getFilteredBiomeList();
        // No "All" row in this list.
        int total = filtered.size();

        // Draws up to 8 rows from the offset.
        for (int i = 0; i < visRows; i++) {
            // Row index equals filtered index.
            int rowIdx = biomePickerScroll + i;
            // Stops past the list end.
            if (rowIdx >= total) break;
            // Row top in screen coordinates.
            int rowY = listY + i * rowH;
            // idStr is from filtered — use it to find the actual display name
            String idStr = filtered.get(rowIdx);
            // Row strings are parsed back to ids.
            ResourceLocation id =
                    ResourceLocation.tryParse(idStr);
            // The translation key is "biome.<ns>.<path>", for example "biome.minecraft.plains". A
            // missing translation shows that key.
            String displayName = id != null
                    ? I18n.get(
                            "biome." + id.getNamespace() + "." + id.getPath())
                    : idStr;
            // Compare by full-list index, since pendingBiomeIndex is a full-list index
            boolean sel = id != null && getBiomeList().indexOf(id) == pendingBiomeIndex;
            // Every biome row uses the filled map icon.
            gui.renderItem(new ItemStack(Items.FILLED_MAP), listX + 1, rowY + 1);
            // Checkbox at relative x 156.
            int cbX2 = listX + 154;
            // The frame ends before the checkbox.
            drawRowOutline(gui, listX, rowY, rowH, cbX2 - 10);
            // Selected row in green text.
            gui.drawString(font, displayName, listX + 24, rowY + 5, sel ? 0xFF55FF55 : 0xFFFFFFFF);
            // Checkbox: green when selected.
            gui.fill(cbX2,     rowY + 4, cbX2 + 9, rowY + 13, sel ? 0xFF55AA55 : 0xFF333333);
            // White tick square when selected.
            if (sel) gui.fill(cbX2 + 2, rowY + 6, cbX2 + 7, rowY + 11, 0xFFFFFFFF);
        }
        // Scrollbar only when rows exceed 8.
        if (total > visRows) {
            // Track position and height.
            int sbX = ox + ow - 8, sbY = oy + 29, sbH = oh - 35;
            // Dark track.
            gui.fill(sbX, sbY, sbX + 5, sbY + sbH, 0xFF2A2A2A);
            // Proportional thumb, at least 8 px.
            int thumbH = Math.max(8, sbH * visRows / total);
            // The offset maps onto the free track.
            int thumbY = sbY + (total > visRows ? (sbH - thumbH) * biomePickerScroll / (total - visRows) : 0);
            // Gray thumb.
            gui.fill(sbX, thumbY, sbX + 5, thumbY + thumbH, 0xFF777777);
        }
        // Restores the pose.
        gui.pose().popPose();
    }

    /**
     * Draws the structure list. Names are shown as stored, with no translation.
     */
    private void renderStructurePicker(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // Same panel rectangle as the other pickers.
        int ox = leftPos, oy = topPos, ow = 176, oh = 186;
        int rowH    = 18;
        // Eight visible rows.
        int visRows = (oh - 38) / rowH;
        gui.pose().pushPose();
        // z 200 keeps the panel above slot items.
        gui.pose().translate(0, 0, 200);
        // Panel texture.
        gui.blit(SEARCH_TEXTURE, ox, oy, 0, 0, ow, oh, ow, oh);
        // Field drawn on top of the panel.
        if (searchInput != null) searchInput.render(gui, mouseX, mouseY, partialTick);

        // Rows start at relative (2, 28).
        int listX = ox + 2, listY = oy + 28;
        // Same filtered list clicks use.
        List<String> filtered = getFilteredStructureList();
        // Full list the pending index refers to.
        List<String> allNames = getStructureNameList();
        // No "All" row in this list.
        int total = filtered.size();

        // Draws up to 8 rows from the offset.
        for (int i = 0; i < visRows; i++) {
            // Row index equals filtered index.
            int rowIdx = structurePickerScroll + i;
            // Stops past the list end.
            if (rowIdx >= total) break;
            // Row top in screen coordinates.
            int rowY = listY + i * rowH;
            // The row's name.
            String name = filtered.get(rowIdx);
            // Uses the same indexOf as the click handler, so two rows with one name both highlight
            // when the first position is chosen.
            int fullIdx = allNames.indexOf(name);
            // A row is selected when its full index equals the pending index.
            boolean sel = fullIdx >= 0 && fullIdx == pendingStructureIndex;
            // Every structure row uses the filled map icon.
            gui.renderItem(new ItemStack(Items.FILLED_MAP), listX + 1, rowY + 1);
            // Checkbox at relative x 156.
            int cbX2 = listX + 154;
            // The frame ends before the checkbox.
            drawRowOutline(gui, listX, rowY, rowH, cbX2 - 10);
            // Selected row in green text.
            gui.drawString(font, name, listX + 24, rowY + 5, sel ? 0xFF55FF55 : 0xFFFFFFFF);
            // Checkbox: green when selected.
            gui.fill(cbX2,     rowY + 4, cbX2 + 9, rowY + 13, sel ? 0xFF55AA55 : 0xFF333333);
            // White tick square when selected.
            if (sel) gui.fill(cbX2 + 2, rowY + 6, cbX2 + 7, rowY + 11, 0xFFFFFFFF);
        }
        // Scrollbar only when rows exceed 8.
        if (total > visRows) {
            // Track position and height.
            int sbX = ox + ow - 8, sbY = oy + 29, sbH = oh - 35;
            // Dark track.
            gui.fill(sbX, sbY, sbX + 5, sbY + sbH, 0xFF2A2A2A);
            // Proportional thumb, at least 8 px.
            int thumbH = Math.max(8, sbH * visRows / total);
            // The offset maps onto the free track.
            int thumbY = sbY + (total > visRows ? (sbH - thumbH) * structurePickerScroll / (total - visRows) : 0);
            // Gray thumb.
            gui.fill(sbX, thumbY, sbX + 5, thumbY + thumbH, 0xFF777777);
        }
        // Restores the pose.
        gui.pose().popPose();
    }

    /** Applies the difference between current and pending mob mask by sending toggle buttons. */
    private void applyMobMask() {
        // Diffs all 512 mob bits against the menu's mask, sending the bit index of each
        // difference. Choices in every category are sent, not just the one shown.
        long[] cur     = menu.getMobMask();
        long[] pending = pendingMobMask;
        // 512 bits cover the eight longs.
        for (int i = 0; i < 512; i++) {
            // Bits that already match are not sent.
            if (bitGet(cur, i) != bitGet(pending, i))
                sendButton(i);
        }
    }

    // ── Category labels for the category picker screen ────────────────────
    private static final String[] MOB_CAT_NAMES = {
            "sonar.gui.mob_cat_passive", "sonar.gui.mob_cat_hostile", "sonar.gui.mob_cat_boss"
    };
    /**
     * Text colours by category index: green, red, purple.
     */
    private static final int[] MOB_CAT_COLORS = { 0xFF55FF55, 0xFFFF5555, 0xFFCC55CC };

    // ── Representative icon item registry names for each category ─────────
    private static final String[] MOB_CAT_ICONS = {
            "minecraft:cow",            // passive
            "minecraft:zombie",         // hostile
            "minecraft:wither_skeleton" // boss
    };

    /**
     * Draws either the category screen (mobPickerCategory −1) or one category's mob list with an
     * "All" row, egg icons, swatches and checkboxes.
     */
    private void renderMobPicker(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // Same panel rectangle as the other pickers.
        int ox = leftPos, oy = topPos, ow = 176, oh = 186;
        int rowH = 18;
        // Eight visible rows.
        int visRows = (oh - 38) / rowH;
        gui.pose().pushPose();
        // z 200 keeps the panel above slot items.
        gui.pose().translate(0, 0, 200);
        // Panel texture.
        gui.blit(SEARCH_TEXTURE, ox, oy, 0, 0, ow, oh, ow, oh);

        // The category screen draws a title in place of the search field.
        if (mobPickerCategory == -1) {
            // ── Category screen ───────────────────────────────────────────
            gui.drawString(font, I18n.get("sonar.gui.mob_cat_title"), ox + 6, oy + 10, 0xFFFFFF);
            // Rows start at relative (2, 28).
            int listX = ox + 2, listY = oy + 28;
            // A category with no mobs gets no row drawn and leaves its slot blank. The count check
            // comes before the per-category arrays are read.
            for (int i = 0; i < 4; i++) {
                // Row top in screen coordinates.
                int rowY = listY + i * rowH;
                // Number of mob types in this category.
                int count = getMobCountForCategory(i);
                // Empty categories are skipped.
                if (count == 0) continue;
                // Render spawn egg icon for the category representative mob
                ResourceLocation iconId = ResourceLocation.tryParse(MOB_CAT_ICONS[i]);
                if (iconId != null) {
                    // Egg id is "<ns>:<path>_spawn_egg", for example minecraft:cow gives
                    // minecraft:cow_spawn_egg.
                    ResourceLocation eggId = ResourceLocation.fromNamespaceAndPath(
                            iconId.getNamespace(), iconId.getPath() + "_spawn_egg");
                    // The egg item is resolved from the registry.
                    Item egg = BuiltInRegistries.ITEM.get(eggId);
                    // An unknown egg resolves to AIR and shows a bone instead.
                    if (egg != Items.AIR)
                        gui.renderItem(new ItemStack(egg), listX + 1, rowY + 1);
                    else
                        gui.renderItem(new ItemStack(Items.BONE), listX + 1, rowY + 1);
                }
                // The translated category name followed by two spaces and the count in brackets.
                String label = I18n.get(MOB_CAT_NAMES[i]) + "  (" + count + ")";
                // Drawn in the category's colour.
                gui.drawString(font, label, listX + 24, rowY + 5, MOB_CAT_COLORS[i]);
                // The frame runs to listX + 155, since category rows have no checkbox.
                drawRowOutline(gui, listX, rowY, rowH, listX + 155);
            }
        } else {
            // ── Mob list screen ───────────────────────────────────────────
            if (searchInput != null) searchInput.render(gui, mouseX, mouseY, partialTick);

            // Rows start at relative (2, 28).
            int listX = ox + 2, listY = oy + 28;
            // Mobs of the chosen category, filtered by the search.
            List<String> filtered = getFilteredMobList();
            // Searching hides the "All" row.
            boolean searching = searchInput != null && !searchInput.getValue().isEmpty();
            // The "All" row is added while it is shown.
            int total = filtered.size() + (searching ? 0 : 1);
            // The pending mask, so unapplied edits show.
            long[] mask = pendingMobMask;

            // Draws up to 8 rows from the offset.
            for (int i = 0; i < visRows; i++) {
                // Row index in the full row sequence.
                int rowIdx = mobPickerScroll + i;
                // Stops past the list end.
                if (rowIdx >= total) break;
                // Row top in screen coordinates.
                int rowY = listY + i * rowH;

                // The "All" row.
                if (!searching && rowIdx == 0) {
                    // "All mobs" row — animated icon
                    List<String> catList = getFilteredMobList();
                    if (!catList.isEmpty()) {
                        // Mob picked by the 1.5-s counter modulo the list size.
                        int iconIdx = (int)(System.currentTimeMillis() / 1500L % catList.size());
                        // The chosen mob's key.
                        String sample = catList.get(iconIdx);
                        // The key is parsed to build the egg id.
                        ResourceLocation rl = ResourceLocation.tryParse(sample);
                        if (rl != null) {
                            // Egg id built from the mob's key.
                            ResourceLocation eggId = ResourceLocation.fromNamespaceAndPath(
                                    rl.getNamespace(), rl.getPath() + "_spawn_egg");
                            // The egg item is resolved from the registry.
                            Item egg = BuiltInRegistries.ITEM.get(eggId);
                            // Unknown eggs (AIR) show a bone.
                            gui.renderItem(new ItemStack(egg != Items.AIR
                                    ? egg : Items.BONE), listX + 1, rowY + 1);
                        }
                    }
                    // Yellow only when every mob of the shown category is chosen; choices in other
                    // categories do not count.
                    boolean allSel = !filtered.isEmpty()
                            && filtered.stream().allMatch(k -> bitGet(mask, getMobBitIndex(k)));
                    // The label is drawn in yellow or white.
                    gui.drawString(font, I18n.get("sonar.gui.all_mobs"), listX + 24, rowY + 5,
                            allSel ? 0xFFFFFF55 : 0xFFFFFFFF);
                    // No checkbox on this row, so the frame runs to listX + 144.
                    drawRowOutline(gui, listX, rowY, rowH, listX + 144);
                } else {
                    // List index is one less than the row while "All" is shown.
                    int dataIdx = searching ? rowIdx : rowIdx - 1;
                    // Extra bound check before reading the list.
                    if (dataIdx >= filtered.size()) break;
                    // The row's registry key.
                    String registryKey = filtered.get(dataIdx);
                    // Bit from MOB_TYPE_INDEX; -1 shows unchecked.
                    int bit = getMobBitIndex(registryKey);
                    // Read from the pending mask.
                    boolean sel = bitGet(mask, bit);

                    // Spawn egg icon
                    ResourceLocation rl = ResourceLocation.tryParse(registryKey);
                    // Egg icon, with the same bone fallback as the "All" row.
                    if (rl != null) {
                        // Egg id built from the mob's key.
                        ResourceLocation eggId = ResourceLocation.fromNamespaceAndPath(
                                rl.getNamespace(), rl.getPath() + "_spawn_egg");
                        // The egg item is resolved from the registry.
                        Item egg = BuiltInRegistries.ITEM.get(eggId);
                        // Unknown eggs (AIR) show a bone.
                        gui.renderItem(new ItemStack(egg != Items.AIR
                                ? egg : Items.BONE), listX + 1, rowY + 1);
                    }

                    // Checkbox at relative x 156.
                    int cbX2 = listX + 154;
                    // The frame ends before the swatch and checkbox.
                    drawRowOutline(gui, listX, rowY, rowH, cbX2 - 10);
                    // Translated mob name, in green when selected.
                    gui.drawString(font, mobDisplayName(registryKey), listX + 24, rowY + 5,
                            sel ? 0xFF55FF55 : 0xFFFFFFFF);

                    // Colour swatch
                    int swatchColor = mobSwatchColor(registryKey);
                    // Dark 5×5 border.
                    gui.fill(cbX2 - 7, rowY + 6, cbX2 - 2, rowY + 11, 0xFF111111);
                    // The swatch colour fill.
                    gui.fill(cbX2 - 6, rowY + 7, cbX2 - 3, rowY + 10, swatchColor);

                    // Checkbox: green when selected.
                    gui.fill(cbX2,     rowY + 4, cbX2 + 9, rowY + 13, sel ? 0xFF55AA55 : 0xFF333333);
                    // White tick square when selected.
                    if (sel) gui.fill(cbX2 + 2, rowY + 6, cbX2 + 7, rowY + 11, 0xFFFFFFFF);
                }
            }
            // Scrollbar only when rows exceed 8.
            if (total > visRows) {
                // Track position and height.
                int sbX = ox + ow - 8, sbY = oy + 29, sbH = oh - 35;
                // Dark track.
                gui.fill(sbX, sbY, sbX + 5, sbY + sbH, 0xFF2A2A2A);
                // Proportional thumb, at least 8 px.
                int thumbH = Math.max(8, sbH * visRows / total);
                // The offset maps onto the free track.
                int thumbY = sbY + (total > visRows ? (sbH - thumbH) * mobPickerScroll / (total - visRows) : 0);
                // Gray thumb.
                gui.fill(sbX, thumbY, sbX + 5, thumbY + thumbH, 0xFF777777);
            }
        }
        // One pop matches the single push in either branch.
        gui.pose().popPose();
    }

    // ── Background ────────────────────────────────────────────────────────

    @Override
    protected void renderBg(GuiGraphics gui, float partialTick, int mouseX, int mouseY) {
        // The background is drawn in absolute screen coordinates.
        int x = leftPos;
        int y = topPos;

        // The whole texture at its native 176×276.
        gui.blit(GUI_TEXTURE, x, y, 0, 0, 176, 276, 176, 276);

        // Draw the slot_background texture under occupied slots among the first 8
        for (int i = 0; i < 8; i++) {
            // The menu must have at least 8 slots. The slot background appears only under slots
            // that hold an item.
            Slot slot = menu.slots.get(i);
            // Empty slots get no background.
            if (!slot.hasItem()) continue;
            // 16×16 slot background under the item.
            gui.blit(SLOT_BG, x + slot.x, y + slot.y, 0, 0, 16, 16, 16, 16);
        }

        // Mask tab area covered by any picker border
        if ((menu.hasOreModule()    && orePickerOpen) ||
            (menu.hasCableModule()  && cablePickerOpen) ||
            (menu.hasFluidModule()  && fluidPickerOpen) ||
            (menu.hasBiomeModule()  && biomePickerOpen) ||
            (menu.hasStructureModule() && structurePickerOpen) ||
            (menu.hasMobModule()    && mobPickerOpen)) {
            // A translucent gray over relative x 56..119, y 68..77 marks the button strip under
            // the open panel.
            gui.fill(x + 56, y + 68, x + 119, y + 77, 0xAA555555);
        }
    }

    // ── Labels ────────────────────────────────────────────────────────────

    @Override
    protected void renderLabels(GuiGraphics gui, int mouseX, int mouseY) {
        // The label follows the same module priority as the click handling in mouseClicked: ore,
        // cable, fluid, biome, structure, mob, and "no module" when none is present.
        String btnText;
        // Ore module label.
        if (menu.hasOreModule())           btnText = I18n.get("sonar.gui.choose_ore");
        else if (menu.hasCableModule())    btnText = I18n.get("sonar.gui.choose_cable");
        else if (menu.hasFluidModule())    btnText = I18n.get("sonar.gui.choose_fluid");
        else if (menu.hasBiomeModule())    btnText = I18n.get("sonar.gui.search_biomes");
        else if (menu.hasStructureModule()) btnText = I18n.get("sonar.gui.search_struct");
        else if (menu.hasMobModule())      btnText = I18n.get("sonar.gui.choose_mob");
        else                               btnText = I18n.get("sonar.gui.no_module");

        if (btnText != null) {
            // Label coordinates here are GUI-relative.
            int cx = 87, cy = 81; // centre of the module button
            // Text is drawn at 0.75 scale.
            float scale = 0.75f;
            // Absolute bounds of the clipping window
            int scX0 = leftPos + 56, scY0 = topPos + 77;
            // The clip window is 63×9 px, so long translations are cut off instead of spilling
            // over the button edges.
            int scX1 = leftPos + 119, scY1 = topPos + 86; // 9px tall
            // Clipping on.
            gui.enableScissor(scX0, scY0, scX1, scY1);

            gui.pose().pushPose();
            // The scale applies to position as well as glyphs.
            gui.pose().scale(scale, scale, 1.0f);
            // Positions are divided by the scale so they land back on the button. For example 87 /
            // 0.75 = 116 and (81 − 1) / 0.75 ≈ 106, which map back to about (87, 79.5).
            gui.drawCenteredString(font, Component.literal(btnText),
                    (int)(cx / scale), (int)((cy - 1) / scale), 0xFFFFFF);
            // Restores the scale.
            gui.pose().popPose();

            // Ends clipping so later drawing is unaffected.
            gui.disableScissor();
        }
    }

}
