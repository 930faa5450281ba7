// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_STRING = 8;
    byte TAG_COMPOUND = 10;
    byte TAG_LONG_ARRAY = 12;

    Tag copy();
}
