/*
 * Holds a battery level fixed at registration, read back through getLevel().
 */
package com.example.scannermod.item;

import net.minecraft.world.item.Item;

public class BatteryModuleItem extends Item {

    /** 1 to 3, given at registration. */
    private final int level;

    public BatteryModuleItem(Properties properties, int level) {
        super(properties);
        this.level = level;
    }

    public int getLevel() { return level; }
}
