/*
 * Checks the scanner's container menu: sneak-using the scanner rebuilds its slots from the item's
 * custom data on both the server and the client, slots accept only fitting items and shift-click
 * routes items between the scanner and the inventory, closing the menu writes the slots back, and
 * the scanner item is protected while its menu is open. Menu indices 0 to 7 are the scanner's
 * slots, 8 to 34 the main inventory and 35 to 43 the hotbar. Each test boots a fresh game; open
 * returns the server-side menu.
 */
package com.example.scannermod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.scannermod.menu.ScannerMenu;
import com.example.scannermod.screen.ScannerScreen;

import host.Host;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuTest {
    private Host host;

    @BeforeEach
    void boot() { host = TestGame.boot(); }

    private ScannerMenu open() {
        host.clientPlayer.setShiftKeyDown(true);
        host.useItem(InteractionHand.MAIN_HAND);
        host.clientPlayer.setShiftKeyDown(false);
        // The cast throws if sneak-use opened anything other than a scanner menu.
        return (ScannerMenu) host.serverPlayer.containerMenu;
    }

    private Item slot(ScannerMenu menu, int i) { return menu.getSlot(i).getItem().getItem(); }

    private CompoundTag data() {
        CustomData cd = TestGame.held(host).get(DataComponents.CUSTOM_DATA);
        // An empty tag when the scanner has no custom data, so the key checks at the end of
        // closeSavesIntoScannerAndReopenLoads still work once every key is gone.
        return cd == null ? new CompoundTag() : cd.copyTag();
    }

    @Test
    void sneakUseOpensMenuWithStoredContentsFromTheOffHand() {
        // Stored layout: booleans for modules, an int tier for upgrade0 and batteryModule, a saved
        // ItemStack per storageSlotN, and a long array for the ore mask.
        CompoundTag data = new CompoundTag();
        data.putBoolean("scanModule", true);
        data.putInt("upgrade0", 2);
        data.putInt("batteryModule", 1);
        data.put("storageSlot1", new ItemStack(ModItems.MOB_MODULE.get()).save(host.serverLevel.registryAccess()));
        // The top bit of the fourth word is set, so a sign-bit value must survive the round trip.
        data.putLongArray("oreFilter", new long[]{5, 0, 0, 1L << 63});
        ItemStack scanner = new ItemStack(ModItems.SCANNER.get());
        scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        host.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, scanner);
        // The client must see the off-hand scanner before the use is simulated.
        host.sync();
        host.clientPlayer.setShiftKeyDown(true);
        host.useItem(InteractionHand.OFF_HAND);

        ScannerMenu server = (ScannerMenu) host.serverPlayer.containerMenu;
        ScannerMenu client = (ScannerMenu) host.clientPlayer.containerMenu;
        // Each side builds its own menu from the same data.
        assertNotSame(server, client);
        // The client menu remembers the hand, so it refers to the off-hand stack rather than the
        // main hand.
        assertEquals(InteractionHand.OFF_HAND, client.getHand());
        for (ScannerMenu menu : new ScannerMenu[]{server, client}) {
            assertEquals(ModItems.SCAN_MODULE.get(), slot(menu, 0));
            assertEquals(ModItems.UPGRADE_2.get(), slot(menu, 1));
            assertEquals(ModItems.BATTERY_1.get(), slot(menu, 2));
            // storageSlot1 appears at menu slot 4, one past the first storage slot at 3.
            assertEquals(ModItems.MOB_MODULE.get(), slot(menu, 4));
            assertArrayEquals(new long[]{5, 0, 0, 1L << 63}, menu.getOreMask());
        }
        ScannerScreen screen = assertInstanceOf(ScannerScreen.class, Minecraft.getInstance().screen);
        assertSame(client, screen.getMenu());
    }

    @Test
    void slotRulesAndShiftClick() {
        TestGame.holdScanner(host, new CompoundTag());
        Item[] hotbar = {ModItems.SCAN_MODULE.get(), ModItems.CABLE_MODULE.get(), ModItems.UPGRADE_1.get(),
                ModItems.BATTERY_2.get(), Items.BONE, ModItems.CREATIVE_ENERGY_MODULE.get(), ModItems.UPGRADE_3.get()};
        for (int i = 0; i < hotbar.length; i++) host.serverPlayer.getInventory().setItem(i + 1, new ItemStack(hotbar[i]));
        ScannerMenu menu = open();
        // Shift-clicks hotbar menu slots 36 to 40: scan module, cable module, upgrade 1, battery 2
        // and the bone.
        for (int i = 36; i <= 40; i++) host.clickSlot(i, 0, ClickType.QUICK_MOVE);
        assertEquals(ModItems.SCAN_MODULE.get(), slot(menu, 0));
        assertEquals(ModItems.CABLE_MODULE.get(), slot(menu, 3));
        assertEquals(ModItems.UPGRADE_1.get(), slot(menu, 1));
        assertEquals(ModItems.BATTERY_2.get(), slot(menu, 2));
        // The bone fits no scanner slot, so it lands in the first main-inventory slot, 8.
        assertEquals(Items.BONE, slot(menu, 8), "bone goes from the hotbar to the main inventory");

        // Slots 1 and 2 are taken: a second upgrade goes to storage, the creative energy module stays.
        host.clickSlot(42, 0, ClickType.QUICK_MOVE);
        // Slot 3 already holds the cable module, so the upgrade takes the next storage slot, 4.
        assertEquals(ModItems.UPGRADE_3.get(), slot(menu, 4));
        host.clickSlot(41, 0, ClickType.QUICK_MOVE);
        assertEquals(ModItems.CREATIVE_ENERGY_MODULE.get(), slot(menu, 41));

        // Carried items are refused where they don't belong.
        host.clickSlot(8, 0, ClickType.PICKUP);
        for (int i = 0; i <= 7; i++) host.clickSlot(i, 0, ClickType.PICKUP);
        assertEquals(Items.BONE, menu.getCarried().getItem());
        host.clickSlot(8, 0, ClickType.PICKUP);
        host.clickSlot(41, 0, ClickType.PICKUP);
        // Clicking the upgrade slot, which holds upgrade 1, would swap the stacks if allowed; the
        // creative module is still carried afterwards.
        host.clickSlot(1, 0, ClickType.PICKUP);
        // Empty storage slot 5 refuses the creative module too.
        host.clickSlot(5, 0, ClickType.PICKUP);
        assertEquals(ModItems.CREATIVE_ENERGY_MODULE.get(), menu.getCarried().getItem());
        assertTrue(menu.getSlot(5).getItem().isEmpty());
        host.clickSlot(41, 0, ClickType.PICKUP);

        // Shift-click out of the scanner fills the inventory from the hotbar end.
        host.clickSlot(0, 0, ClickType.QUICK_MOVE);
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertEquals(ModItems.SCAN_MODULE.get(), slot(menu, 43));
    }

    @Test
    void closeSavesIntoScannerAndReopenLoads() {
        TestGame.holdScanner(host, new CompoundTag());
        Item[] hotbar = {ModItems.BIOME_MODULE.get(), ModItems.UPGRADE_3.get(), ModItems.CREATIVE_ENERGY_MODULE.get(), ModItems.FLUID_MODULE.get()};
        for (int i = 0; i < hotbar.length; i++) host.serverPlayer.getInventory().setItem(i + 1, new ItemStack(hotbar[i]));
        open();
        // Moves biome module, upgrade 3, creative energy module and fluid module into scanner
        // slots 0 to 3 in that order.
        for (int i = 36; i <= 39; i++) host.clickSlot(i, 0, ClickType.QUICK_MOVE);
        host.closeMenu();

        CompoundTag data = data();
        assertTrue(data.getBoolean("biomeModule"));
        // Upgrades are saved as their tier number.
        assertEquals(3, data.getInt("upgrade0"));
        assertTrue(data.getBoolean("creativeEnergyModule"));
        assertTrue(data.contains("storageSlot0"));
        // Items moved into the scanner leave the inventory rather than being copied.
        for (int i = 1; i <= 4; i++) assertTrue(host.serverPlayer.getInventory().getItem(i).isEmpty());

        ScannerMenu menu = open();
        // Reopening puts each item back into the slot it was saved from.
        for (int i = 0; i < hotbar.length; i++)
            assertEquals(hotbar[i], slot(menu, i));

        // Emptied slots leave no keys behind.
        for (int i = 0; i <= 3; i++) host.clickSlot(i, 0, ClickType.QUICK_MOVE);
        host.closeMenu();
        for (String key : new String[]{"biomeModule", "upgrade0", "creativeEnergyModule", "storageSlot0"})
            assertFalse(data().contains(key), key);
    }

    @Test
    void scannerStaysWhileItsMenuIsOpenAndContentsDropWhenItIsGone() {
        CompoundTag data = new CompoundTag();
        data.putBoolean("mobModule", true);
        data.putInt("batteryModule", 3);
        TestGame.holdScanner(host, data);
        ScannerMenu menu = open();
        // The scanner's own hotbar slot in the menu: 35 is hotbar index 0.
        int own = 35 + host.serverPlayer.getInventory().selected;
        // Neither throwing nor picking up the open scanner moves it: nothing is carried and it is
        // still held.
        host.clickSlot(own, 0, ClickType.THROW);
        host.clickSlot(own, 0, ClickType.PICKUP);
        assertTrue(menu.getCarried().isEmpty());
        assertEquals(ModItems.SCANNER.get(), TestGame.held(host).getItem());

        host.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // One tick after the scanner leaves the hand the menu is closed and its installed items
        // are dropped.
        host.tick();

        assertNull(host.serverPlayer.containerMenu);
        var dropped = host.serverLevel.entities().stream().filter(e -> e instanceof ItemEntity).map(e -> (ItemEntity) e).toList();
        assertEquals(2, dropped.size());
        // Drops come in slot order: the mob module first, then battery 3.
        assertEquals(ModItems.MOB_MODULE.get(), dropped.get(0).getItem().getItem());
        assertEquals(ModItems.BATTERY_3.get(), dropped.get(1).getItem().getItem());
        for (ItemEntity e : dropped) assertTrue(e.blockPosition().equals(host.serverPlayer.blockPosition()));
    }
}
