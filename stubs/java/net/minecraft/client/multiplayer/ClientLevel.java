// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** The client's view of a server level: it shares that level's blocks, entities, scoreboard and registries. */
public class ClientLevel extends Level {
    public ClientLevel(ServerLevel shown) { super(shown, true); }
}
