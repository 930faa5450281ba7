/*
 * Checks plain right-click scans with the ore, cable and fluid modules: a scan charges energy,
 * starts a cooldown, plays one sound and fills the client highlight map with the position and RGB
 * colour of each chosen block in range, which the level renderer then draws as boxes. A one-time
 * setup registers a modded ore, a cable, a pipe and a crude oil fluid with its block; each test
 * boots a fresh game, sets range and highlight duration, and clears old highlights. use writes the
 * energy, holds the scanner and uses it without sneaking.
 */
package com.example.scannermod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.scannermod.client.ScanHighlight;
import com.example.scannermod.config.ScannerConfig;
import com.example.scannermod.item.ScannerItem;

import host.Host;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.fluids.FluidType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Right-click scans; no test here opens the GUI first, so the finders must build their own groups. */
class ScanTest {
    static Block tin, cable, pipe, oil;
    Host host;

    @BeforeAll
    static void otherMods() {
        Bootstrap.bootStrap();
        tin = Registry.register(BuiltInRegistries.BLOCK, "somemod:tin_ore", new Block(Properties.of().mapColor(MapColor.COLOR_CYAN)));
        MappedRegistry<Block> blocks = (MappedRegistry<Block>) BuiltInRegistries.BLOCK;
        // Tin is tagged both as a generic ore and under c:ores/tin, the key the ore groups are
        // built from.
        blocks.addToTag(Tags.Blocks.ORES, tin);
        blocks.addToTag(TagKey.create(Registries.BLOCK, ResourceLocation.parse("c:ores/tin")), tin);
        cable = Registry.register(BuiltInRegistries.BLOCK, "somemod:copper_cable", new Block(Properties.of()));
        pipe = Registry.register(BuiltInRegistries.BLOCK, "somemod:fluid_pipe", new Block(Properties.of()));
        FlowingFluid flowing = new FlowingFluid(new FluidType(FluidType.Properties.create()), false);
        // The source and flowing fluids share one fluid type and are paired before registration.
        FlowingFluid source = new FlowingFluid(flowing.getFluidType(), true);
        source.setPair(flowing);
        Registry.register(BuiltInRegistries.FLUID, "somemod:flowing_crude_oil", flowing);
        Registry.register(BuiltInRegistries.FLUID, "somemod:crude_oil", source);
        oil = Registry.register(BuiltInRegistries.BLOCK, "somemod:crude_oil", new LiquidBlock(source, Properties.of()));
    }

    @BeforeEach
    void world() {
        host = TestGame.boot();
        // Config values are static, so each test sets the ones it relies on.
        ScannerConfig.SONAR_SCAN_RANGE.set(10);
        ScannerConfig.HIGHLIGHT_DURATION_SECONDS.set(10);
        // Clears highlights left by an earlier test.
        ScanHighlight.set(Map.of());
    }

    /**
     * y is relative to level 64.
     */
    private static BlockPos at(int x, int y, int z) { return new BlockPos(x, 64 + y, z); }

    private void put(BlockPos pos, BlockState state) { host.serverLevel.setBlockAndUpdate(pos, state); }

    private ItemStack use(CompoundTag data, int energy) {
        data.putInt("energy", energy);
        TestGame.holdScanner(host, data);
        host.useItem(InteractionHand.MAIN_HAND);
        return TestGame.held(host);
    }

    private static CompoundTag module(String module, String filter, long bits) {
        CompoundTag data = new CompoundTag();
        data.putBoolean(module, true);
        // Chosen bits go in word 0 of a four-word mask.
        data.putLongArray(filter, new long[]{bits, 0, 0, 0});
        return data;
    }

    private static void assertLit(Map<BlockPos, float[]> expected, Map<BlockPos, float[]> actual) {
        // Key sets must match exactly before colours are compared within 1e-6.
        assertEquals(expected.keySet(), actual.keySet());
        expected.forEach((pos, rgb) -> assertArrayEquals(rgb, actual.get(pos), 1e-6f, pos.toString()));
    }

