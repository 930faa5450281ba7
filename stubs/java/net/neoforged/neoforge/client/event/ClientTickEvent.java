// Stand-in for the host (NeoForge) API, not the real API.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() { }

    public static class Post extends ClientTickEvent {
        /** Host-side: posted on the game bus at the end of each client tick. */
        public Post() { }
    }
}
