// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(FriendlyByteBuf source) {
        super(source);
    }
}
