/*
 * Keeps a client-side copy of scanned mob UUIDs and their names, and hides it once the configured
 * highlight duration has passed since the latest set call.
 */
package com.example.scannermod.client;

import com.example.scannermod.config.ScannerConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class MobScanHighlight {

    private static Map<UUID, String> nameMap = new HashMap<>();
    private static long expireTime = 0;

    public static void set(Map<UUID, String> names) {
        nameMap = new HashMap<>(names);
        long durationMs = ScannerConfig.HIGHLIGHT_DURATION_SECONDS.get() * 1000L;
        expireTime = System.currentTimeMillis() + durationMs;
    }

    public static Map<UUID, String> get() {
        // Before any set, expireTime is 0, so this returns an empty map.
        if (System.currentTimeMillis() > expireTime) return Map.of();
        return nameMap;
    }
}
