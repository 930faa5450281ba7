/*
 * Carries a mob scan's result to the client. The encoder writes the map size and then one UUID and
 * name pair per mob. The decoder reads that many pairs into a new HashMap. The handler passes the
 * map to MobScanHighlight, whose names ScannerClient puts over those mobs' tags.
 */
package com.example.scannermod.network;

import com.example.scannermod.client.MobScanHighlight;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent SERVER → CLIENT after a mob scan: the UUID and display name of each mob made to glow.
 */
public record MobScanPacket(Map<UUID, String> names) implements CustomPacketPayload {

    public static final Type<MobScanPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("sonar", "mob_scan"));

    // A count, then one UUID and name per mob.
    public static final StreamCodec<RegistryFriendlyByteBuf, MobScanPacket> CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeInt(pkt.names.size());
                pkt.names.forEach((id, name) -> { buf.writeUUID(id); buf.writeUtf(name); });
            },
            buf -> {
                Map<UUID, String> names = new HashMap<>();
                // Counts down from the written size, so exactly that many pairs are read; a size
                // of 0 yields an empty map.
                for (int n = buf.readInt(); n > 0; n--) names.put(buf.readUUID(), buf.readUtf());
                return new MobScanPacket(names);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(MobScanPacket pkt, IPayloadContext ctx) {
        // Packets arrive on the network thread; enqueueWork runs the update on the client's main
        // thread, where the render code reads the names.
        ctx.enqueueWork(() -> MobScanHighlight.set(pkt.names));
    }
}
