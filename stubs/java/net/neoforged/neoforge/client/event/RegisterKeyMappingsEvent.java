// Stand-in for the host (NeoForge) API, not the real API.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    /** Host-side: the key mappings registered so far (the real game keeps them in its options). */
    public static final List<KeyMapping> REGISTERED = new ArrayList<>();

    /** Host-side: posted once on the mod bus by the loader. */
    public RegisterKeyMappingsEvent() { }

    public void register(KeyMapping key) {
        if (REGISTERED.contains(key)) throw new IllegalArgumentException("Key mapping registered twice: " + key.getName());
        REGISTERED.add(key);
    }
}
