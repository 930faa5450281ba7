/*
 * Tests the two key binds end to end: a client press, one host tick, then checks on server energy,
 * cooldown, menu, screen and the client's highlight map. Each test starts with Curios marked
 * unloaded, so a scanner worn in a Curios slot is found only after the last test turns the mod on.
 * One iron ore placed near the player is the only position the scans are expected to highlight.
 */
package com.example.scannermod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.scannermod.client.ScanHighlight;
import com.example.scannermod.client.ScannerClient;
import com.example.scannermod.item.ScannerItem;
import com.example.scannermod.menu.ScannerMenu;
import com.example.scannermod.screen.ScannerScreen;

import host.Host;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModList;
import top.theillusivec4.curios.api.CuriosApi;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KeyBindCuriosTest {

    private Host host;
    private BlockPos ore;

    @BeforeEach
    void setUp() {
        host = TestGame.boot();
        // Every test starts with Curios seen as absent; the last test switches it on itself.
        ModList.get().setLoaded("curios", false);
        // ScanHighlight is set through static calls, so results from an earlier test are cleared
        // here.
        ScanHighlight.set(Map.of());
        ore = host.serverPlayer.blockPosition().offset(3, -1, 0);
        host.serverLevel.setBlockAndUpdate(ore, Blocks.IRON_ORE.defaultBlockState());
    }

    /** Scan module, iron ore filter and this much energy. */
    private static CompoundTag ironScan(int energy) {
        // Fills ORE_GROUPS so the index lookup below can find Iron Ore.
        ScannerItem.initOreGroups();
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("scanModule", true);
        // One bit per group in key order: if Iron Ore were the third key, bit 2 would be set, a
        // value of 4.
        tag.putLongArray("oreFilter", new long[]{1L << new ArrayList<>(ScannerItem.ORE_GROUPS.keySet()).indexOf("Iron Ore")});
        tag.putInt("energy", energy);
        return tag;
    }

    private void press(KeyMapping key) {
        // press() only queues a click; one host tick then sends the packet, and the assertions
        // expect its result applied after it.
        key.press();
        host.tick();
    }

    @Test
    void scanKeyChargesScansAndHighlightsOnClient() {
        ItemStack scanner = TestGame.holdScanner(host, ironScan(6_000));
        press(ScannerClient.SCAN_KEY);
        // 6000 less the 5000 scan cost leaves 1000; the ore is highlighted, the scanner is on
        // cooldown, and no screen opens.
        assertEquals(1_000, ScannerItem.getStoredEnergy(TestGame.held(host)));
        assertEquals(Set.of(ore), ScanHighlight.get().keySet());
        assertTrue(host.serverPlayer.getCooldowns().isOnCooldown(scanner.getItem()));
        assertNull(Minecraft.getInstance().screen);

        ScanHighlight.set(Map.of());
        press(ScannerClient.SCAN_KEY);
        // The second press finds 1000 short of the 5000 cost: the scan is refused, energy is
        // unchanged, and nothing is highlighted.
        assertEquals("Not enough energy: 1000 / 5000 FE", TestGame.lastMessage(host));
        assertEquals(1_000, ScannerItem.getStoredEnergy(TestGame.held(host)));
        assertTrue(ScanHighlight.get().isEmpty());
    }

    @Test
    void openGuiKeyOpensScannerMenu() {
        // Zero energy does not stop the menu from opening.
        TestGame.holdScanner(host, ironScan(0));
        press(ScannerClient.OPEN_GUI_KEY);
        assertInstanceOf(ScannerMenu.class, host.serverPlayer.containerMenu);
        assertInstanceOf(ScannerScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void scannerWornInCurioSlotIsFoundOnlyWithCuriosLoaded() {
        ItemStack worn = new ItemStack(ModItems.SCANNER.get());
        worn.set(DataComponents.CUSTOM_DATA, CustomData.of(ironScan(6_000)));
        // Worn in the first charm slot, with nothing in either hand.
        CuriosApi.getCuriosInventory(host.serverPlayer).orElseThrow().setEquippedCurio("charm", 0, worn);

        // With Curios off, neither key finds the worn scanner: no charge, no highlight, no menu.
        press(ScannerClient.SCAN_KEY);
        press(ScannerClient.OPEN_GUI_KEY);
        assertEquals(6_000, ScannerItem.getStoredEnergy(worn));
        assertTrue(ScanHighlight.get().isEmpty());
        assertNull(host.serverPlayer.containerMenu);

        ModList.get().setLoaded("curios", true);
        press(ScannerClient.SCAN_KEY);
        // The charge comes off the worn stack itself, 6000 down to 1000.
        assertEquals(1_000, ScannerItem.getStoredEnergy(worn));
        assertEquals(Set.of(ore), ScanHighlight.get().keySet());

        press(ScannerClient.OPEN_GUI_KEY);
        assertInstanceOf(ScannerScreen.class, Minecraft.getInstance().screen);
        // The menu opened from a curio slot must stay valid although the scanner is in no hand.
        assertTrue(assertInstanceOf(ScannerMenu.class, host.serverPlayer.containerMenu).stillValid(host.serverPlayer));
    }
}
