/*
 * A marker item; it adds nothing to the base Item.
 */
package com.example.scannermod.item;

import net.minecraft.world.item.Item;

public class StructureModuleItem extends Item {

    public StructureModuleItem(Properties properties) {
        super(properties);
    }
}
