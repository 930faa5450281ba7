/*
 * Boots the game and checks that the mod registered its parts under the sonar namespace: every
 * item with a translated name, the menu type and both sounds, its config spec, the energy
 * capability on both scanners, and the two client key mappings with English names.
 */
package com.example.scannermod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.scannermod.client.ScannerClient;
import com.example.scannermod.config.ScannerConfig;

import host.Host;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.junit.jupiter.api.Test;

class ModLoadTest {

    /**
     * Builds a sonar:path id.
     */
    private static ResourceLocation sonar(String path) { return ResourceLocation.fromNamespaceAndPath("sonar", path); }

    @Test
    void bootingTheModClassRegistersItsParts() {
        Host host = TestGame.boot();
        for (String item : new String[]{"scanner", "creative_scanner", "scan_module", "biome_module", "structure_module",
                "cable_module", "fluid_module", "mob_module", "creative_energy_module", "range_upgrade_1",
                "range_upgrade_2", "range_upgrade_3", "battery_1", "battery_2", "battery_3"}) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(sonar(item)), item);
            String name = new ItemStack(BuiltInRegistries.ITEM.get(sonar(item))).getHoverName().getString();
            // A name still starting with "item." is the raw translation key, meaning no English
            // entry was found.
            assertFalse(name.startsWith("item."), name);
        }
        assertEquals("Scanner", new ItemStack(ModItems.SCANNER.get()).getHoverName().getString());
        // assertSame checks that the registry holds the very objects the mod's holders return.
        assertSame(ModMenuTypes.SCANNER_MENU.get(), BuiltInRegistries.MENU.get(sonar("scanner")));
        assertSame(ModSounds.SCANNER_SCAN.get(), BuiltInRegistries.SOUND_EVENT.get(sonar("scanner_scan")));
        assertSame(ModSounds.SCANNER_BIOME.get(), BuiltInRegistries.SOUND_EVENT.get(sonar("scanner_biome")));

        assertTrue(host.container.registeredConfigs().contains(ScannerConfig.SPEC));
        // The scan range reads 16 right after boot.
        assertEquals(16, ScannerConfig.SONAR_SCAN_RANGE.get());

        // Both the normal and the creative scanner expose an item energy storage.
        assertNotNull(new ItemStack(ModItems.SCANNER.get()).getCapability(Capabilities.EnergyStorage.ITEM));
        assertNotNull(new ItemStack(ModItems.CREATIVE_SCANNER.get()).getCapability(Capabilities.EnergyStorage.ITEM));

        assertTrue(RegisterKeyMappingsEvent.REGISTERED.containsAll(java.util.List.of(ScannerClient.SCAN_KEY, ScannerClient.OPEN_GUI_KEY)));
        assertEquals("Scan", Component.translatable(ScannerClient.SCAN_KEY.getName()).getString());
        assertEquals("Open Scanner", Component.translatable(ScannerClient.OPEN_GUI_KEY.getName()).getString());
        // The key category name is translated as well.
        assertEquals("Sonar", Component.translatable("key.categories.sonar").getString());
    }
}
