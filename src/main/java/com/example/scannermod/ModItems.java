/*
 * Registers the mod's items in a deferred register under the "sonar" namespace, which ScannerMod
 * attaches to the mod event bus. Each public field is a handle that resolves to its item only
 * after that registration has run. The register holds two scanners, six module items, three range
 * upgrades and three batteries. Each upgrade and battery passes its level 1 to 3 to the
 * constructor. All items are built from one(), so all of them stack to 1.
 */
package com.example.scannermod;

import com.example.scannermod.item.BatteryModuleItem;
import com.example.scannermod.item.BiomeModuleItem;
import com.example.scannermod.item.CableModuleItem;
import com.example.scannermod.item.CreativeEnergyModuleItem;
import com.example.scannermod.item.CreativeScannerItem;
import com.example.scannermod.item.FluidModuleItem;
import com.example.scannermod.item.MobModuleItem;
import com.example.scannermod.item.ScanModuleItem;
import com.example.scannermod.item.ScannerItem;
import com.example.scannermod.item.ScannerUpgradeItem;
import com.example.scannermod.item.StructureModuleItem;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {

    /**
     * Entries are only queued here; get() on the fields below works once ScannerMod has registered
     * ITEMS on the mod bus.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("sonar");

    // Every item stacks to 1: the menu records its module, range and battery slots as a flag or a
    // level, so a stack of several placed there would come back as one.
    public static final DeferredItem<ScannerItem> SCANNER = ITEMS.registerItem("scanner", ScannerItem::new, one());
    /**
     * Behaves as the plain scanner except that isFreeScanning returns true, so it scans without
     * paying energy.
     */
    public static final DeferredItem<CreativeScannerItem> CREATIVE_SCANNER = ITEMS.registerItem("creative_scanner", CreativeScannerItem::new, one());

    public static final DeferredItem<ScanModuleItem> SCAN_MODULE = ITEMS.registerItem("scan_module", ScanModuleItem::new, one());
    public static final DeferredItem<BiomeModuleItem> BIOME_MODULE = ITEMS.registerItem("biome_module", BiomeModuleItem::new, one());
    public static final DeferredItem<StructureModuleItem> STRUCTURE_MODULE = ITEMS.registerItem("structure_module", StructureModuleItem::new, one());
    public static final DeferredItem<CableModuleItem> CABLE_MODULE = ITEMS.registerItem("cable_module", CableModuleItem::new, one());
    public static final DeferredItem<FluidModuleItem> FLUID_MODULE = ITEMS.registerItem("fluid_module", FluidModuleItem::new, one());
    public static final DeferredItem<MobModuleItem> MOB_MODULE = ITEMS.registerItem("mob_module", MobModuleItem::new, one());
    public static final DeferredItem<CreativeEnergyModuleItem> CREATIVE_ENERGY_MODULE = ITEMS.registerItem("creative_energy_module", CreativeEnergyModuleItem::new, one());

    /**
     * One class at three levels; the level is fixed per registry name, so range_upgrade_2 always
     * reports getLevel() 2.
     */
    public static final DeferredItem<ScannerUpgradeItem> UPGRADE_1 = ITEMS.registerItem("range_upgrade_1", p -> new ScannerUpgradeItem(p, 1), one());
    public static final DeferredItem<ScannerUpgradeItem> UPGRADE_2 = ITEMS.registerItem("range_upgrade_2", p -> new ScannerUpgradeItem(p, 2), one());
    public static final DeferredItem<ScannerUpgradeItem> UPGRADE_3 = ITEMS.registerItem("range_upgrade_3", p -> new ScannerUpgradeItem(p, 3), one());

    /**
     * Same pattern as the upgrades: the level given here is the only thing that tells battery_1,
     * battery_2 and battery_3 apart.
     */
    public static final DeferredItem<BatteryModuleItem> BATTERY_1 = ITEMS.registerItem("battery_1", p -> new BatteryModuleItem(p, 1), one());
    public static final DeferredItem<BatteryModuleItem> BATTERY_2 = ITEMS.registerItem("battery_2", p -> new BatteryModuleItem(p, 2), one());
    public static final DeferredItem<BatteryModuleItem> BATTERY_3 = ITEMS.registerItem("battery_3", p -> new BatteryModuleItem(p, 3), one());

    /**
     * Builds a fresh Properties on each call, so no two items share one mutable builder.
     */
    private static Item.Properties one() { return new Item.Properties().stacksTo(1); }
}
