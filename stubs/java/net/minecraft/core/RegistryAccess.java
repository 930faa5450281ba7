// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.core;

import java.util.*;

import net.minecraft.core.registries.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.levelgen.structure.*;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    /** Host-side: a fresh world's registries, the vanilla biomes and structures plus the built-ins. */
    static RegistryAccess vanilla() {
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME, null);
        // Only these eight biomes are registered, and the registry is never frozen; a Minecraft
        // world's biome registry is frozen and holds many more.
        for (ResourceKey<Biome> key : List.of(Biomes.PLAINS, Biomes.DESERT, Biomes.FOREST, Biomes.BADLANDS,
                Biomes.OCEAN, Biomes.TAIGA, Biomes.JUNGLE, Biomes.MUSHROOM_FIELDS))
            biomes.register(key, new Biome());
        MappedRegistry<Structure> structures = new MappedRegistry<>(Registries.STRUCTURE, null);
        // Likewise only six structures.
        for (ResourceKey<Structure> key : List.of(BuiltinStructures.VILLAGE_PLAINS, BuiltinStructures.DESERT_PYRAMID,
                BuiltinStructures.STRONGHOLD, BuiltinStructures.ANCIENT_CITY, BuiltinStructures.MINESHAFT,
                BuiltinStructures.OCEAN_MONUMENT))
            structures.register(key, new Structure());
        Map<ResourceKey<?>, Registry<?>> own = Map.of(Registries.BIOME, biomes, Registries.STRUCTURE, structures);
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> r = own.containsKey(key) ? own.get(key) : BuiltInRegistries.byKey(key);
                return Optional.ofNullable((Registry<E>) r);
            }
        };
    }
}
