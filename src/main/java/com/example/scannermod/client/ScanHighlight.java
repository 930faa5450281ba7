/*
 * Keeps a client-side copy of block positions mapped to float arrays, visible through get until
 * the configured highlight duration after the latest set call has elapsed.
 */
package com.example.scannermod.client;

import com.example.scannermod.config.ScannerConfig;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ScanHighlight {

    private static Map<BlockPos, float[]> colorMap = new HashMap<>();
    private static long expireTime = 0;

    public static void set(Map<BlockPos, float[]> newMap) {
        colorMap = new HashMap<>(newMap);
        long durationMs = ScannerConfig.HIGHLIGHT_DURATION_SECONDS.get() * 1000L;
        // With the default of 10 seconds, expiry lands 10,000 ms after set; each set replaces the
        // map and restarts the timer.
        expireTime = System.currentTimeMillis() + durationMs;
    }

    public static Map<BlockPos, float[]> get() {
        if (System.currentTimeMillis() > expireTime) return Map.of();
        return colorMap;
    }
}
