// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.level.biome;

public class Climate {
    /** Host-side: carries nothing; the stand-in biome layout is not noise based. */
    public static final class Sampler {
    }
}
