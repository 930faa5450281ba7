// Stand-in for the host (NeoForge) API, not the real API.
package net.neoforged.neoforge.common.util;

public enum TriState {
    TRUE, DEFAULT;

    public boolean isTrue() { return this == TRUE; }
}
