// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.client.multiplayer;

import host.Host;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    /** Predicts the click on the client menu, then lets the server apply it (the host syncs back). */
    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null || menu.containerId != containerId) return;
        menu.clicked(slotId, mouseButton, clickType, player);
        Host.get().clickSlot(slotId, mouseButton, clickType);
    }
}
