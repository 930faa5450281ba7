// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.core;

import java.util.*;
import java.util.stream.Collectors;

import net.minecraft.resources.*;
import net.minecraft.tags.TagKey;

/** Keeps registration order. Open until freeze(). */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
    private boolean frozen;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public Holder.Reference<T> register(ResourceKey<T> key, T value) {
        if (frozen) throw new IllegalStateException("Registry is already frozen (trying to add key " + key + ")");
        if (byKey.containsKey(key)) throw new IllegalStateException("Adding duplicate key '" + key + "' to registry");
        Holder.Reference<T> ref = new Holder.Reference<>(key, value);
        byKey.put(key, ref);
        byLocation.put(key.location(), ref);
        byValue.put(value, ref);
        return ref;
    }

    public void addToTag(TagKey<T> tag, T value) {
        Holder.Reference<T> ref = byValue.get(value);
        tags.computeIfAbsent(tag, t -> new ArrayList<>()).add(ref);
        ref.tags.add(tag);
    }

    public void freeze() { frozen = true; }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Unregistered values give null even in registries made with a default id; Minecraft's
     * defaulted registries (block, item, fluid) give the default id instead.
     */
    @Override public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    @Override public T get(ResourceLocation id) {
        Holder.Reference<T> ref = byLocation.get(id);
        if (ref == null && defaultId != null) ref = byLocation.get(defaultId);
        return ref == null ? null : ref.value();
    }

    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { return Optional.ofNullable(byKey.get(key)); }

    @Override public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        List<Holder<T>> list = tags.get(tag);
        return list == null ? Optional.empty() : Optional.of(new HolderSet.Named<>(list));
    }

    /**
     * Gives a new mutable copy in registration order, where Minecraft returns an unmodifiable live
     * view.
     */
    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return byKey.entrySet().stream().map(e -> Map.entry(e.getKey(), e.getValue().value()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byLocation.keySet()); }

    @Override public boolean containsKey(ResourceLocation id) { return byLocation.containsKey(id); }

    @Override public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }
}
