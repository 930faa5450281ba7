// Stand-in for the host (NeoForge) API, not the real API.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
