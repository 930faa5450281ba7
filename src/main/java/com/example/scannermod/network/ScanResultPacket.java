/*
 * Carries a key-bind scan's result to the client. The encoder writes the map size and then, for
 * each entry, the block position and three colour floats. The decoder rebuilds that as a new
 * HashMap. The handler hands the map to ScanHighlight, which ScannerClient draws as coloured line
 * boxes.
 */
package com.example.scannermod.network;

import com.example.scannermod.client.ScanHighlight;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent SERVER → CLIENT after a key-bind scan: each found position with its RGB colour.
 */
public record ScanResultPacket(Map<BlockPos, float[]> results) implements CustomPacketPayload {

    public static final Type<ScanResultPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("sonar", "scan_result"));

    // A count, then per entry the position and three floats (the finders' colours are RGB).
    public static final StreamCodec<RegistryFriendlyByteBuf, ScanResultPacket> CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeInt(pkt.results.size());
                pkt.results.forEach((pos, c) -> {
                    buf.writeBlockPos(pos);
                    // Only indexes 0 to 2 are sent, so each colour array needs at least three
                    // values, and any further values are not carried.
                    buf.writeFloat(c[0]); buf.writeFloat(c[1]); buf.writeFloat(c[2]);
                });
            },
            buf -> {
                Map<BlockPos, float[]> results = new HashMap<>();
                // A size of 0 gives an empty map, so a scan that found nothing still reaches
                // ScanHighlight as an empty result.
                for (int n = buf.readInt(); n > 0; n--)
                    results.put(buf.readBlockPos(), new float[]{buf.readFloat(), buf.readFloat(), buf.readFloat()});
                return new ScanResultPacket(results);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(ScanResultPacket pkt, IPayloadContext ctx) {
        // Moves the update from the network thread to the client's main thread, where the level
        // renderer reads ScanHighlight.
        ctx.enqueueWork(() -> ScanHighlight.set(pkt.results));
    }
}
