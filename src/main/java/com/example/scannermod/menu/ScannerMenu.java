/*
 * Runs the scanner item's upgrade menu: eight upgrade slots for the active module, a range
 * upgrade, an energy module and five spare storage slots, followed by the player's 36 inventory
 * slots. On the server the constructor copies the scanner's custom data into the upgrade container
 * and the synced data slots. Button ids sent from the screen then toggle filter bits, move the
 * biome or structure selection, or run a search, and each change is written straight back into the
 * scanner stack. When the menu closes, the upgrades are saved into the scanner, or dropped if no
 * scanner can be found. Filter masks reach the client through data slots, with each long split
 * into 15-bit pieces.
 */
package com.example.scannermod.menu;

import com.example.scannermod.ModItems;
import com.example.scannermod.ModMenuTypes;
import com.example.scannermod.ModSounds;
import com.example.scannermod.compat.CuriosCompat;
import com.example.scannermod.config.ScannerConfig;
import com.example.scannermod.item.BatteryModuleItem;
import com.example.scannermod.item.BiomeModuleItem;
import com.example.scannermod.item.CableModuleItem;
import com.example.scannermod.item.CreativeEnergyModuleItem;
import com.example.scannermod.item.FluidModuleItem;
import com.example.scannermod.item.MobModuleItem;
import com.example.scannermod.item.ScanModuleItem;
import com.example.scannermod.item.ScannerEnergyStorage;
import com.example.scannermod.item.ScannerItem;
import com.example.scannermod.item.ScannerUpgradeItem;
import com.example.scannermod.item.StructureModuleItem;
import com.mojang.datafixers.util.Pair;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.fml.ModList;

/**
 * Menu indices 0-7 are the upgrade container, 8-34 are the main inventory and 35-43 are the
 * hotbar. quickMoveStack and the has*Module checks rely on this order.
 */
public class ScannerMenu extends AbstractContainerMenu {

    /**
     * Slot 0 is the module, 1 the range upgrade, 2 the battery or creative energy module, and 3-7
     * the spare storage slots.
     */
    private static final int UPGRADE_SLOTS = 8;
    private static final int INV_START     = UPGRADE_SLOTS;
    /**
     * With 8 upgrade slots, main inventory runs from 8 to 34, the hotbar starts at 35 and
     * TOTAL_SLOTS is 44. These are exclusive end bounds for moveItemStackTo.
     */
    private static final int HOTBAR_START  = INV_START + 27;
    private static final int TOTAL_SLOTS   = HOTBAR_START + 9;

    /**
     * A 4-long mask is 256 bits; at five data ints per long this gives 20 ints. The 8-long mob
     * mask needs 40.
     */
    private static final int MASK_SLOTS     = 20;
    private static final int MOB_MASK_SLOTS = 40;

    /**
     * This id is one past the highest mob bit, 511, so it can never be mistaken for a toggle id.
     */
    public static final int SELECT_ALL_ID   = 512;
    /**
     * For biome and structure modules, a button id of 300 or more selects list entry id - 300; for
     * example, 305 selects entry 5.
     */
    public static final int SEARCH_JUMP_OFFSET = 300;

    /**
     * Screen positions of upgrade slots 0, 1 and 2, in that order.
     */
    public static final int[] UPGRADE_X = {80, 26, 134};
    public static final int[] UPGRADE_Y = {38, 74, 74};

    /**
     * Screen positions of storage slots 3-7, in that order.
     */
    public static final int[] STORAGE_X = {16, 48, 80, 112, 144};
    public static final int[] STORAGE_Y = {146, 136, 136, 136, 146};

    /**
     * Only kept for getHand. findScanner searches both hands whatever this value is.
     */
    private final InteractionHand hand;
    private final Player player;
    /**
     * Created fresh and empty on both sides. Only the server fills it, from the scanner tag, and
     * the slot contents reach the client through normal menu sync.
     */
    private final SimpleContainer upgradeContainer;

    /**
     * Holds the selected position in biomeIds(). loadUpgrades never sets it, so it starts at 0
     * every time the menu opens.
     */
    private final SimpleContainerData biomeData     = new SimpleContainerData(1);
    private final SimpleContainerData structureData = new SimpleContainerData(1);
    /**
     * Each mask is kept in its encoded form, so the data slots themselves are the menu's only
     * copy. The getters decode them and the setters re-encode them.
     */
    private final SimpleContainerData oreMaskData   = new SimpleContainerData(MASK_SLOTS);
    private final SimpleContainerData cableMaskData = new SimpleContainerData(MASK_SLOTS);
    private final SimpleContainerData fluidMaskData = new SimpleContainerData(MASK_SLOTS);
    private final SimpleContainerData mobMaskData   = new SimpleContainerData(MOB_MASK_SLOTS);

    // --- Encode/decode 256-bit mask into 20 ints (5 per long) ---

    private static void encodeMask(SimpleContainerData data, long[] mask) {
        // Splits each long into four 15-bit pieces for bits 0-59 and one 4-bit piece for bits
        // 60-63. Every piece then stays below 32768 and survives the short-sized sync of data
        // slots without changing sign. Callers pass at least four longs.
        for (int j = 0; j < 4; j++) {
            long v = mask[j];
            int base = j * 5;
            data.set(base,     (int)(v        & 0x7FFFL));
            data.set(base + 1, (int)((v >> 15) & 0x7FFFL));
            data.set(base + 2, (int)((v >> 30) & 0x7FFFL));
            data.set(base + 3, (int)((v >> 45) & 0x7FFFL));
            // The shift is arithmetic and fills the high bits with the sign, but the 4-bit mask
            // keeps only bits 60-63. For example, with just bit 63 set this piece is 8.
            data.set(base + 4, (int)((v >> 60) & 0x000FL));
        }
    }

