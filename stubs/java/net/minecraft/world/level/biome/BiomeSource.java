// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.level.biome;

import java.util.*;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;

/**
 * Host-side layout: a default biome everywhere, overridden by filled rectangles (x/z, inclusive;
 * later fills win). The same at every height.
 */
public class BiomeSource {
    private final Registry<Biome> biomes;
    private final List<Area> areas = new ArrayList<>();
    private Holder<Biome> defaultBiome;

    private record Area(int minX, int minZ, int maxX, int maxZ, Holder<Biome> biome) {}

    public BiomeSource(Registry<Biome> biomes) {
        this.biomes = biomes;
        setDefaultBiome(Biomes.PLAINS);
    }

    public void setDefaultBiome(ResourceKey<Biome> biome) { defaultBiome = biomes.getHolder(biome).orElseThrow(); }

    public void fill(int minX, int minZ, int maxX, int maxZ, ResourceKey<Biome> biome) {
        areas.add(new Area(Math.min(minX, maxX), Math.min(minZ, maxZ), Math.max(minX, maxX), Math.max(minZ, maxZ),
                biomes.getHolder(biome).orElseThrow()));
    }

    private Holder<Biome> biomeAt(int x, int z) {
        for (int i = areas.size() - 1; i >= 0; i--) {
            Area a = areas.get(i);
            if (x >= a.minX && x <= a.maxX && z >= a.minZ && z <= a.maxZ) return a.biome;
        }
        return defaultBiome;
    }

    /**
     * Samples a grid of the given step out to the radius, in square rings around x/z. With
     * findClosest the nearest match of the first ring holding one is returned; otherwise a random
     * match over the whole area. Null when nothing matches.
     */
    public Pair<BlockPos, Holder<Biome>> findBiomeHorizontal(int x, int y, int z, int radius, int step,
            Predicate<Holder<Biome>> allowed, RandomSource random, boolean findClosest, Climate.Sampler sampler) {
        Pair<BlockPos, Holder<Biome>> found = null;
        int count = 0;
        for (int r = 0; r <= radius / step; r++) {
            long best = Long.MAX_VALUE;
            for (int dz = -r; dz <= r; dz++) {
                // The ring's first and last rows are walked whole, the others only at both ends.
                int dxStep = Math.abs(dz) == r ? 1 : 2 * r;
                for (int dx = -r; dx <= r; dx += dxStep) {
                    int sx = x + dx * step, sz = z + dz * step;
                    Holder<Biome> biome = biomeAt(sx, sz);
                    if (!allowed.test(biome)) continue;
                    long d = (long) dx * dx + (long) dz * dz;
                    if (findClosest ? d < best : random.nextInt(++count) == 0) {
                        best = d;
                        found = Pair.of(new BlockPos(sx, y, sz), biome);
                    }
                }
            }
            if (findClosest && found != null) return found;
        }
        return found;
    }
}
