package com.example.scannermod.item;

import com.example.scannermod.config.ScannerConfig;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * The scanner's FE store, kept under "energy" in the stack's custom data. A view over the stack:
 * each call reads the stack afresh, and each change writes it back.
 */
public class ScannerEnergyStorage implements IEnergyStorage {

    private final ItemStack stack;

    public ScannerEnergyStorage(ItemStack stack) {
        this.stack = stack;
    }

    private CompoundTag tag() {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        return cd != null ? cd.copyTag() : new CompoundTag();
    }

    private void setStored(int energy) {
        CompoundTag tag = tag();
        tag.putInt("energy", energy);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Base capacity plus the bonus of the recorded battery level; a missing key reads as level 0,
     * no battery. The sum is capped at Integer.MAX_VALUE, which the base alone may reach.
     */
    @Override
    public int getMaxEnergyStored() {
        int base = ScannerConfig.SONAR_ENERGY_CAPACITY.get();
        int battery = tag().getInt("batteryModule");
        return battery < 1 ? base
                : (int) Math.min(Integer.MAX_VALUE, (long) base + ScannerConfig.getBatteryCapacity(battery));
    }

    /** Energy left over from a removed battery is kept but never reads above the max. */
    @Override
    public int getEnergyStored() { return Math.min(tag().getInt("energy"), getMaxEnergyStored()); }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        int stored = getEnergyStored();
        int received = Math.max(0, Math.min(maxReceive, getMaxEnergyStored() - stored));
        if (!simulate && received > 0) setStored(stored + received);
        return received;
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        int stored = getEnergyStored();
        int extracted = Math.max(0, Math.min(maxExtract, stored));
        if (!simulate && extracted > 0) setStored(stored - extracted);
        return extracted;
    }

    /** Takes the whole amount, or nothing when less is stored. */
    public boolean consume(int amount) {
        int stored = getEnergyStored();
        if (stored < amount) return false;
        setStored(stored - amount);
        return true;
    }

    @Override public boolean canExtract() { return true; }
    @Override public boolean canReceive() { return true; }
}
