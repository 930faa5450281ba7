// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import host.Host;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(ServerLevel level) { super(level); }

    // Closes the open menu, builds the new one and sends its type, id, title and the extra data to
    // the client (the host's paired client player), which builds its own copy from them.
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf extra = new RegistryFriendlyByteBuf(new FriendlyByteBuf());
        extraDataWriter.accept(extra);
        containerMenu = menu;
        Host host = Host.get();
        if (host != null && host.serverPlayer == this) host.openClientMenu(menu, provider.getDisplayName(), extra.toByteArray());
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        super.closeContainer();
        Host host = Host.get();
        if (host != null && host.serverPlayer == this && host.clientPlayer.containerMenu != null) host.closeMenu();
    }

    // A cooldown started here is sent to the client, whose player starts the same one.
    @Override
    protected ItemCooldowns createItemCooldowns() {
        return new ItemCooldowns() {
            @Override
            protected void onCooldownStarted(Item item, int ticks) {
                Host host = Host.get();
                if (host != null && host.serverPlayer == ServerPlayer.this) host.clientPlayer.getCooldowns().addCooldown(item, ticks);
            }
        };
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        super.displayClientMessage(message, actionBar);
        Host host = Host.get();
        if (host != null && host.serverPlayer == this) host.clientPlayer.displayClientMessage(message, actionBar);
    }
}
