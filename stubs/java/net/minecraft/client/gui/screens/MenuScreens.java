// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /** Host-side entry (the real one is private): filled by RegisterMenuScreensEvent. */
    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.putIfAbsent(type, constructor) != null)
            throw new IllegalStateException("Duplicate attempt to register screen: " + BuiltInRegistries.MENU.getKey(type));
    }

    /**
     * Opens the screen registered for the type over the client menu with this id, which the host
     * already built from the server's buffer and set as the player's containerMenu.
     */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft minecraft, int id, Component title) {
        ScreenConstructor<T, ?> constructor = (ScreenConstructor<T, ?>) SCREENS.get(type);
        if (constructor == null) {
            System.err.println("Failed to create screen for menu type: " + BuiltInRegistries.MENU.getKey(type));
            return;
        }
        constructor.fromPacket(title, type, minecraft, id);
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        @SuppressWarnings("unchecked")
        default void fromPacket(Component title, MenuType<T> type, Minecraft minecraft, int id) {
            AbstractContainerMenu menu = minecraft.player.containerMenu;
            if (menu == null || menu.containerId != id || menu.getType() != type)
                throw new IllegalStateException("No client menu " + id + " of type " + BuiltInRegistries.MENU.getKey(type));
            minecraft.setScreen(create((T) menu, minecraft.player.getInventory(), title));
        }

        U create(T menu, Inventory inventory, Component title);
    }
}
