// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.core;

import java.util.*;

import net.minecraft.resources.*;
import net.minecraft.tags.TagKey;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> key();

    /** Null when the value is not registered. */
    ResourceLocation getKey(T value);

    /** Null when absent, or the default value of a defaulted registry (block, item, fluid). */
    T get(ResourceLocation id);

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    Optional<HolderSet.Named<T>> getTag(TagKey<T> tag);

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    Set<ResourceLocation> keySet();

    boolean containsKey(ResourceLocation id);

    Holder<T> wrapAsHolder(T value);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(ResourceKey.create(registry.key(), id), value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, ResourceLocation.parse(id), value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return ((MappedRegistry<T>) registry).register(ResourceKey.create(registry.key(), id), value);
    }
}
