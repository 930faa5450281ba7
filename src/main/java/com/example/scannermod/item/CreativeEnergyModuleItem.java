/*
 * A marker item; it adds nothing to the base Item.
 */
package com.example.scannermod.item;

import net.minecraft.world.item.Item;

public class CreativeEnergyModuleItem extends Item {

    public CreativeEnergyModuleItem(Properties properties) {
        super(properties);
    }
}
