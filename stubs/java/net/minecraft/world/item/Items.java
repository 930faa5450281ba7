// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.*;

/**
 * The spawn eggs and the filled map are plain Items here, where Minecraft gives them their own
 * item classes with their own behavior.
 */
public class Items {
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item FILLED_MAP = register("filled_map", new Item(new Item.Properties()));
    public static final Item COW_SPAWN_EGG = register("cow_spawn_egg", new Item(new Item.Properties()));
    public static final Item ZOMBIE_SPAWN_EGG = register("zombie_spawn_egg", new Item(new Item.Properties()));

    static {
        register("skeleton_spawn_egg", new Item(new Item.Properties()));
        register("wither_skeleton_spawn_egg", new Item(new Item.Properties()));
        // A block item under the same id for each vanilla block.
        for (Map.Entry<ResourceKey<Block>, Block> e : BuiltInRegistries.BLOCK.entrySet())
            if (e.getKey().location().getNamespace().equals("minecraft") && !Item.BY_BLOCK.containsKey(e.getValue()))
                Registry.register(BuiltInRegistries.ITEM, e.getKey().location(), new BlockItem(e.getValue(), new Item.Properties()));
    }

    private static Item register(String id, Item item) { return Registry.register(BuiltInRegistries.ITEM, id, item); }
}
