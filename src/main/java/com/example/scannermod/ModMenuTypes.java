/*
 * Registers the scanner's menu type in a "sonar" menu register, which ScannerMod attaches to the
 * mod bus. On the client, ScannerClient pairs this menu type with ScannerScreen.
 */
package com.example.scannermod;

import com.example.scannermod.menu.ScannerMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {

    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "sonar");

    // The client builds its menu from the buffer that openMenu wrote (the off-hand flag).
    public static final DeferredHolder<MenuType<?>, MenuType<ScannerMenu>> SCANNER_MENU =
            MENUS.register("scanner", () -> IMenuTypeExtension.create(ScannerMenu::new));
}
