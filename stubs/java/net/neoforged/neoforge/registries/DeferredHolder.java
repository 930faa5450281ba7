// Stand-in for the host (NeoForge) API, not the real API.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Looks its value up in the registry on first use.
public class DeferredHolder<R, T extends R> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    /**
     * Unlike NeoForge's DeferredHolder, this one is neither a Holder nor a Supplier, so it cannot
     * be passed where those are expected.
     */
    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation valueName) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, valueName));
    }

    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) {
            Registry<R> registry = (Registry<R>) BuiltInRegistries.byKey(ResourceKey.createRegistryKey(key.registry()));
            if (registry != null) value = (T) registry.getHolder(key).map(Holder::value).orElse(null);
            if (value == null) throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return value;
    }
}
