/*
 * A plain item with no behaviour beyond its class.
 */
package com.example.scannermod.item;

import net.minecraft.world.item.Item;

public class FluidModuleItem extends Item {

    public FluidModuleItem(Properties properties) {
        super(properties);
    }
}
