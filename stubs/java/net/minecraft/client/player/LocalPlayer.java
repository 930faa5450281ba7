// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.client.player;

import host.Host;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level) { super(level); }

    /** Closes the client menu and screen, and asks the server to close its menu. */
    @Override
    public void closeContainer() {
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
        Host.get().closeMenu();
    }
}
