// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.core;

public interface HolderLookup<T> {
    /** What item-stack saving and loading are given; the registries are reached as built-ins here. */
    interface Provider {
    }
}
