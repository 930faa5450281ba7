/*
 * Registers two sound events under the "sonar" namespace, each built by one helper from its name,
 * for the mod bus registration in ScannerMod.
 */
package com.example.scannermod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "sonar");

    // The files are named in assets/sonar/sounds.json under the same names.
    public static final DeferredHolder<SoundEvent, SoundEvent> SCANNER_SCAN  = sound("scanner_scan");
    public static final DeferredHolder<SoundEvent, SoundEvent> SCANNER_BIOME = sound("scanner_biome");

    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        // A variable-range event has no fixed hearing distance; how far it carries follows the
        // volume it is played at, and the location reuses the registry name.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("sonar", name)));
    }
}