    /**
     * Reverses encodeMask. Each piece is masked to its width again before it is shifted into
     * place, so any higher bits in a data value are dropped.
     */
    private static long[] decodeMask(SimpleContainerData data) {
        long[] mask = new long[4];
        for (int j = 0; j < 4; j++) {
            int base = j * 5;
            mask[j] = (data.get(base)     & 0x7FFFL)
                    | ((long)(data.get(base + 1) & 0x7FFFL) << 15)
                    | ((long)(data.get(base + 2) & 0x7FFFL) << 30)
                    | ((long)(data.get(base + 3) & 0x7FFFL) << 45)
                    | ((long)(data.get(base + 4) & 0x000FL) << 60);
        }
        return mask;
    }

    // 8-long mob mask (longs 0-7, 512 types max)
    private static void encodeMobMask(SimpleContainerData data, long[] mask) {
        // Uses the same five-int layout as encodeMask, repeated over eight longs. All callers pass
        // 8-long arrays.
        for (int j = 0; j < 8; j++) {
            long v = mask[j < mask.length ? j : 0];
            int base = j * 5;
            data.set(base,     (int)(v        & 0x7FFFL));
            data.set(base + 1, (int)((v >> 15) & 0x7FFFL));
            data.set(base + 2, (int)((v >> 30) & 0x7FFFL));
            data.set(base + 3, (int)((v >> 45) & 0x7FFFL));
            data.set(base + 4, (int)((v >> 60) & 0x000FL));
        }
    }

    private static long[] decodeMobMask(SimpleContainerData data) {
        long[] mask = new long[8];
        for (int j = 0; j < 8; j++) {
            int base = j * 5;
            mask[j] = (data.get(base)     & 0x7FFFL)
                    | ((long)(data.get(base + 1) & 0x7FFFL) << 15)
                    | ((long)(data.get(base + 2) & 0x7FFFL) << 30)
                    | ((long)(data.get(base + 3) & 0x7FFFL) << 45)
                    | ((long)(data.get(base + 4) & 0x000FL) << 60);
        }
        return mask;
    }

    /**
     * Copies at most the first four longs and pads the rest with zeros. A longer stored array is
     * cut short and a shorter one is zero-filled.
     */
    private static long[] toLongArray4(long[] src) {
        long[] r = new long[4];
        for (int i = 0; i < Math.min(src.length, 4); i++) r[i] = src[i];
        return r;
    }

    private static long[] toLongArray8(long[] src) {
        long[] r = new long[8];
        for (int i = 0; i < Math.min(src.length, 8); i++) r[i] = src[i];
        return r;
    }

    /**
     * Returns true for an all-zero mask, which callers treat as "no filter", and also for a
     * zero-length array.
     */
    private static boolean maskEmpty(long[] mask) {
        for (long l : mask) if (l != 0L) return false;
        return true;
    }

    /**
     * Sets bits 0 to size-1, capped at 256. i >> 6 picks the long and i & 63 picks the bit. For
     * example, size 70 gives a first long with all 64 bits set, a second long of 0x3F, and zeros
     * after that.
     */
    private static long[] buildAllBits(int size) {
        long[] bits = new long[4];
        for (int i = 0; i < size && i < 256; i++) bits[i >> 6] |= 1L << (i & 63);
        return bits;
    }

    /**
     * The mob version of buildAllBits, with eight longs and a cap of 512 bits.
     */
    private static long[] buildMobAllBits(int size) {
        long[] bits = new long[8];
        for (int i = 0; i < size && i < 512; i++) bits[i >> 6] |= 1L << (i & 63);
        return bits;
    }

    /**
     * Each call decodes into a new array, so callers can change the result before passing it to a
     * setter.
     */
    public long[] getOreMask()   { return decodeMask(oreMaskData); }
    public long[] getCableMask() { return decodeMask(cableMaskData); }
    public long[] getFluidMask() { return decodeMask(fluidMaskData); }
    public long[] getMobMask()   { return decodeMobMask(mobMaskData); }

    private void setOreMask(long[] mask)   { encodeMask(oreMaskData, mask); }
    private void setCableMask(long[] mask) { encodeMask(cableMaskData, mask); }
    private void setFluidMask(long[] mask) { encodeMask(fluidMaskData, mask); }
    private void setMobMask(long[] mask)   { encodeMobMask(mobMaskData, mask); }

