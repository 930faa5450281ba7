// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.server;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.Tags;

public final class Bootstrap {
    private static boolean done;

    /** Registers the vanilla set (each holder class registers its own on class init) and the ore tags. */
    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Reading one field of each holder class runs its static registration, so only what those
        // classes define gets registered.
        Object[] vanilla = {Fluids.EMPTY, Blocks.AIR, Items.AIR, EntityType.PLAYER, MobEffects.GLOWING};
        // Minecraft fills block tags such as c:ores from data packs; this stub writes them
        // straight into the block registry.
        ores("iron", Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE);
        ores("coal", Blocks.COAL_ORE, Blocks.DEEPSLATE_COAL_ORE);
        ores("gold", Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE, Blocks.NETHER_GOLD_ORE);
        ores("diamond", Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE);
        ores("emerald", Blocks.EMERALD_ORE, Blocks.DEEPSLATE_EMERALD_ORE);
        ores("quartz", Blocks.NETHER_QUARTZ_ORE);
        ores("netherite_scrap", Blocks.ANCIENT_DEBRIS);
        ores("copper", Blocks.COPPER_ORE, Blocks.DEEPSLATE_COPPER_ORE);
        ores("lapis", Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE);
        ores("redstone", Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE);
    }

    /** Each block goes in c:ores and c:ores/<kind>. */
    private static void ores(String kind, Block... blocks) {
        MappedRegistry<Block> registry = (MappedRegistry<Block>) BuiltInRegistries.BLOCK;
        TagKey<Block> tag = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", "ores/" + kind));
        for (Block block : blocks) {
            registry.addToTag(Tags.Blocks.ORES, block);
            registry.addToTag(tag, block);
        }
    }
}
