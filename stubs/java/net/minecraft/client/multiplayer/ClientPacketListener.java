// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.client.multiplayer;

import host.Host;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.Packet;

public class ClientPacketListener {
    public RegistryAccess registryAccess() { return Minecraft.getInstance().level.registryAccess(); }

    public void send(Packet packet) { Host.get().toServer(packet); }
}
