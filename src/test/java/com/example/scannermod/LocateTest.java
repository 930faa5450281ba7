/*
 * Checks location searches made through the scanner GUI: with a biome or structure module
 * installed, picking a row starts a search that charges energy, saves the result into the held
 * item's custom data, and is reported by the next plain use. Setup boots a fresh game and fills a
 * patch of the biome source with desert, which the biome search is expected to find at X 608, Z 0.
 * The helpers are used in a fixed order: hold writes the scanner's data, open sneak-uses it, pick
 * clicks through the picker, data reads the tag back, and report uses the item and returns the
 * chat line.
 */
package com.example.scannermod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.scannermod.config.ScannerConfig;
import com.example.scannermod.item.ScannerItem;

import host.Host;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LocateTest {
    /**
     * Offsets added to every click coordinate, so each click below is relative to the same corner
     * of the screen.
     */
    private static final int L = 232, T = 42;
    private Host host;

    @BeforeEach
    void boot() {
        host = TestGame.boot();
        host.serverLevel.getChunkSource().getGenerator().getBiomeSource().fill(600, -100, 700, 100, Biomes.DESERT);
    }

    @AfterEach
    void resetConfig() { ScannerConfig.BIOME_BLACKLIST.set(List.of()); }

    private void hold(String module, int energy) {
        CompoundTag data = new CompoundTag();
        // A null module stores energy only; the structure test installs its module through the
        // menu instead.
        if (module != null) data.putBoolean(module, true);
        data.putInt("energy", energy);
        TestGame.holdScanner(host, data);
    }

    private void open() {
        // Shift is held only around this use, so later plain uses make a report rather than open
        // the menu.
        host.clientPlayer.setShiftKeyDown(true);
        host.useItem(InteractionHand.MAIN_HAND);
        host.clientPlayer.setShiftKeyDown(false);
    }

    /** Module button, a row of the picker, X, then the menu closes. */
    private void pick(int row) {
        var screen = Minecraft.getInstance().screen;
        // The module button at (87, 80) opens the picker; the row click lands mid-row, e.g. row 1
        // gives T + 28 + 18 + 9 = T + 55; (160, 10) is the X that applies the choice.
        screen.mouseClicked(L + 87, T + 80, 0);
        screen.mouseClicked(L + 40, T + 28 + row * 18 + 9, 0);
        screen.mouseClicked(L + 160, T + 10, 0);
        host.closeMenu();
    }

    /**
     * Throws if the held scanner has no custom data, which these tests never expect.
     */
    private CompoundTag data() { return TestGame.held(host).get(DataComponents.CUSTOM_DATA).copyTag(); }

    private String report() {
        host.useItem(InteractionHand.MAIN_HAND);
        return TestGame.lastMessage(host);
    }

    @Test
    void biomeSearchChargesSavesAndIsReported() {
        // 11 000 FE covers two 5 000 FE biome searches and leaves 1 000 FE, too little for the
        // third.
        hold("biomeModule", 11_000);
        open();
        pick(1);
        CompoundTag data = data();
        assertEquals("Desert", data.getString("lastBiomeName"));
        assertTrue(data.getBoolean("lastBiomeFound"));
        assertEquals(608, data.getInt("lastBiomeX"));
        assertEquals(0, data.getInt("lastBiomeZ"));
        // 11 000 - 5 000 = 6 000 after the first search.
        assertEquals(6_000, ScannerItem.getStoredEnergy(TestGame.held(host)));
        assertTrue(host.serverLevel.playedSounds.stream().anyMatch(s -> s.sound() == ModSounds.SCANNER_BIOME.get()));
        assertEquals("Desert located at X: 608, Z: 0", report());

        open();
        // Row 3 names Jungle, which nothing in the world provides; the search still costs 5 000
        // FE, leaving 1 000.
        pick(3);
        assertFalse(data().getBoolean("lastBiomeFound"));
        assertEquals("Jungle not found nearby", report());

        open();
        pick(2);
        // The third search is refused with the stored and required energy, and the saved name
        // stays Jungle, so a refused search does not overwrite the last result.
        assertEquals("Not enough energy: 1000 / 5000 FE", TestGame.lastMessage(host));
        assertEquals("Jungle", data().getString("lastBiomeName"));
    }

    @Test
    void blacklistedBiomeDoesNotShiftThePickedRow() {
        ScannerConfig.BIOME_BLACKLIST.set(List.of("minecraft:badlands"));
        // Exactly the cost of one search.
        hold("biomeModule", 5_000);
        open();
        // With badlands hidden, row 0 still resolves to Desert and the saved coordinates match the
        // unfiltered run.
        pick(0);
        assertEquals("Desert", data().getString("lastBiomeName"));
        assertEquals(608, data().getInt("lastBiomeX"));
    }

    @Test
    void structureModuleInsertWritesNamesAndSearchIsSavedAndReported() {
        hold(null, 10_000);
        // Inventory slot 1 shows up as menu slot 36, since hotbar slots start at menu index 35.
        host.serverPlayer.getInventory().setItem(1, new ItemStack(ModItems.STRUCTURE_MODULE.get()));
        host.serverLevel.getChunkSource().getGenerator().placeStructure(BuiltinStructures.STRONGHOLD, new BlockPos(100, 30, -200));
        open();
        // Shift-clicking the module into the scanner writes the structure names, one per line in
        // alphabetical order, into the item's data.
        host.clickSlot(36, 0, ClickType.QUICK_MOVE);
        assertEquals("Ancient City\nDesert Pyramid\nMineshaft\nOcean Monument\nStronghold\nVillage Plains",
                data().getString("structureNames"));

        // Row 4 is Stronghold, the fifth name in that list, placed above at X 100, Z -200; the
        // search takes 10 000 - 5 000.
        pick(4);
        CompoundTag data = data();
        assertEquals("Stronghold", data.getString("lastStructureName"));
        assertTrue(data.getBoolean("lastStructureFound"));
        assertEquals(100, data.getInt("lastStructureX"));
        assertEquals(-200, data.getInt("lastStructureZ"));
        assertEquals(5_000, ScannerItem.getStoredEnergy(TestGame.held(host)));
        assertEquals("Stronghold located at X: 100, Z: -200", report());

        open();
        // Row 2 is Mineshaft, which was not placed, so the search records a miss.
        pick(2);
        assertEquals("Mineshaft not found nearby", report());
    }
}