    @Test
    void oreScanChargesCoolsDownAndHighlightsChosenOresInRange() {
        // Iron at depth 15 lies on the edge of the range; the iron at 16 and at (11, -11), about
        // 15.56 away, lie outside it; gold is unchosen.
        BlockPos iron = at(0, -15, 0), tinOre = at(2, -1, 0);
        put(iron, Blocks.IRON_ORE.defaultBlockState());
        put(at(0, -16, 0), Blocks.IRON_ORE.defaultBlockState());
        put(at(11, -11, 0), Blocks.IRON_ORE.defaultBlockState());
        put(at(1, -1, 1), Blocks.GOLD_ORE.defaultBlockState());
        put(tinOre, tin.defaultBlockState());
        // Groups follow the c:ores/* keys alphabetically: Iron Ore is bit 5, Tin Ore bit 10.
        CompoundTag data = module("scanModule", "oreFilter", 1L << 5 | 1L << 10);
        data.putInt("upgrade0", 1);
        ItemStack held = use(data, 50_000);

        // The scan costs 50 000 - 45 000 = 5 000 FE.
        assertEquals(45_000, ScannerItem.getStoredEnergy(held));
        assertEquals(List.of(ModSounds.SCANNER_SCAN.get()), host.serverLevel.playedSounds.stream().map(Level.PlayedSound::sound).toList());
        // Range 10 x 1.5 = 15, a sphere; tin gets its map colour.
        Map<BlockPos, float[]> expected = Map.of(iron, new float[]{144 / 255f, 122 / 255f, 108 / 255f},
                tinOre, new float[]{0x4C / 255f, 0x7F / 255f, 0x99 / 255f});
        assertLit(expected, ScanHighlight.get());

        host.renderLevel();
        Map<BlockPos, float[]> drawn = new HashMap<>();
        for (LevelRenderer.DrawnBox d : LevelRenderer.drawnBoxes) {
            // Each box spans exactly one block vertically; its min corner gives the block
            // position.
            assertEquals(d.box().minY + 1, d.box().maxY, 1e-6);
            drawn.put(new BlockPos((int) Math.round(d.box().minX), (int) Math.round(d.box().minY), (int) Math.round(d.box().minZ)),
                    new float[]{d.r(), d.g(), d.b()});
        }
        assertEquals(2, LevelRenderer.drawnBoxes.size());
        assertLit(expected, drawn);

        // The cooldown holds for 40 ticks and is gone after the 40th.
        for (int t = 0; t < 40; t++, host.tick()) assertTrue(host.serverPlayer.getCooldowns().isOnCooldown(held.getItem()));
        assertFalse(host.serverPlayer.getCooldowns().isOnCooldown(held.getItem()));
    }

    @Test
    void highlightsEndWhenTheConfiguredDurationHasPassed() throws InterruptedException {
        ScannerConfig.HIGHLIGHT_DURATION_SECONDS.set(1);
        put(at(1, -1, 0), Blocks.IRON_ORE.defaultBlockState());
        use(module("scanModule", "oreFilter", 1L << 5), 50_000);
        host.renderLevel();
        assertEquals(1, LevelRenderer.drawnBoxes.size());
        // Expiry follows wall-clock time: after 1.1 s with a 1 s duration nothing is drawn.
        Thread.sleep(1_100);
        host.renderLevel();
        assertTrue(LevelRenderer.drawnBoxes.isEmpty());
    }

    @Test
    void cableScanHighlightsTheChosenModdedGroupInItsKeywordColour() {
        put(at(2, 0, 0), cable.defaultBlockState());
        put(at(-2, 0, 0), pipe.defaultBlockState());
        put(at(0, -2, 0), Blocks.IRON_ORE.defaultBlockState());
        use(module("cableModule", "cableFilter", 1L), 50_000); // "Somemod Cable" before "Somemod Pipe"
        // Only the cable is lit; the pipe and the iron ore are not.
        assertLit(Map.of(at(2, 0, 0), new float[]{1f, 0.85f, 0f}), ScanHighlight.get());
    }

    @Test
    void fluidScanHighlightsSourceBlocksOfTheChosenFluids() {
        put(at(1, -1, 0), Blocks.WATER.defaultBlockState());
        // A flowing water state in a water block is not a source, so it is not lit.
        put(at(2, -1, 0), new BlockState(Blocks.WATER, Fluids.FLOWING_WATER.defaultFluidState()));
        put(at(3, -1, 0), Blocks.LAVA.defaultBlockState());
        put(at(-1, -1, 0), oil.defaultBlockState());
        use(module("fluidModule", "fluidFilter", 0b110), 50_000); // lava 0, water 1, somemod:crude_oil 2
        assertLit(Map.of(at(1, -1, 0), new float[]{0.1f, 0.4f, 1f}, at(-1, -1, 0), new float[]{0.15f, 0.12f, 0.08f}),
                ScanHighlight.get());
    }

    @Test
    void failedScansSayWhyInEnglishAndTakeNothing() {
        put(at(1, -1, 0), Blocks.IRON_ORE.defaultBlockState());
        ItemStack held = use(new CompoundTag(), 50_000);
        // With no module the scan is refused and no energy is taken.
        assertEquals("No module installed", TestGame.lastMessage(host));
        assertEquals(50_000, ScannerItem.getStoredEnergy(held));

        held = use(module("scanModule", "oreFilter", 1L << 5), 4_000);
        // 4 000 FE is below the 5 000 FE cost, so nothing is charged, no cooldown starts and no
        // highlight or sound is produced.
        assertEquals("Not enough energy: 4000 / 5000 FE", TestGame.lastMessage(host));
        assertEquals(4_000, ScannerItem.getStoredEnergy(held));
        assertFalse(host.serverPlayer.getCooldowns().isOnCooldown(held.getItem()));
        assertTrue(ScanHighlight.get().isEmpty());
        assertTrue(host.serverLevel.playedSounds.isEmpty());
    }
}
