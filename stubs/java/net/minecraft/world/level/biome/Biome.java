// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.level.biome;

/** Host-side: no climate or features; a biome is known by its registry key. */
public class Biome {
}
