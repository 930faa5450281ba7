package com.example.scannermod.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.Block;

/**
 * Highlight colour for ores outside the vanilla table, from the block's map colour. Not client
 * only: a key-bind scan runs the ore finder on the server too.
 */
public class OreColorDetector {

    // Both the client and the server thread may ask, so the cache is concurrent.
    private static final Map<Block, float[]> CACHE = new ConcurrentHashMap<>();

    public static float[] detect(Block block) {
        return CACHE.computeIfAbsent(block, b -> {
            // A block without a map colour (col 0) would draw black; it gets light grey instead.
            int col = b.defaultMapColor().col;
            if (col == 0) col = 0xAAAAAA;
            return new float[]{ (col >> 16 & 0xFF) / 255.0f, (col >> 8 & 0xFF) / 255.0f, (col & 0xFF) / 255.0f };
        });
    }
}
