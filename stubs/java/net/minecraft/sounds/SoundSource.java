// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS
}
