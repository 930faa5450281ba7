/*
 * A plain item; code can tell it apart only by class.
 */
package com.example.scannermod.item;

import net.minecraft.world.item.Item;

public class CableModuleItem extends Item {

    public CableModuleItem(Properties properties) {
        super(properties);
    }
}
