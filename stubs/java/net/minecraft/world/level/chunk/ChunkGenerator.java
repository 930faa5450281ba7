// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.level.chunk;

import java.util.*;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Host-side: structure starts exist where placeStructure put them. */
public class ChunkGenerator {
    private final BiomeSource biomeSource;
    private final Registry<Structure> structures;
    private final List<Pair<Holder<Structure>, BlockPos>> starts = new ArrayList<>();

    public ChunkGenerator(BiomeSource biomeSource, Registry<Structure> structures) {
        this.biomeSource = biomeSource;
        this.structures = structures;
    }

    public BiomeSource getBiomeSource() { return biomeSource; }

    /** Host-side: places a start of the structure at the position. */
    public void placeStructure(ResourceKey<Structure> structure, BlockPos pos) {
        starts.add(Pair.of(structures.getHolder(structure).orElseThrow(), pos.immutable()));
    }

    /**
     * The horizontally nearest start of one of the structures whose chunk lies within the chunk
     * radius (a square) of the position's chunk, or null. No start is ever "known", so the skip flag
     * changes nothing.
     */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
            BlockPos pos, int searchRadius, boolean skipKnownStructures) {
        Pair<BlockPos, Holder<Structure>> nearest = null;
        long best = Long.MAX_VALUE;
        for (Pair<Holder<Structure>, BlockPos> start : starts) {
            BlockPos p = start.getSecond();
            if (!structures.contains(start.getFirst())
                    || Math.abs((p.getX() >> 4) - (pos.getX() >> 4)) > searchRadius
                    || Math.abs((p.getZ() >> 4) - (pos.getZ() >> 4)) > searchRadius) continue;
            long dx = p.getX() - pos.getX(), dz = p.getZ() - pos.getZ();
            if (dx * dx + dz * dz < best) {
                best = dx * dx + dz * dz;
                nearest = Pair.of(p, start.getFirst());
            }
        }
        return nearest;
    }
}
