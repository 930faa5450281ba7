// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.effect;

/** Host-side: no attributes; an effect is known by its registry entry. */
public class MobEffect {
}
