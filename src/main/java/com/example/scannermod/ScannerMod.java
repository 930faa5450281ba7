/*
 * Serves as the mod's entry point. The loader calls the constructor once, with the mod bus. The
 * constructor attaches the item, menu and sound registers and the common config. It adds listeners
 * that later register the three network payloads and the FE item capability for both scanners. On
 * the client it also hands screen, key and render setup to ScannerClient.
 */
package com.example.scannermod;

import com.example.scannermod.client.ScannerClient;
import com.example.scannermod.config.ScannerConfig;
import com.example.scannermod.item.ScannerEnergyStorage;
import com.example.scannermod.network.MobScanPacket;
import com.example.scannermod.network.ScanKeybindPacket;
import com.example.scannermod.network.ScanResultPacket;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod("sonar")
public class ScannerMod {

    /**
     * Registers must be attached before the registry events fire, which is why this happens in the
     * constructor and not in a later event.
     */
    public ScannerMod(IEventBus modBus, ModContainer container) {
        ModItems.ITEMS.register(modBus);
        ModMenuTypes.MENUS.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        container.registerConfig(ModConfig.Type.COMMON, ScannerConfig.SPEC);
        modBus.addListener(ScannerMod::registerPayloads);
        modBus.addListener(ScannerMod::registerCapabilities);
        // The screen, key binds and renderers exist only on the client.
        if (FMLEnvironment.dist == Dist.CLIENT) ScannerClient.init(modBus);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both sides register under version "1"; a client and server with different payload
        // versions cannot connect.
        PayloadRegistrar registrar = event.registrar("1");
        // The key bind packet travels client to server; the two result packets below travel back
        // to the client.
        registrar.playToServer(ScanKeybindPacket.TYPE, ScanKeybindPacket.CODEC, ScanKeybindPacket::handle);
        registrar.playToClient(MobScanPacket.TYPE, MobScanPacket.CODEC, MobScanPacket::handle);
        registrar.playToClient(ScanResultPacket.TYPE, ScanResultPacket.CODEC, ScanResultPacket::handle);
    }

    /** Lets other mods' chargers fill the scanners through the FE item capability. */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // A new storage view over the looked-up stack for each query, so charging through the
        // capability writes that stack's own custom data.
        event.registerItem(Capabilities.EnergyStorage.ITEM, (stack, ctx) -> new ScannerEnergyStorage(stack),
                ModItems.SCANNER, ModItems.CREATIVE_SCANNER);
    }
}