    /** Client constructor; reads the hand flag from the buffer. */
    public ScannerMenu(int windowId, Inventory playerInventory, FriendlyByteBuf data) {
        // The buffer's first value is a boolean; true means the scanner is in the off hand.
        this(windowId, playerInventory,
                data.readBoolean() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
    }

    public ScannerMenu(int windowId, Inventory playerInventory, InteractionHand hand) {
        super(ModMenuTypes.SCANNER_MENU.get(), windowId);
        this.hand      = hand;
        this.player    = playerInventory.player;
        this.upgradeContainer = new SimpleContainer(UPGRADE_SLOTS);

        // Populate the group/type lists used by the mask GUI.
        ScannerItem.initOreGroups();
        ScannerItem.initCableGroups();
        ScannerItem.initFluidGroups();
        ScannerItem.initMobTypes();

        // Data slots must be registered in the same order on both sides so their indices match
        // when values sync to the client.
        addDataSlots(biomeData);
        addDataSlots(structureData);
        addDataSlots(oreMaskData);
        addDataSlots(cableMaskData);
        addDataSlots(fluidMaskData);
        addDataSlots(mobMaskData);

        // Only the server reads the scanner tag. The client gets slot contents and data values
        // through the menu's sync.
        if (!player.level().isClientSide()) {
            loadUpgrades(findScanner(player));
        }

        // slot 0: Module
        addSlot(new Slot(upgradeContainer, 0, UPGRADE_X[0], UPGRADE_Y[0]) {
            // Slot 0 accepts any one of the six module kinds. The has*Module queries and the
            // button handling depend on which kind is here.
            @Override public boolean mayPlace(ItemStack s) {
                return s.getItem() instanceof ScanModuleItem
                        || s.getItem() instanceof BiomeModuleItem
                        || s.getItem() instanceof StructureModuleItem
                        || s.getItem() instanceof CableModuleItem
                        || s.getItem() instanceof FluidModuleItem
                        || s.getItem() instanceof MobModuleItem;
            }

            // Runs only when a player puts a structure module here. On the server it fills in the
            // structure display name and the list of names.
            @Override public void setByPlayer(ItemStack s) {
                super.setByPlayer(s);
                if (!player.level().isClientSide() && s.getItem() instanceof StructureModuleItem)
                    onStructureModuleInserted();
            }
        });

        // slot 1: Range upgrade
        addSlot(new Slot(upgradeContainer, 1, UPGRADE_X[1], UPGRADE_Y[1]) {
            // The range slot takes only ScannerUpgradeItem. saveUpgrades stores its level under
            // "upgrade0".
            @Override public boolean mayPlace(ItemStack s) { return s.getItem() instanceof ScannerUpgradeItem; }
        });

        // slot 2: Battery / Creative Energy Module
        addSlot(new Slot(upgradeContainer, 2, UPGRADE_X[2], UPGRADE_Y[2]) {
            // Takes either energy item. saveUpgrades writes only one of them, with the battery
            // checked first.
            @Override public boolean mayPlace(ItemStack s) {
                return s.getItem() instanceof BatteryModuleItem || s.getItem() instanceof CreativeEnergyModuleItem;
            }
        });

        // slots 3-7: 5 storage slots for spare modules, upgrades and batteries.
        for (int i = 0; i < 5; i++) {
            addSlot(new Slot(upgradeContainer, 3 + i, STORAGE_X[i], STORAGE_Y[i]) {
                // Storage slots accept every upgrade kind except the creative energy module.
                // saveUpgrades keeps them as full item tags.
                @Override public boolean mayPlace(ItemStack s) {
                    return s.getItem() instanceof ScannerUpgradeItem
                            || s.getItem() instanceof BatteryModuleItem
                            || s.getItem() instanceof ScanModuleItem
                            || s.getItem() instanceof BiomeModuleItem
                            || s.getItem() instanceof StructureModuleItem
                            || s.getItem() instanceof CableModuleItem
                            || s.getItem() instanceof FluidModuleItem
                            || s.getItem() instanceof MobModuleItem;
                }
            });
        }

        // Player inventory indices 9-35 become menu slots 8-34, three rows of nine, 18 pixels
        // apart.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 194 + row * 18));
        // Hotbar inventory indices 0-8 become menu slots 35-43.
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 252));
    }

    // --- Public query methods ---

    public InteractionHand getHand() { return hand; }

    /**
     * Each has*Module test looks only at the item currently in menu slot 0.
     */
    public boolean hasOreModule() {
        return slots.get(0).getItem().getItem() instanceof ScanModuleItem;
    }

    public boolean hasBiomeModule() {
        return slots.get(0).getItem().getItem() instanceof BiomeModuleItem;
    }

    public boolean hasStructureModule() {
        return slots.get(0).getItem().getItem() instanceof StructureModuleItem;
    }

    public boolean hasFluidModule() {
        return slots.get(0).getItem().getItem() instanceof FluidModuleItem;
    }

    public boolean hasCableModule() {
        return slots.get(0).getItem().getItem() instanceof CableModuleItem;
    }

    public boolean hasMobModule() {
        return slots.get(0).getItem().getItem() instanceof MobModuleItem;
    }

    /**
     * Index into biomeIds(), kept in step with the client through biomeData.
     */
    public int getBiomeIndex()     { return biomeData.get(0); }
    public int getStructureIndex() { return structureData.get(0); }

    // --- Button actions ---

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only the server acts on button ids. It changes the data slots, which then sync back to
        // the screen.
        if (player.level().isClientSide()) return false;

        // Branch for the four filter modules. Ids 0-511 toggle one bit and SELECT_ALL_ID toggles
        // all of them. Since slot 0 holds one item, only one inner branch runs.
        if ((hasOreModule() || hasCableModule() || hasFluidModule() || hasMobModule()) && id >= 0 && id <= SELECT_ALL_ID) {
            ItemStack sc = findScanner(player);

            if (hasOreModule()) {
                long[] mask = getOreMask();
                // If every known group is already set, select-all clears the mask; otherwise it
                // sets every bit up to the group count. A partly filled mask therefore becomes
                // full.
                if (id == SELECT_ALL_ID) {
                    long[] all = buildAllBits(ScannerItem.ORE_GROUPS.size());
                    setOreMask(Arrays.equals(mask, all) ? new long[4] : all);
                } else {
                    // A 4-long mask stops at bit 255, so ids 256-511 are refused here. For
                    // example, 300 >> 6 is 4, which is past the last long.
                    if ((id >> 6) >= mask.length) return false;
                    // For example, id 70 flips bit 6 of long 1.
                    mask[id >> 6] ^= 1L << (id & 63);
                    setOreMask(mask);
                }
                // The change is written to the scanner right away, so the item is up to date even
                // before the menu closes.
                writeOreMask(sc);
            } else if (hasCableModule()) {
                long[] mask = getCableMask();
                if (id == SELECT_ALL_ID) {
                    long[] all = buildAllBits(ScannerItem.CABLE_GROUPS.size());
                    setCableMask(Arrays.equals(mask, all) ? new long[4] : all);
                } else {
                    if ((id >> 6) >= mask.length) return false;
                    mask[id >> 6] ^= 1L << (id & 63);
                    setCableMask(mask);
                }
                writeCableMask(sc);
            } else if (hasFluidModule()) {
                long[] mask = getFluidMask();
                if (id == SELECT_ALL_ID) {
                    long[] all = buildAllBits(ScannerItem.FLUID_GROUPS.size());
                    setFluidMask(Arrays.equals(mask, all) ? new long[4] : all);
                } else {
                    if ((id >> 6) >= mask.length) return false;
                    mask[id >> 6] ^= 1L << (id & 63);
                    setFluidMask(mask);
                }
                writeFluidMask(sc);
            } else {
                // hasMobModule()
                long[] mask = getMobMask();
                // Mob ids up to 511 map to longs 0-7, so this branch needs no range check.
                if (id == SELECT_ALL_ID) {
                    long[] all = buildMobAllBits(ScannerItem.MOB_TYPE_LIST.size());
                    setMobMask(Arrays.equals(mask, all) ? new long[8] : all);
                } else {
                    mask[id >> 6] ^= 1L << (id & 63);
                    setMobMask(mask);
                }
                writeMobMask(sc);
            }
            // Returns true even when no scanner is found; in that case the write methods return
            // without doing anything.
            return true;
        }

        // Ids from 300 up that the filter branch did not handle land here. Only biome and
        // structure modules accept them.
        if (id >= SEARCH_JUMP_OFFSET) {
            int newIdx = id - SEARCH_JUMP_OFFSET;
            if      (hasBiomeModule()) {
                // The index is a position in the filtered, name-sorted biome list that the picker
                // shows and searchBiome reads.
                int count = biomeIds().size();
                // An index outside the current filtered list is refused, and the method returns
                // false.
                if (newIdx >= 0 && newIdx < count) {
                    biomeData.set(0, newIdx);
                    return true;
                }
            } else if (hasStructureModule()) {
                List<ResourceLocation> sortedIds = structureIds();
                if (newIdx >= 0 && newIdx < sortedIds.size()) {
                    structureData.set(0, newIdx);
                    // Selecting a structure also refreshes the display name stored on the scanner.
                    writeStructureDisplay(findScanner(player), sortedIds, newIdx);
                    return true;
                }
            }
            return false;
        }

        // Ids 0 and 1 step backward and forward with wrap-around, and 2 runs a search. An empty
        // filtered list refuses every id.
        if (hasBiomeModule()) {
            int count = biomeIds().size();
            if (count == 0) return false;
            int cur = biomeData.get(0);
            return switch (id) {
                // Adding count before the modulo keeps the result non-negative. With cur 0 and
                // count 10 the result is 9.
                case 0 -> { biomeData.set(0, (cur - 1 + count) % count); yield true; }
                case 1 -> { biomeData.set(0, (cur + 1) % count); yield true; }
                // The search runs only when the player is a ServerPlayer, but the button still
                // reports true either way.
                case 2 -> { if (player instanceof ServerPlayer sp) searchBiome(sp); yield true; }
                default -> false;
            };
        }
        if (hasStructureModule()) {
            List<ResourceLocation> sortedIds = structureIds();
            int count = sortedIds.size();
            if (count == 0) return false;
            int cur = structureData.get(0);
            return switch (id) {
                case 0 -> {
                    // Same wrap-around as for biomes. Each step also rewrites the structure
                    // display name on the scanner.
                    int ni = (cur - 1 + count) % count;
                    structureData.set(0, ni);
                    writeStructureDisplay(findScanner(player), sortedIds, ni);
                    yield true;
                }
                case 1 -> {
                    int ni = (cur + 1) % count;
                    structureData.set(0, ni);
                    writeStructureDisplay(findScanner(player), sortedIds, ni);
                    yield true;
                }
                case 2 -> { if (player instanceof ServerPlayer sp) searchStructure(sp); yield true; }
                default -> false;
            };
        }
        return false;
    }

    /**
     * The biome and structure lists that the pickers show: registry ids that pass the config's
     * whitelist and blacklist, sorted by full id string. Indices from the client count positions in
     * these lists.
     */
    private List<ResourceLocation> biomeIds() {
        return filteredIds(Registries.BIOME, ScannerConfig.BIOME_WHITELIST.get(), ScannerConfig.BIOME_BLACKLIST.get());
    }

    private List<ResourceLocation> structureIds() {
        return filteredIds(Registries.STRUCTURE, ScannerConfig.STRUCTURE_WHITELIST.get(), ScannerConfig.STRUCTURE_BLACKLIST.get());
    }

    /**
     * Entries are compared as full "namespace:path" strings, so config entries must match exactly.
     * An empty whitelist lets every id through. The blacklist is checked afterwards, so an id in
     * both lists is left out.
     */
    private List<ResourceLocation> filteredIds(ResourceKey<? extends Registry<?>> key,
            List<? extends String> whitelist, List<? extends String> blacklist) {
        List<String> wl = whitelist.stream().map(Object::toString).toList();
        List<String> bl = blacklist.stream().map(Object::toString).toList();
        // Registry ids are sorted by their string form, which keeps indices stable between calls
        // as long as the registry and config stay the same.
        return player.level().registryAccess().registryOrThrow(key).keySet().stream()
                .filter(id -> (wl.isEmpty() || wl.contains(id.toString())) && !bl.contains(id.toString()))
                .sorted(Comparator.comparing(ResourceLocation::toString))
                .collect(Collectors.toList());
    }

    /**
     * Copies the existing custom data, sets or removes only "oreFilter", and stores the result
     * back on the stack. Other keys are kept. An empty mask removes the key, so loadMask leaves
     * that data at zero, which means no filter.
     */
    private void writeOreMask(ItemStack scanner) {
        if (scanner.isEmpty()) return;
        CustomData existing = scanner.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = existing != null ? existing.copyTag() : new CompoundTag();
        long[] mask = getOreMask();
        if (maskEmpty(mask)) {
            tag.remove("oreFilter");
        } else {
            tag.putLongArray("oreFilter", mask);
        }
        scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Same pattern as writeOreMask, for the "cableFilter" key.
     */
    private void writeCableMask(ItemStack scanner) {
        if (scanner.isEmpty()) return;
        CustomData existing = scanner.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = existing != null ? existing.copyTag() : new CompoundTag();
        long[] mask = getCableMask();
        if (maskEmpty(mask)) {
            tag.remove("cableFilter");
        } else {
            tag.putLongArray("cableFilter", mask);
        }
        scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Same pattern, writing all eight longs under "mobFilter".
     */
    private void writeMobMask(ItemStack scanner) {
        if (scanner.isEmpty()) return;
        CustomData existing = scanner.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = existing != null ? existing.copyTag() : new CompoundTag();
        long[] mask = getMobMask();
        if (maskEmpty(mask)) {
            tag.remove("mobFilter");
        } else {
            tag.putLongArray("mobFilter", mask);
        }
        scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Same pattern, for the "fluidFilter" key.
     */
    private void writeFluidMask(ItemStack scanner) {
        if (scanner.isEmpty()) return;
        CustomData existing = scanner.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = existing != null ? existing.copyTag() : new CompoundTag();
        long[] mask = getFluidMask();
        if (maskEmpty(mask)) {
            tag.remove("fluidFilter");
        } else {
            tag.putLongArray("fluidFilter", mask);
        }
        scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Stores the readable name and namespace of the selected structure on the scanner. It does
     * nothing if there is no scanner or the list is empty.
     */
    private static void writeStructureDisplay(ItemStack scanner, List<ResourceLocation> sortedIds, int idx) {
        if (scanner.isEmpty() || sortedIds.isEmpty()) return;
        // An index past the end is clamped to the last entry.
        ResourceLocation id = sortedIds.get(Math.min(idx, sortedIds.size() - 1));
        CustomData existing = scanner.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = existing != null ? existing.copyTag() : new CompoundTag();
        tag.putString("displayStructureName", formatName(id));
        tag.putString("displayStructureNamespace", id.getNamespace());
        scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Runs when a structure module is put into slot 0: it shows entry 0 and stores every entry's
     * name joined by newlines.
     */
    private void onStructureModuleInserted() {
        ItemStack scanner = findScanner(player);
        if (scanner.isEmpty()) return;
        // Like the button handlers, this list applies the config lists: a non-empty whitelist
        // limits entries to its ids, and blacklisted ids are always left out.
        List<ResourceLocation> sortedIds = structureIds();

        writeStructureDisplay(scanner, sortedIds, 0);

        String allNames = sortedIds.stream()
                .map(ScannerMenu::formatName)
                .collect(Collectors.joining("\n"));
        // The custom data is read again after writeStructureDisplay. Building on an earlier copy
        // would erase the display keys that were just written.
        CustomData afterWrite = scanner.get(DataComponents.CUSTOM_DATA);
        CompoundTag nameTag = afterWrite != null ? afterWrite.copyTag() : new CompoundTag();
        nameTag.putString("structureNames", allNames);
        scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(nameTag));
    }

    /**
     * Runs only on the server through button 2. It charges energy, searches the world generator's
     * biome source, saves the outcome on the scanner and plays a sound.
     */
    private void searchBiome(ServerPlayer player) {
        ItemStack scanner = findScanner(player);
        if (scanner.isEmpty()) return;
        ScannerEnergyStorage energy = new ScannerEnergyStorage(scanner);
        CustomData customData = scanner.get(DataComponents.CUSTOM_DATA);
        // Scanning is free if the scanner item says so or a creative energy module is recorded on
        // it. Otherwise SCAN_COST energy must be consumed first, or the search is skipped with a
        // message.
        boolean free = (scanner.getItem() instanceof ScannerItem si && si.isFreeScanning())
                || (customData != null && customData.copyTag().getBoolean("creativeEnergyModule"));
        // consume is called only when the scan is not free. If it returns false, the message shows
        // the stored energy and the cost.
        if (!free && !energy.consume(ScannerItem.SCAN_COST)) {
            player.displayClientMessage(
                Component.translatable("sonar.msg.not_enough_energy", energy.getEnergyStored(), ScannerItem.SCAN_COST)
                    .withStyle(s -> s.withColor(0x55FF55)), true);
            return;
        }
        ServerLevel level = (ServerLevel) player.level();
        List<ResourceLocation> sortedIds = biomeIds();
        int idx = biomeData.get(0);
        // An index outside the current list ends the search here, without saving a result or
        // playing a sound.
        if (idx < 0 || idx >= sortedIds.size()) return;
        ResourceLocation biomeId = sortedIds.get(idx);
        ResourceKey<Biome> biomeKey = ResourceKey.create(Registries.BIOME, biomeId);
        BlockPos origin = player.blockPosition();
        // Searches horizontally out to 6400 blocks from the player's position, in 32-block steps.
        // The result is null when no matching biome is found.
        Pair<BlockPos, Holder<Biome>> result = level.getChunkSource().getGenerator()
                .getBiomeSource()
                .findBiomeHorizontal(origin.getX(), origin.getY(), origin.getZ(),
                        6400, 32, h -> h.is(biomeKey), level.random, true,
                        level.getChunkSource().randomState().sampler());
        String name = formatName(biomeId);
        // A null position is saved as "not found"; see saveResult.
        saveResult(scanner, "lastBiomeName", "lastBiomeFound", "lastBiomeX", "lastBiomeZ",
                name, result != null ? result.getFirst() : null, origin);
        // A null player argument means every nearby player hears the sound, including the one
        // searching.
        level.playSound(null, player.blockPosition(), ModSounds.SCANNER_BIOME.get(), SoundSource.PLAYERS, 0.9f, 0.8f);
    }

    /**
     * Same flow as searchBiome, but it asks the chunk generator for the nearest placed structure
     * of the selected type.
     */
    private void searchStructure(ServerPlayer player) {
        ItemStack scanner = findScanner(player);
        if (scanner.isEmpty()) return;
        ScannerEnergyStorage energy = new ScannerEnergyStorage(scanner);
        CustomData customData = scanner.get(DataComponents.CUSTOM_DATA);
        boolean free = (scanner.getItem() instanceof ScannerItem si && si.isFreeScanning())
                || (customData != null && customData.copyTag().getBoolean("creativeEnergyModule"));
        if (!free && !energy.consume(ScannerItem.SCAN_COST)) {
            player.displayClientMessage(
                Component.translatable("sonar.msg.not_enough_energy", energy.getEnergyStored(), ScannerItem.SCAN_COST)
                    .withStyle(s -> s.withColor(0x55FF55)), true);
            return;
        }
        ServerLevel level = (ServerLevel) player.level();
        List<ResourceLocation> sortedIds = structureIds();
        int idx = structureData.get(0);
        if (idx < 0 || idx >= sortedIds.size()) return;
        ResourceLocation structureId = sortedIds.get(idx);
        ResourceKey<Structure> structureKey = ResourceKey.create(Registries.STRUCTURE, structureId);
        BlockPos origin = player.blockPosition();
        Optional<Holder.Reference<Structure>> holderOpt =
                level.registryAccess().registryOrThrow(Registries.STRUCTURE).getHolder(structureKey);
        // An id missing from the structure registry ends the search without saving a result.
        if (holderOpt.isEmpty()) return;
        HolderSet<Structure> holderSet = HolderSet.direct(holderOpt.get());
        // The 100 is the search radius passed to the generator, and false means already-found
        // structures are not skipped. A null result means nothing was found.
        Pair<BlockPos, Holder<Structure>> result = level.getChunkSource().getGenerator()
                .findNearestMapStructure(level, holderSet, origin, 100, false);
        String name = formatName(structureId);
        saveResult(scanner, "lastStructureName", "lastStructureFound", "lastStructureX", "lastStructureZ",
                name, result != null ? result.getFirst() : null, origin);
        level.playSound(null, player.blockPosition(), ModSounds.SCANNER_BIOME.get(), SoundSource.PLAYERS, 0.9f, 0.8f);
    }

    /**
     * Writes the name and a found flag. x and z are written only when there is a position;
     * otherwise any earlier x/z values under those keys stay as they were.
     */
    private static void saveResult(ItemStack scanner,
            String nameKey, String foundKey, String xKey, String zKey,
            String name, BlockPos resultPos, BlockPos origin) {
        CustomData currentData = scanner.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = currentData != null ? currentData.copyTag() : new CompoundTag();
        tag.putString(nameKey, name);
        tag.putBoolean(foundKey, resultPos != null);
        if (resultPos != null) {
            tag.putInt(xKey, resultPos.getX());
            tag.putInt(zKey, resultPos.getZ());
        }
        scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Uses only the path: each underscore-separated piece gets a capital first letter and the
     * pieces are joined with spaces. For example, "dark_forest" becomes "Dark Forest" and
     * "village/plains" becomes "Village/plains".
     */
    private static String formatName(ResourceLocation id) {
        return Arrays.stream(id.getPath().split("_"))
                .map(s -> s.isEmpty() ? "" : Character.toUpperCase(s.charAt(0)) + s.substring(1))
                .collect(Collectors.joining(" "));
    }

    /**
     * Checks the main hand, then the off hand, then Curios slots if that mod is loaded. It returns
     * the live stack, so writes to it change the player's item. If nothing is found it returns
     * ItemStack.EMPTY.
     */
    public static ItemStack findScanner(Player player) {
        for (InteractionHand h : InteractionHand.values()) {
            ItemStack s = player.getItemInHand(h);
            if (s.getItem() instanceof ScannerItem) return s;
        }
        if (ModList.get().isLoaded("curios")) {
            ItemStack s = CuriosCompat.findScanner(player);
            if (!s.isEmpty()) return s;
        }
        return ItemStack.EMPTY;
    }

    /**
     * The menu stays open only while a scanner can still be found on the player.
     */
    @Override public boolean stillValid(Player player) { return !findScanner(player).isEmpty(); }

    /**
     * The scanner being edited cannot be picked up, thrown or swapped away while the menu is open:
     * it still holds the upgrades that removed() would otherwise drop as well.
     */
    @Override
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // The check uses identity (==), so only the exact scanner stack being edited is protected,
        // not other scanners.
        ItemStack scanner = findScanner(player);
        // && binds tighter than ||: the click is ignored if the clicked slot holds the scanner, or
        // if a SWAP uses the inventory index given by button and that index holds the scanner. The
        // slotId >= 0 test keeps outside-window clicks away from slots.get.
        if (!scanner.isEmpty() && (slotId >= 0 && slots.get(slotId).getItem() == scanner
                || type == ClickType.SWAP && player.getInventory().getItem(button) == scanner)) return;
        super.clicked(slotId, button, type, player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Only the server saves or drops items, so the client does not duplicate this work.
        if (player.level().isClientSide()) return;
        ItemStack scanner = findScanner(player);
        if (!scanner.isEmpty() && scanner.getItem() instanceof ScannerItem) {
            saveUpgrades(scanner);
        } else {
            // With no scanner left to store them in, the upgrades are dropped at the player's
            // feet.
            Containers.dropContents(player.level(), player.blockPosition(), upgradeContainer);
        }
    }

    /**
     * Handles shift-clicks. Returning ItemStack.EMPTY tells the caller that nothing moved, which
     * ends its retry loop.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(slotIndex);
        if (slot == null || !slot.hasItem()) return result;
        ItemStack slotStack = slot.getItem();
        result = slotStack.copy();

        // Items in upgrade slots go to the player's inventory. Filling runs backwards from slot
        // 43, so the hotbar fills first.
        if (slotIndex < UPGRADE_SLOTS) {
            if (!this.moveItemStackTo(slotStack, INV_START, TOTAL_SLOTS, true)) return ItemStack.EMPTY;
        } else if (slotStack.getItem() instanceof ScanModuleItem
                || slotStack.getItem() instanceof BiomeModuleItem
                || slotStack.getItem() instanceof StructureModuleItem
                || slotStack.getItem() instanceof CableModuleItem
                || slotStack.getItem() instanceof FluidModuleItem
                || slotStack.getItem() instanceof MobModuleItem) {
            // A module tries slot 0 first and falls back to the storage slots 3-7. moveItemStackTo
            // checks each slot's mayPlace.
            if (!this.moveItemStackTo(slotStack, 0, 1, false)) {
                if (!this.moveItemStackTo(slotStack, 3, UPGRADE_SLOTS, false)) return ItemStack.EMPTY;
            }
        } else if (slotStack.getItem() instanceof ScannerUpgradeItem) {
            if (!this.moveItemStackTo(slotStack, 1, 2, false))
                if (!this.moveItemStackTo(slotStack, 3, UPGRADE_SLOTS, false)) return ItemStack.EMPTY;
        } else if (slotStack.getItem() instanceof BatteryModuleItem || slotStack.getItem() instanceof CreativeEnergyModuleItem) {
            if (!this.moveItemStackTo(slotStack, 2, 3, false))
                if (!this.moveItemStackTo(slotStack, 3, UPGRADE_SLOTS, false)) return ItemStack.EMPTY;
        } else {
            // Any other item moves between the main inventory and the hotbar.
            if (slotIndex < HOTBAR_START) {
                if (!this.moveItemStackTo(slotStack, HOTBAR_START, TOTAL_SLOTS, false)) return ItemStack.EMPTY;
            } else {
                if (!this.moveItemStackTo(slotStack, INV_START, HOTBAR_START, false)) return ItemStack.EMPTY;
            }
        }

        // An emptied slot is cleared; otherwise setChanged marks the slot contents as changed.
        if (slotStack.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged();
        // If the count did not change, nothing moved, so EMPTY is returned.
        if (slotStack.getCount() == result.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, slotStack);
        return result;
    }

    // --- Persistence ---

    private void loadUpgrades(ItemStack scanner) {
        // With no custom data the menu keeps its empty slots and zero masks.
        CustomData customData = scanner.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return;
        CompoundTag tag = customData.copyTag();

        // Only the first flag found fills slot 0, checked in this order: scan, fluid, cable,
        // biome, mob, structure.
        if      (tag.getBoolean("scanModule"))      upgradeContainer.setItem(0, new ItemStack(ModItems.SCAN_MODULE.get()));
        else if (tag.getBoolean("fluidModule"))     upgradeContainer.setItem(0, new ItemStack(ModItems.FLUID_MODULE.get()));
        else if (tag.getBoolean("cableModule"))     upgradeContainer.setItem(0, new ItemStack(ModItems.CABLE_MODULE.get()));
        else if (tag.getBoolean("biomeModule"))     upgradeContainer.setItem(0, new ItemStack(ModItems.BIOME_MODULE.get()));
        else if (tag.getBoolean("mobModule"))       upgradeContainer.setItem(0, new ItemStack(ModItems.MOB_MODULE.get()));
        else if (tag.getBoolean("structureModule")) {
            // Also rebuilds the structure display and name list, as onStructureModuleInserted
            // does. saveUpgrades removes "structureNames", so the list is rebuilt on every load.
            upgradeContainer.setItem(0, new ItemStack(ModItems.STRUCTURE_MODULE.get()));
            List<ResourceLocation> sortedIds = structureIds();
            writeStructureDisplay(scanner, sortedIds, 0);
            String allNames = sortedIds.stream().map(ScannerMenu::formatName)
                    .collect(Collectors.joining("\n"));
            CustomData afterWrite = scanner.get(DataComponents.CUSTOM_DATA);
            CompoundTag nameTag = afterWrite != null ? afterWrite.copyTag() : new CompoundTag();
            nameTag.putString("structureNames", allNames);
            scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(nameTag));
        }

        // Levels 1-3 give an upgrade item. Any other stored value leaves slot 1 empty.
        if (tag.contains("upgrade0")) {
            ItemStack item = levelToStack(tag.getInt("upgrade0"));
            if (!item.isEmpty()) upgradeContainer.setItem(1, item);
        }

        // A stored battery level takes priority over the creative flag. Levels outside 1-3 leave
        // slot 2 empty.
        if (tag.contains("batteryModule")) {
            ItemStack item = battLevelToStack(tag.getInt("batteryModule"));
            if (!item.isEmpty()) upgradeContainer.setItem(2, item);
        } else if (tag.getBoolean("creativeEnergyModule")) {
            upgradeContainer.setItem(2, new ItemStack(ModItems.CREATIVE_ENERGY_MODULE.get()));
        }

        // Load ore filter — accept both long[] and an old single long
        loadMask(tag, "oreFilter", oreMaskData);
        // Load cable filter
        loadMask(tag, "cableFilter", cableMaskData);
        // Load fluid filter
        loadMask(tag, "fluidFilter", fluidMaskData);
        // Load mob filter — 8 longs, wider than other masks
        loadMobMask(tag, "mobFilter", mobMaskData);

        // Storage entries are full item tags parsed with the player's registries, under keys
        // storageSlot0 to storageSlot4.
        for (int i = 0; i < 5; i++) {
            String key = "storageSlot" + i;
            // Entries of other types or that fail to parse are skipped.
            if (tag.contains(key, Tag.TAG_COMPOUND)) {
                ItemStack item = ItemStack.parseOptional(player.registryAccess(), tag.getCompound(key));
                if (!item.isEmpty()) upgradeContainer.setItem(3 + i, item);
            }
        }
    }

    /**
     * A long array is cut or padded to four longs. If the key is missing, the data keeps its zero
     * start, which means no filter bits.
     */
    private static void loadMask(CompoundTag tag, String key, SimpleContainerData data) {
        if (tag.contains(key, Tag.TAG_LONG_ARRAY)) {
            encodeMask(data, toLongArray4(tag.getLongArray(key)));
        } else if (tag.contains(key, Tag.TAG_LONG)) { // old single-long, migrate to first long
            encodeMask(data, new long[]{tag.getLong(key), 0, 0, 0});
        }
    }

    // 8-long variant (for mob type lists that can exceed 256)
    private static void loadMobMask(CompoundTag tag, String key, SimpleContainerData data) {
        if (tag.contains(key, Tag.TAG_LONG_ARRAY)) {
            encodeMobMask(data, toLongArray8(tag.getLongArray(key)));
        } else if (tag.contains(key, Tag.TAG_LONG)) { // old single-long, migrate to first long
            encodeMobMask(data, new long[]{tag.getLong(key), 0, 0, 0, 0, 0, 0, 0});
        }
    }

    /**
     * Clears every key this menu manages, then writes back only what the slots and masks hold now,
     * so emptied slots leave no entries behind. Keys such as the display name and search results
     * are not touched.
     */
    private void saveUpgrades(ItemStack scanner) {
        CustomData existing = scanner.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = existing != null ? existing.copyTag() : new CompoundTag();

        // The list also clears "upgradeLevel" and "upgrade1", which this method never writes, as
        // well as "structureNames", which only the load and insert paths rebuild.
        for (String k : new String[]{"scanModule", "cableModule", "fluidModule", "biomeModule", "structureModule", "mobModule",
                "upgradeLevel", "upgrade0", "upgrade1",
                "batteryModule", "creativeEnergyModule",
                "storageSlot0", "storageSlot1", "storageSlot2", "storageSlot3", "storageSlot4",
                "structureNames", "oreFilter", "cableFilter", "fluidFilter", "mobFilter"})
            tag.remove(k);

        // Slot 0 accepts one module item, so at most one module flag is set.
        ItemStack slot0 = upgradeContainer.getItem(0);
        if      (slot0.getItem() instanceof ScanModuleItem)      tag.putBoolean("scanModule", true);
        else if (slot0.getItem() instanceof FluidModuleItem)     tag.putBoolean("fluidModule", true);
        else if (slot0.getItem() instanceof CableModuleItem)     tag.putBoolean("cableModule", true);
        else if (slot0.getItem() instanceof BiomeModuleItem)     tag.putBoolean("biomeModule", true);
        else if (slot0.getItem() instanceof StructureModuleItem) tag.putBoolean("structureModule", true);
        else if (slot0.getItem() instanceof MobModuleItem)       tag.putBoolean("mobModule", true);

        // Only a ScannerUpgradeItem stores its level here, which levelToStack turns back into an
        // item when loading.
        ItemStack range = upgradeContainer.getItem(1);
        if (!range.isEmpty() && range.getItem() instanceof ScannerUpgradeItem su) tag.putInt("upgrade0", su.getLevel());

        ItemStack batt = upgradeContainer.getItem(2);
        if (!batt.isEmpty() && batt.getItem() instanceof BatteryModuleItem bm) {
            tag.putInt("batteryModule", bm.getLevel());
        } else if (!batt.isEmpty() && batt.getItem() instanceof CreativeEnergyModuleItem) {
            tag.putBoolean("creativeEnergyModule", true);
        }

        for (int i = 0; i < 5; i++) {
            ItemStack stored = upgradeContainer.getItem(3 + i);
            // stored.save includes the item's own components, so a spare module keeps its data
            // when it is loaded again.
            if (!stored.isEmpty()) tag.put("storageSlot" + i, stored.save(player.registryAccess()));
        }

        // Save ore filter
        long[] oreMask = getOreMask();
        // Empty masks are left out, matching the write*Mask methods.
        if (!maskEmpty(oreMask)) tag.putLongArray("oreFilter", oreMask);

        // Save cable filter
        long[] cableMask = getCableMask();
        if (!maskEmpty(cableMask)) tag.putLongArray("cableFilter", cableMask);

        // Save fluid filter
        long[] fluidMask = getFluidMask();
        if (!maskEmpty(fluidMask)) tag.putLongArray("fluidFilter", fluidMask);

        // Save mob filter
        long[] mobMask = getMobMask();
        if (!maskEmpty(mobMask)) tag.putLongArray("mobFilter", mobMask);

        // If nothing is left in the tag, the component is removed completely.
        if (tag.isEmpty()) scanner.remove(DataComponents.CUSTOM_DATA);
        else scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Maps stored levels 1-3 to items. Any other value gives ItemStack.EMPTY, which the loader
     * skips.
     */
    private static ItemStack levelToStack(int l) { return switch (l) { case 1 -> new ItemStack(ModItems.UPGRADE_1.get()); case 2 -> new ItemStack(ModItems.UPGRADE_2.get()); case 3 -> new ItemStack(ModItems.UPGRADE_3.get()); default -> ItemStack.EMPTY; }; }
    private static ItemStack battLevelToStack(int l) { return switch (l) { case 1 -> new ItemStack(ModItems.BATTERY_1.get()); case 2 -> new ItemStack(ModItems.BATTERY_2.get()); case 3 -> new ItemStack(ModItems.BATTERY_3.get()); default -> ItemStack.EMPTY; }; }
}
