// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create(long seed) { return new Random(seed)::nextInt; }

    int nextInt(int bound);
}
