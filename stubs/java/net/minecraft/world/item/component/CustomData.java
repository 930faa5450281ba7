// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

/** Immutable: takes and hands out copies. */
public final class CustomData {
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }

    public CompoundTag copyTag() { return tag.copy(); }

    @Override public boolean equals(Object o) { return o instanceof CustomData c && tag.equals(c.tag); }

    @Override public int hashCode() { return tag.hashCode(); }
}
