/*
 * Tests scanner energy on a freshly booted host. They cover the tooltip line and durability bar
 * for stored and max energy, and the capacity a battery level adds. They also check that FE
 * charging stops at the max and that a base capacity change in config shows up. The last test
 * covers a right-click scan's payment, its refusal when short, free scans and the 40-tick
 * cooldown.
 */
package com.example.scannermod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.scannermod.config.ScannerConfig;
import com.example.scannermod.item.ScannerItem;

import host.Host;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EnergyTest {

    private Host host;

    /**
     * A new host per test, so stacks, cooldowns and messages from one test cannot leak into the
     * next.
     */
    @BeforeEach
    void setUp() { host = TestGame.boot(); }

    private static CompoundTag tag(String key, int value) {
        CompoundTag tag = new CompoundTag();
        tag.putInt(key, value);
        return tag;
    }

    private static String tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.Default.NORMAL).get(1).getString();
    }

    @Test
    void tooltipAndBarShowStoredOfMax() {
        ItemStack scanner = TestGame.holdScanner(host, tag("energy", 26_000));
        ScannerItem item = (ScannerItem) scanner.getItem();
        // 26000 of the 50000 base; 26000 / 50000 = 0.52 gives the width checked below.
        assertEquals("26000/50000FE", tooltip(scanner));
        assertTrue(item.isBarVisible(scanner));
        assertEquals(7, item.getBarWidth(scanner)); // 13 * 0.52 = 6.76
        // A stack with no energy key reads as 0 stored, so the bar is 0 wide.
        assertEquals(0, item.getBarWidth(TestGame.holdScanner(host, new CompoundTag())));

        CompoundTag over = tag("energy", 70_000);
        ItemStack full = TestGame.holdScanner(host, over);
        // 70000 stored reads as 50000 because getEnergyStored caps at the max, and the bar is full
        // at 13.
        assertEquals("50000/50000FE", tooltip(full));
        assertEquals(13, item.getBarWidth(full));

        // Adding the creative energy module flag to the over-full tag makes the tooltip show
        // infinity on both sides and hides the bar.
        over.putBoolean("creativeEnergyModule", true);
        ItemStack creative = TestGame.holdScanner(host, over);
        assertEquals("∞/∞FE", tooltip(creative));
        assertFalse(item.isBarVisible(creative));
    }

    @Test
    void batteryAddsCapacityAndChargerFillsOnlyToMax() {
        // Battery level 2 and no energy: the max of 150000 is the 50000 base plus 100000 for that
        // level.
        ItemStack scanner = TestGame.holdScanner(host, tag("batteryModule", 2));
        IEnergyStorage fe = scanner.getCapability(Capabilities.EnergyStorage.ITEM);
        assertEquals(150_000, fe.getMaxEnergyStored());
        assertEquals("0/150000FE", tooltip(scanner));
        // A simulated receive reports what would fit, 150000 of the 200000 offered, but stores
        // nothing.
        assertEquals(150_000, fe.receiveEnergy(200_000, true));
        assertEquals(0, fe.getEnergyStored());
        assertEquals(150_000, fe.receiveEnergy(200_000, false));
        // Once full, receive computes max minus stored as 0 and accepts nothing.
        assertEquals(0, fe.receiveEnergy(1, false));
        assertEquals(150_000, ScannerItem.getStoredEnergy(scanner));

        int base = ScannerConfig.SONAR_ENERGY_CAPACITY.get();
        try {
            // Config is shared across tests, so the finally puts the base back even if an
            // assertion fails.
            ScannerConfig.SONAR_ENERGY_CAPACITY.set(1_000);
            assertEquals(101_000, fe.getMaxEnergyStored());
            // The stored 150000 is not rewritten; it just reads as the new max of 101000, the 1000
            // base plus the level 2 bonus.
            assertEquals(101_000, fe.getEnergyStored());
            // A scanner without a battery key gets the base alone.
            assertEquals(1_000, ScannerItem.getMaxEnergy(new ItemStack(ModItems.SCANNER.get())));
        } finally {
            ScannerConfig.SONAR_ENERGY_CAPACITY.set(base);
        }
    }

    /** A right-click with a scan module in a fresh world; returns the energy left. */
    private int scanWith(Item item, int energy, boolean creativeModule) {
        // Reboots for each call so every scan starts off cooldown in a fresh world.
        host = TestGame.boot();
        CompoundTag data = tag("energy", energy);
        data.putBoolean("scanModule", true);
        data.putBoolean("creativeEnergyModule", creativeModule);
        ItemStack scanner = new ItemStack(item);
        scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        host.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, scanner);
        host.useItem(InteractionHand.MAIN_HAND);
        return ScannerItem.getStoredEnergy(TestGame.held(host));
    }

    @Test
    void scanChargesOnlyWhenPaidAndCreativeScansFree() {
        // Exactly 5000 pays for a scan and leaves 0 with no message; 4999 is refused, left whole,
        // and both amounts are shown.
        assertEquals(0, scanWith(ModItems.SCANNER.get(), 5_000, false));
        assertEquals("", TestGame.lastMessage(host));
        assertEquals(4_999, scanWith(ModItems.SCANNER.get(), 4_999, false));
        assertEquals("Not enough energy: 4999 / 5000 FE", TestGame.lastMessage(host));

        for (boolean creativeScanner : new boolean[]{true, false}) {
            Item item = creativeScanner ? ModItems.CREATIVE_SCANNER.get() : ModItems.SCANNER.get();
            // First the creative scanner, then a normal scanner with the creative energy module,
            // each with 0 energy; both scan, charge nothing and show no message.
            assertEquals(0, scanWith(item, 0, !creativeScanner));
            assertEquals("", TestGame.lastMessage(host));
            // The cooldown lasts 40 ticks on server and client alike: it is set for ticks 0 to 39
            // and gone at tick 40.
            for (int tick = 0; tick <= 40; tick++) {
                assertEquals(tick < 40, host.serverPlayer.getCooldowns().isOnCooldown(item));
                assertEquals(tick < 40, host.clientPlayer.getCooldowns().isOnCooldown(item));
                host.tick();
            }
        }
    }
}
