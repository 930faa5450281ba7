// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>() {
        @Override public String toString() { return "minecraft:custom_data"; }
    };
}
