// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.network.protocol;

public interface Packet {
}
