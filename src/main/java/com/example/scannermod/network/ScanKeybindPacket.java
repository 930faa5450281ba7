/*
 * Carries a single boolean from client to server that either opens the scanner menu or runs a
 * scan. The handler looks for a scanner in either hand or, when Curios is loaded, through
 * CuriosCompat. For a scan it checks and charges energy, sets the item cooldown, runs
 * ScannerItem.scanForCurios and sends the resulting position map back in a ScanResultPacket.
 */
package com.example.scannermod.network;

import com.example.scannermod.compat.CuriosCompat;
import com.example.scannermod.item.CreativeScannerItem;
import com.example.scannermod.item.ScannerEnergyStorage;
import com.example.scannermod.item.ScannerItem;
import com.example.scannermod.menu.ScannerMenu;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent CLIENT → SERVER.
 * openGui=true  → open the scanner GUI
 * openGui=false → start scanning
 */
public record ScanKeybindPacket(boolean openGui) implements CustomPacketPayload {

    public static final Type<ScanKeybindPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("sonar", "scan_keybind"));

    /**
     * Encodes the record as one boolean; write and read order must match.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ScanKeybindPacket> CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeBoolean(pkt.openGui),
            buf -> new ScanKeybindPacket(buf.readBoolean()));

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(ScanKeybindPacket pkt, IPayloadContext ctx) {
        // The work runs on the server main thread, so the player, inventory and level access below
        // happen there rather than on the network thread.
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;

            ItemStack scanner = findScanner(player);
            // With no scanner found the key press is ignored, with no message.
            if (scanner.isEmpty()) return;

            if (pkt.openGui) {
                // ScannerMenu is given MAIN_HAND here and the scanner's display name becomes the
                // menu title; the extra-data writer sends one false boolean to the client.
                player.openMenu(
                        new SimpleMenuProvider(
                                (id, inv, p) -> new ScannerMenu(id, inv, InteractionHand.MAIN_HAND),
                                scanner.getHoverName()),
                        buf -> buf.writeBoolean(false));
                return;
            }

            // Start scanning
            ScannerEnergyStorage energy = new ScannerEnergyStorage(scanner);
            // Either the creative scanner item or a creative energy module lets a scan run without
            // stored energy and without draining it.
            boolean creative = scanner.getItem() instanceof CreativeScannerItem || ScannerItem.hasCreativeEnergyModule(scanner);
            boolean canPay = creative || energy.getEnergyStored() >= ScannerItem.SCAN_COST;

            if (!canPay) {
                // Shown on the action bar (the true flag), with stored energy and SCAN_COST as the
                // message arguments.
                player.displayClientMessage(
                        Component.translatable("sonar.msg.not_enough_energy",
                                energy.getEnergyStored(), ScannerItem.SCAN_COST)
                                .withStyle(s -> s.withColor(0x55FF55)), true);
                return;
            }

            if (!creative) energy.consume(ScannerItem.SCAN_COST);
            // The cooldown applies to creative scans too.
            player.getCooldowns().addCooldown(scanner.getItem(), ScannerItem.COOLDOWN_TICKS);

            Map<BlockPos, float[]> results =
                    ScannerItem.scanForCurios(player.level(), player, scanner);
            // Results go back only to the player who sent the packet.
            PacketDistributor.sendToPlayer(player, new ScanResultPacket(results));
        });
    }

    /**
     * Checks the main hand, then the off hand, returning the first ScannerItem stack; CuriosCompat
     * is reached only when the curios mod is loaded, and ItemStack.EMPTY means none was found.
     */
    public static ItemStack findScanner(ServerPlayer player) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack s = player.getItemInHand(hand);
            if (s.getItem() instanceof ScannerItem) return s;
        }
        if (ModList.get().isLoaded("curios")) {
            ItemStack s = CuriosCompat.findScanner(player);
            if (!s.isEmpty()) return s;
        }
        return ItemStack.EMPTY;
    }
}
