// Stand-in for the host (NeoForge) API, not the real API.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type { COMMON }
}
