package com.example.scannermod.compat;

import com.example.scannermod.item.ScannerItem;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/**
 * Touches the Curios API; callers check ModList.get().isLoaded("curios") first.
 */
public class CuriosCompat {

    /** The first worn scanner in any Curios slot, or EMPTY. */
    public static ItemStack findScanner(Player player) {
        return CuriosApi.getCuriosInventory(player)
                .flatMap(h -> h.findFirstCurio(s -> s.getItem() instanceof ScannerItem))
                .map(SlotResult::stack)
                .orElse(ItemStack.EMPTY);
    }
}
