// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.*;

/**
 * Holds only these few blocks, where Minecraft registers many more.
 */
public class Blocks {
    public static final Block AIR = register("air", MapColor.NONE);
    public static final Block STONE = register("stone", MapColor.STONE);
    public static final Block DIRT = register("dirt", MapColor.DIRT);
    public static final Block DEEPSLATE = register("deepslate", MapColor.DEEPSLATE);
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, BlockBehaviour.Properties.of().mapColor(MapColor.WATER)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, BlockBehaviour.Properties.of().mapColor(MapColor.FIRE)));
    public static final Block IRON_ORE = register("iron_ore", MapColor.METAL);
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", MapColor.METAL);
    /**
     * The coal, diamond, emerald, lapis and nether quartz ores are plain Blocks here, where
     * Minecraft makes them drop experience when mined.
     */
    public static final Block COAL_ORE = register("coal_ore", MapColor.COLOR_BLACK);
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", MapColor.COLOR_BLACK);
    public static final Block GOLD_ORE = register("gold_ore", MapColor.GOLD);
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", MapColor.GOLD);
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", MapColor.GOLD);
    public static final Block DIAMOND_ORE = register("diamond_ore", MapColor.DIAMOND);
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", MapColor.DIAMOND);
    public static final Block EMERALD_ORE = register("emerald_ore", MapColor.EMERALD);
    public static final Block DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", MapColor.EMERALD);
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", MapColor.QUARTZ);
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", MapColor.COLOR_BROWN);
    public static final Block COPPER_ORE = register("copper_ore", MapColor.COLOR_ORANGE);
    public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", MapColor.COLOR_ORANGE);
    public static final Block LAPIS_ORE = register("lapis_ore", MapColor.LAPIS);
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", MapColor.LAPIS);
    /**
     * A plain Block here, where Minecraft's redstone ore lights up when touched.
     */
    public static final Block REDSTONE_ORE = register("redstone_ore", MapColor.FIRE);
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", MapColor.FIRE);

    private static Block register(String id, MapColor color) {
        return register(id, new Block(BlockBehaviour.Properties.of().mapColor(color)));
    }

    private static Block register(String id, Block block) { return Registry.register(BuiltInRegistries.BLOCK, id, block); }
}
