// Stand-in for the host (NeoForge) API, not the real API.
package net.neoforged.neoforge.network.registration;

import host.Host;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

// Hands each registration to the host's stand-in network.
public class PayloadRegistrar {
    /**
     * The version is ignored here, while NeoForge uses it to check that client and server match.
     */
    public PayloadRegistrar(String version) { }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Host.get().registerPayload(type, codec, handler, PacketFlow.SERVERBOUND);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Host.get().registerPayload(type, codec, handler, PacketFlow.CLIENTBOUND);
        return this;
    }
}
