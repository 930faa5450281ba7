// Stand-in for the host (NeoForge) API, not the real API.
package net.neoforged.neoforge.network;

import host.Host;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Host.get().toServer(payload);
        for (CustomPacketPayload p : payloads) Host.get().toServer(p);
    }

    // The host has one client: payloads for any other server player go nowhere.
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (Host.get().serverPlayer != player) return;
        Host.get().toClient(payload);
        for (CustomPacketPayload p : payloads) Host.get().toClient(p);
    }
}
