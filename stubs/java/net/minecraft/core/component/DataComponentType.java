// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.core.component;

/** A key of an item stack's component map; toString gives its id. */
public interface DataComponentType<T> {
}
