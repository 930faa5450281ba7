// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.level.levelgen.structure;

/** Host-side: no pieces; a structure is known by its registry key and placed through ChunkGenerator. */
public class Structure {
}
