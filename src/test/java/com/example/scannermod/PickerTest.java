/*
 * Drives the scanner's picker screen with simulated mouse and key input and checks the filter
 * bitmask saved into the held scanner. A one-time setup registers blocks, an ore tag and many
 * entity types as if from other mods, so the ore groups and mob indices include them. openPicker
 * opens the scanner menu and then its picker; the X button applies the choice and Escape closes
 * the picker without applying.
 */
package com.example.scannermod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.scannermod.client.ScanHighlight;
import com.example.scannermod.client.ScannerClient;
import com.example.scannermod.item.ScannerItem;
import com.example.scannermod.menu.ScannerMenu;
import com.mojang.blaze3d.platform.InputConstants;

import host.Host;

import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.fml.ModList;
import top.theillusivec4.curios.api.CuriosApi;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PickerTest {
    /**
     * The same offsets LocateTest uses for clicks.
     */
    private static final int L = 232, T = 42;
    private Host host;
    private Screen screen;

    @BeforeAll
    static void registerOtherMods() {
        // The game registries must be bootstrapped before anything can be registered.
        net.minecraft.server.Bootstrap.bootStrap();
        // Both blocks join one c:ores/x tag with different map colours;
        // oreSwatchComesFromTheBlockTheRowNames expects the orange one, from somemod:x_ore.
        TagKey<Block> x = TagKey.create(Registries.BLOCK, ResourceLocation.parse("c:ores/x"));
        for (var b : new Object[][]{{"somemod:end_x_ore", MapColor.LAPIS}, {"somemod:x_ore", MapColor.COLOR_ORANGE}}) {
            Block block = Registry.register(BuiltInRegistries.BLOCK, (String) b[0],
                    new Block(BlockBehaviour.Properties.of().mapColor((MapColor) b[1])));
            ((MappedRegistry<Block>) BuiltInRegistries.BLOCK).addToTag(x, block);
        }
        // 300 extra creature types enlarge the mob index table; mobTypePastIndex255CanBePicked
        // asserts the pig's index is at least 256.
        for (int i = 0; i < 300; i++)
            Registry.register(BuiltInRegistries.ENTITY_TYPE, "somemod:mob_" + i, new EntityType<>(Mob::new, MobCategory.CREATURE, 1, 1));
        // A single modded monster-category type next to the 300 creatures.
        Registry.register(BuiltInRegistries.ENTITY_TYPE, "somemod:ghoul", new EntityType<>(Mob::new, MobCategory.MONSTER, 1, 1));
    }

    @BeforeEach
    void boot() { host = TestGame.boot(); }

    private void openPicker(String module) {
        CompoundTag data = new CompoundTag();
        data.putBoolean(module, true);
        data.putInt("energy", 50_000);
        TestGame.holdScanner(host, data);
        host.clientPlayer.setShiftKeyDown(true);
        host.useItem(InteractionHand.MAIN_HAND);
        host.clientPlayer.setShiftKeyDown(false);
        screen = Minecraft.getInstance().screen;
        // The module button at (87, 80) opens the picker over the scanner screen.
        click(87, 80);
    }

    private void click(int x, int y) { screen.mouseClicked(L + x, T + y, 0); }

    /**
     * Clicks the middle of an 18-pixel row, e.g. row 2 at y = 28 + 36 + 9 = 73.
     */
    private void row(int row) { click(40, 28 + row * 18 + 9); }

    private void search(String text) {
        // Clicking (20, 12) focuses the search box before the characters are typed.
        click(20, 12);
        for (char c : text.toCharArray()) screen.charTyped(c, 0);
    }

    private long[] filter(String key) {
        // Pads the stored mask to eight words with zeros, so indexing by pig >> 6 works even when
        // fewer words were saved.
        return java.util.Arrays.copyOf(TestGame.held(host).get(DataComponents.CUSTOM_DATA).copyTag().getLongArray(key), 8);
    }

    @Test
    void orePickerRowAndAllTogglesApplyWithXAndEscapeDiscards() {
        openPicker("scanModule");
        // A group's bit is its position in ORE_GROUPS order; its row is that position plus one,
        // since row 0 toggles all.
        int iron = new java.util.ArrayList<>(ScannerItem.ORE_GROUPS.keySet()).indexOf("Iron Ore");
        row(0);
        row(iron + 1);
        click(160, 10);
        // If there were 12 groups with iron at 5, all = 4095 and want = 4095 & ~32 = 4063.
        long all = (1L << ScannerItem.ORE_GROUPS.size()) - 1, want = all & ~(1L << iron);
        // The choice reaches both the server menu and the item's saved data.
        assertEquals(want, ((ScannerMenu) host.serverPlayer.containerMenu).getOreMask()[0]);
        assertEquals(want, filter("oreFilter")[0]);

        click(87, 80);
        row(0);
        // Escape discards the toggle made after reopening, and only the picker closes: the scanner
        // screen stays open.
        screen.keyPressed(InputConstants.KEY_ESCAPE, 0, 0);
        assertEquals(want, filter("oreFilter")[0]);
        assertSame(screen, Minecraft.getInstance().screen);

        BlockPos ironPos = new BlockPos(2, 63, 0), goldPos = new BlockPos(-2, 63, 0);
        host.serverLevel.setBlockAndUpdate(ironPos, Blocks.IRON_ORE.defaultBlockState());
        host.serverLevel.setBlockAndUpdate(goldPos, Blocks.GOLD_ORE.defaultBlockState());
        host.closeMenu();
        // A plain use afterwards scans with the saved filter, so gold is lit and the unchosen iron
        // is not.
        host.useItem(InteractionHand.MAIN_HAND);
        assertTrue(ScanHighlight.get().containsKey(goldPos));
        assertFalse(ScanHighlight.get().containsKey(ironPos));
    }

    @Test
    void scrollScrollbarDragAndSearchMoveTheRows() {
        openPicker("scanModule");
        var groups = new java.util.ArrayList<>(ScannerItem.ORE_GROUPS.keySet());
        // One notch down shifts the list by one row, so row 0 is now group 0.
        screen.mouseScrolled(L + 80, T + 80, 0, -1);
        row(0);
        screen.mouseClicked(L + 170, T + 30, 0);
        // Dragging the scrollbar to the bottom brings the last group to row 7.
        screen.mouseDragged(L + 170, T + 178, 0, 0, 148);
        screen.mouseReleased(L + 170, T + 178, 0);
        row(7);
        search("iron");
        row(0);
        row(1);
        click(160, 10);
        // The final mask holds group 0, the last group and Iron Ore.
        long want = 1L | 1L << (groups.size() - 1) | 1L << groups.indexOf("Iron Ore");
        assertEquals(want, filter("oreFilter")[0]);
    }

    @Test
    void mobTypePastIndex255CanBePicked() {
        int pig = ScannerItem.MOB_TYPE_INDEX.get(EntityType.PIG);
        assertTrue(pig >= 256);
        openPicker("mobModule");
        row(0);
        search("pig");
        row(0);
        click(160, 10);
        long[] mask = filter("mobFilter");
        // Only the pig's bit is set in its word, e.g. index 300 would be bit 44 of word 4.
        assertEquals(1L << (pig & 63), mask[pig >> 6]);
    }

    /**
     * Counts pixels of exactly 0xFFFFFF55 within the first row's area, where row 0's label is
     * drawn.
     */
    private int yellowPixels() {
        BufferedImage img = host.renderScreen(640, 360);
        int n = 0;
        for (int x = L + 2; x < L + 150; x++)
            for (int y = T + 28; y < T + 46; y++)
                if (img.getRGB(x, y) == 0xFFFFFF55) n++;
        return n;
    }

    @Test
    void allMobsLabelCountsOnlyTheShownCategory() {
        openPicker("mobModule");
        row(1);
        row(0);
        click(160, 10);
        // The choice sets four bits in all across the eight words.
        assertEquals(4, java.util.Arrays.stream(filter("mobFilter")).map(Long::bitCount).sum());
        click(87, 80);
        row(2);
        // After row 2 is clicked, row 0's label has no yellow pixel; clicking row 0 brings it
        // back.
        assertEquals(0, yellowPixels());
        row(0);
        assertTrue(yellowPixels() > 0);
    }

    @Test
    void oreSwatchComesFromTheBlockTheRowNames() {
        openPicker("scanModule");
        search("somemod");
        // Samples a pixel near the right end of row 0, five pixels left of x 156, the swatch the
        // search result draws.
        int rgb = host.renderScreen(640, 360).getRGB(L + 2 + 154 - 5, T + 28 + 8);
        int want = MapColor.COLOR_ORANGE.col;
        for (int shift = 0; shift <= 16; shift += 8)
            assertEquals(want >> shift & 0xFF, rgb >> shift & 0xFF, 1.0, Integer.toHexString(rgb));
    }

    /**
     * Reads the checkbox pixel of a row at x 157.
     */
    private int checkbox(int row) { return host.renderScreen(640, 360).getRGB(L + 157, T + 28 + row * 18 + 5); }

    @Test
    void screenActsOnTheRowsItDrawsAndOnAWornScanner() {
        openPicker("fluidModule");
        search("minecraft");
        // Unchecked rows draw 0xFF333333; after the click the box turns 0xFF55AA55.
        assertEquals(0xFF333333, checkbox(0));
        row(0);
        assertEquals(0xFF55AA55, checkbox(0));
        click(160, 10);
        // The first fluid matching "minecraft" is bit 0.
        assertEquals(1L, filter("fluidFilter")[0]);

        host.closeMenu();
        openPicker("scanModule");
        search("ore");
        screen.mouseClicked(L + 170, T + 30, 0);
        // Dragging far past the end keeps the list at its bottom.
        screen.mouseDragged(L + 170, T + 300, 0, 0, 270);
        screen.mouseReleased(L + 170, T + 300, 0);
        row(7);
        screen.mouseScrolled(L + 80, T + 80, 0, 1);
        screen.mouseScrolled(L + 80, T + 80, 0, -1);
        // Scrolling up then down returns to the bottom, so rows 7 and 6 select the last two
        // groups: with 12 groups, 0b11 << 10 = 3072.
        row(6);
        click(160, 10);
        assertEquals(0b11L << (ScannerItem.ORE_GROUPS.size() - 2), filter("oreFilter")[0]);

        host.closeMenu();
        int cow = ScannerItem.MOB_TYPE_INDEX.get(EntityType.COW);
        openPicker("mobModule");
        row(0);
        search("cow");
        row(0);
        click(160, 10);
        for (int pass = 0; pass < 2; pass++) {
            click(87, 80);
            row(1);
            row(0);
            click(160, 10);
            // Repeating the same clicks gives 5 set bits, then 1, and the cow's bit is set after
            // both passes.
            assertEquals(pass == 0 ? 5 : 1, java.util.Arrays.stream(filter("mobFilter")).map(Long::bitCount).sum());
            assertEquals(1L << (cow & 63), filter("mobFilter")[cow >> 6] & 1L << (cow & 63));
        }

        host.closeMenu();
        host.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        CompoundTag data = new CompoundTag();
        data.putBoolean("structureModule", true);
        data.putInt("energy", 50_000);
        ItemStack worn = new ItemStack(ModItems.SCANNER.get());
        worn.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        // The scanner is now worn in a Curios charm slot rather than held.
        CuriosApi.getCuriosInventory(host.serverPlayer).orElseThrow().setEquippedCurio("charm", 0, worn);
        // Marks Curios as loaded so the open key looks for a worn scanner.
        ModList.get().setLoaded("curios", true);
        ScannerClient.OPEN_GUI_KEY.press();
        // A tick is needed for the key press to open the screen.
        host.tick();
        screen = Minecraft.getInstance().screen;
        click(87, 80);
        row(4);
        click(160, 10);
        // Row 4 of the structure picker is Stronghold, and the search result is written into the
        // worn stack.
        assertEquals("Stronghold", worn.get(DataComponents.CUSTOM_DATA).copyTag().getString("lastStructureName"));
    }
}
