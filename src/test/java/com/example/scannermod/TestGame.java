package com.example.scannermod;

import host.Host;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Test helper: the mod booted in the host stand-in, and scanners as a player would hold them. */
final class TestGame {

    private TestGame() { }

    /** Boots the mod once per JVM (surefire forks one per test class); later calls start a new world. */
    static Host boot() { return Host.boot(ScannerMod.class); }

    /** Puts a scanner with this stored data in the server player's main hand and syncs the client. */
    static ItemStack holdScanner(Host host, CompoundTag data) {
        ItemStack scanner = new ItemStack(ModItems.SCANNER.get());
        if (!data.isEmpty()) scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        host.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, scanner);
        host.sync();
        return scanner;
    }

    /** The stack the server player holds now. */
    static ItemStack held(Host host) { return host.serverPlayer.getItemInHand(InteractionHand.MAIN_HAND); }

    /** The last action-bar text the client player was shown, or "" if none. */
    static String lastMessage(Host host) {
        var shown = host.clientPlayer.shownMessages;
        return shown.isEmpty() ? "" : shown.get(shown.size() - 1).getString();
    }
}
