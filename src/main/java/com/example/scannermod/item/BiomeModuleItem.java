/*
 * A plain item with no behaviour beyond its class.
 */
package com.example.scannermod.item;

import net.minecraft.world.item.Item;

public class BiomeModuleItem extends Item {

    public BiomeModuleItem(Properties properties) {
        super(properties);
    }
}
