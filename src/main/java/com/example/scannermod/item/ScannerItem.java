/*
 * Defines a handheld scanner item that, on right-click, highlights nearby ore, cable-like or fluid
 * blocks, makes chosen mob types glow, or reports a saved biome or structure result. The
 * selectable groups (ORE_GROUPS, CABLE_GROUPS, FLUID_GROUPS, MOB_TYPE_LIST) are built from the
 * runtime registries by synchronized init methods. Each group's position in iteration order is its
 * bit index in a long-array filter stored in the stack's custom data. use() checks modules in a
 * fixed order and charges energy and sets the cooldown on the server. On the client it runs the
 * block scan and hands the positions to ScanHighlight, while mob scanning runs on the server
 * through scoreboard teams and a packet. Module flags, filters, the upgrade level and saved search
 * results are all read from the CUSTOM_DATA component.
 */
package com.example.scannermod.item;

import com.example.scannermod.ModSounds;
import com.example.scannermod.client.OreColorDetector;
import com.example.scannermod.client.ScanHighlight;
import com.example.scannermod.config.ScannerConfig;
import com.example.scannermod.menu.ScannerMenu;
import com.example.scannermod.network.MobScanPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Holds no per-instance state apart from the overridable isFreeScanning; every scan helper is
 * static and takes the stack, so use() and scanForCurios share the same code.
 */
public class ScannerItem extends Item {

    /**
     * Applied on the server only after a successful charge; at 20 ticks per second this is two
     * seconds.
     */
    public static final int COOLDOWN_TICKS = 40;
    /**
     * Energy taken per scan unless scanning is free; the client compares stored energy against the
     * same amount before it runs its own block scan.
     */
    public static final int SCAN_COST = 5000;

    /**
     * Exact vanilla ore IDs mapped to fixed colours; findOrePositions uses an entry here when the
     * block ID is a key and otherwise asks OreColorDetector. Stone and deepslate variants share
     * one array instance.
     */
    public static final Map<ResourceLocation, float[]> ORE_COLORS = new HashMap<>();
    /**
     * Built in the static block below: index 0 holds null and the remaining entries are the
     * ORE_COLORS keys sorted by their string form.
     */
    public static List<ResourceLocation> ORE_LIST;

    /** Maps a display name (e.g. "Iron Ore") to the ore blocks sharing the same ore group key.
     *  LinkedHashMap for order-stable GUI rendering. Populated lazily by initOreGroups(). */
    public static final LinkedHashMap<String, List<ResourceLocation>> ORE_GROUPS = new LinkedHashMap<>();
    /**
     * Guards initOreGroups; it is set at the start of that method and nothing in this class resets
     * it, so the groups are built once per run.
     */
    private static volatile boolean oreGroupsInitialized = false;

    /** Maps a display name (namespace + keyword, e.g. "Some Mod Cable") → matching blocks. Populated lazily. */
    public static final LinkedHashMap<String, List<ResourceLocation>> CABLE_GROUPS = new LinkedHashMap<>();
    /** Maps a cable group display name → item ID used as the GUI icon. */
    public static final HashMap<String, ResourceLocation> CABLE_ICON_ITEMS = new HashMap<>();
    /**
     * Same one-time guard for initCableGroups, covering both CABLE_GROUPS and CABLE_ICON_ITEMS.
     */
    private static volatile boolean cableGroupsInitialized = false;

    /** Maps a fluid display name → source fluid ResourceLocations available in the registry. Populated lazily. */
    public static final LinkedHashMap<String, List<ResourceLocation>> FLUID_GROUPS = new LinkedHashMap<>();
    /**
     * Same one-time guard for initFluidGroups.
     */
    private static volatile boolean fluidGroupsInitialized = false;

    /** Scannable entity types: bosses first, then all other non-MISC types sorted by path. Populated lazily. */
    public static final List<EntityType<?>> MOB_TYPE_LIST = new ArrayList<>();
    /** Fast lookup map: EntityType → index in MOB_TYPE_LIST. */
    public static final Map<EntityType<?>, Integer> MOB_TYPE_INDEX = new HashMap<>();
    /**
     * Same one-time guard for initMobTypes, covering both MOB_TYPE_LIST and MOB_TYPE_INDEX.
     */
    private static volatile boolean mobTypesInitialized = false;

    /** Keyword → RGB for CABLE_GROUPS rendering colour. */
    private static final Map<String, float[]> CABLE_KEYWORDS = new LinkedHashMap<>();
    static {
        // Insertion order matters: grouping, icon lookup and getCableColor all take the first
        // matching keyword in this order, so a path holding both cable and pipe resolves to cable.
        CABLE_KEYWORDS.put("cable",       new float[]{1.0f, 0.85f, 0.0f});
        CABLE_KEYWORDS.put("duct",        new float[]{0.6f, 0.4f,  0.1f});
        CABLE_KEYWORDS.put("pipe",        new float[]{0.3f, 0.6f,  1.0f});
        CABLE_KEYWORDS.put("transporter", new float[]{0.4f, 0.9f,  0.4f});
        CABLE_KEYWORDS.put("tube",        new float[]{0.2f, 0.7f,  0.9f});
    }

    /** Block-path substrings that exclude a block from every cable group. */
    private static final List<String> CABLE_PATH_EXCLUSIONS = List.of(
        "coral", "electron", "vacuum", "test", "debug", "creative"
    );
    /** Per-namespace keyword exclusions: blocks with this path-keyword are skipped for that namespace. */
    private static final Map<String, List<String>> CABLE_NS_KEYWORD_EXCLUSIONS = Map.of(
        "create",     List.of("tube"),
        "rechiseled", List.of("pipe"),
        "chipped",    List.of("tube")
    );

    /**
     * Ordered set, so initMobTypes gives the ender dragon index 0, the wither 1, the elder
     * guardian 2 and the warden 3 in MOB_TYPE_LIST.
     */
    private static final Set<EntityType<?>> HARDCODED_BOSSES;
    static {
        // Colours are written as 0–255 channel values and scaled to 0–1 by rgb().
        float[] iron      = rgb(144,122,108);
        float[] coal      = rgb(46, 48, 40);
        float[] gold      = rgb(255,191,0);
        float[] diamond   = rgb(75, 147,133);
        float[] emerald   = rgb(41, 154,84);
        float[] quartz    = rgb(135,128,118);
        float[] netherite = rgb(81, 57, 51);
        float[] copper    = rgb(142,73, 49);
        float[] lapis     = rgb(15, 54, 120);
        float[] redstone  = rgb(161,4,  4);

        ORE_COLORS.put(ResourceLocation.parse("minecraft:iron_ore"),            iron);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:deepslate_iron_ore"),  iron);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:coal_ore"),            coal);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:deepslate_coal_ore"),  coal);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:gold_ore"),            gold);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:deepslate_gold_ore"),  gold);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:nether_gold_ore"),     gold);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:diamond_ore"),         diamond);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:deepslate_diamond_ore"),diamond);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:emerald_ore"),         emerald);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:deepslate_emerald_ore"),emerald);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:nether_quartz_ore"),   quartz);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:ancient_debris"),      netherite);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:copper_ore"),          copper);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:deepslate_copper_ore"),copper);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:lapis_ore"),           lapis);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:deepslate_lapis_ore"), lapis);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:redstone_ore"),        redstone);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:deepslate_redstone_ore"),redstone);

        List<ResourceLocation> list = new ArrayList<>();
        list.add(null); // Leading null entry
        // Sorting by the full ID string makes the order independent of HashMap iteration; for
        // example minecraft:ancient_debris comes before minecraft:coal_ore.
        ORE_COLORS.keySet().stream().sorted(Comparator.comparing(ResourceLocation::toString)).forEach(list::add);
        ORE_LIST = Collections.unmodifiableList(list);

        HARDCODED_BOSSES = new LinkedHashSet<>(List.of(EntityType.ENDER_DRAGON, EntityType.WITHER,
                EntityType.ELDER_GUARDIAN, EntityType.WARDEN));
    }

    /** Initialises ORE_GROUPS from the runtime block registry using c:/forge: ore tags.
     *  Ores only in the base ore tags are grouped by a key derived from their ID path.
     *  Respects the config whitelist / blacklist. Idempotent; guarded by oreGroupsInitialized. */
    public static synchronized void initOreGroups() {
        // The method is synchronized, so a concurrent caller blocks until the first build has
        // finished and then returns here with the flag already set.
        if (oreGroupsInitialized) return;
        oreGroupsInitialized = true;
        ORE_GROUPS.clear();

        // Entries are compared as full ID strings of the form namespace:path; an empty whitelist
        // admits every block, while the blacklist always applies.
        List<String> oreWhitelist = ScannerConfig.ORE_WHITELIST.get().stream().map(Object::toString).toList();
        List<String> oreBlacklist = ScannerConfig.ORE_BLACKLIST.get().stream().map(Object::toString).toList();
        // The cap is applied after keys are sorted, so the alphabetically last keys are the ones
        // dropped.
        int maxOre  = ScannerConfig.MAX_ORE_GROUPS.get();

        // ── Pass 1: tag-based grouping ────────────────────────────────────────────────────────────
        TreeMap<String, List<ResourceLocation>> keyToOres = new TreeMap<>();
        // Pass 1 walks every registered block. Each c:ores/<key> or forge:ores/<key> tag a block
        // carries adds it under <key>, so a block in both c:ores/tin and forge:ores/tin is listed
        // twice under tin until distinct() below, and a block with two different sub-tags joins
        // two groups.
        for (Map.Entry<ResourceKey<Block>, Block> entry : BuiltInRegistries.BLOCK.entrySet()) {
            ResourceLocation id = entry.getKey().location();
            if (!oreWhitelist.isEmpty() && !oreWhitelist.contains(id.toString())) continue;
            if (oreBlacklist.contains(id.toString())) continue;
            Holder<Block> holder = BuiltInRegistries.BLOCK.getHolder(entry.getKey()).orElse(null);
            if (holder == null) continue;
            holder.tags()
                  .filter(tag -> {
                      String ns   = tag.location().getNamespace();
                      String path = tag.location().getPath();
                      return (ns.equals("c") || ns.equals("forge")) && path.startsWith("ores/");
                  })
                  .forEach(tag -> {
                      // The key is the tag path after ores/, so ores/iron gives iron; a bare ores/
                      // tag would give an empty key and is ignored.
                      String tagOreKey = tag.location().getPath().substring("ores/".length());
                      if (!tagOreKey.isEmpty())
                          keyToOres.computeIfAbsent(tagOreKey, k -> new ArrayList<>()).add(id);
                  });
        }

        // ── Pass 2: blocks in the base c:ores / forge:ores tags not covered by any sub-tag ────────
        Set<ResourceLocation> captured = keyToOres.values().stream()
                .flatMap(List::stream).collect(Collectors.toSet());

        // Pass 2 handles blocks that only sit in a base tag. captured is updated as blocks are
        // added, so a block present in both c:ores and forge:ores is grouped once.
        for (String baseTag : new String[]{"c:ores", "forge:ores"}) {
            TagKey<Block> baseKey = TagKey.create(Registries.BLOCK, ResourceLocation.parse(baseTag));
            var baseOpt = BuiltInRegistries.BLOCK.getTag(baseKey);
            if (baseOpt.isEmpty()) continue;
            for (Holder<Block> holder : baseOpt.get()) {
                ResourceLocation id = BuiltInRegistries.BLOCK.getKey(holder.value());
                if (id == null || captured.contains(id)) continue;
                if (!oreWhitelist.isEmpty() && !oreWhitelist.contains(id.toString())) continue;
                if (oreBlacklist.contains(id.toString())) continue;

                // Strip variant prefixes (deepslate_, gilded_, end_, …) and the trailing "_ore"
                // to extract the group key, e.g. "deepslate_tuff_ore" → "tuff".
                String path = id.getPath();
                // Only the first matching prefix in this order is removed, so
                // infested_deepslate_tin_ore keeps deepslate_ and ends up with the key
                // deepslate_tin.
                for (String pfx : new String[]{"deepslate_", "gilded_", "infested_", "end_"}) {
                    if (path.startsWith(pfx)) { path = path.substring(pfx.length()); break; }
                }
                // A path without the _ore suffix keeps all that remains as its key;
                // end_stone_cluster, for instance, becomes stone_cluster.
                if (path.endsWith("_ore")) path = path.substring(0, path.length() - 4);
                keyToOres.computeIfAbsent(path, k -> new ArrayList<>()).add(id);
                captured.add(id);
            }
        }

        // ── Materialise ORE_GROUPS ────────────────────────────────────────────────────────────────
        int count = 0;
        // keyToOres is a TreeMap, so groups enter ORE_GROUPS in key order, and a group's position
        // here is its bit in the oreFilter mask; changing this order changes which bits select
        // which ores.
        for (Map.Entry<String, List<ResourceLocation>> entry : keyToOres.entrySet()) {
            if (count >= maxOre) break;
            // Deduplicate while keeping insertion order.
            List<ResourceLocation> ores = entry.getValue().stream().distinct().collect(Collectors.toList());
            if (ores.isEmpty()) continue;

            String oreKey = entry.getKey();
            // Key words are capitalised and joined with spaces, then Ore is appended, so
            // nether_quartz becomes Nether Quartz Ore.
            String displayName = Arrays.stream(oreKey.split("_"))
                    .map(w -> w.isEmpty() ? "" : Character.toUpperCase(w.charAt(0)) + w.substring(1))
                    .collect(Collectors.joining(" ")) + " Ore";
            ORE_GROUPS.put(displayName, ores);
            count++;
        }
    }

    /**
     * Returns {@code true} when {@code path} starts with {@code keyword_} or contains
     * {@code _keyword}, so a keyword embedded at the start of another word without an
     * underscore (e.g. {@code "pipefish"}) is not matched.
     */
    private static boolean pathHasKeywordToken(String path, String keyword) {
        // The contains test also accepts longer words after an underscore, so item_pipes and
        // copper_pipeline both match pipe, while a path that is just pipe passes neither test.
        return path.contains("_" + keyword) || path.startsWith(keyword + "_");
    }

    /**
     * Builds CABLE_GROUPS in two passes: non-vanilla blocks are grouped by namespace and first
     * matching keyword, then each group gets an icon item from the item registry with that
     * namespace and keyword. Idempotent through cableGroupsInitialized, like initOreGroups.
     */
    public static synchronized void initCableGroups() {
        if (cableGroupsInitialized) return;
        cableGroupsInitialized = true;
        CABLE_GROUPS.clear();
        CABLE_ICON_ITEMS.clear();

        // Both lists compare full block ID strings; an empty whitelist admits every non-vanilla
        // block.
        List<String> cableWhitelist = ScannerConfig.CABLE_WHITELIST.get().stream().map(Object::toString).toList();
        List<String> cableBlacklist = ScannerConfig.CABLE_BLACKLIST.get().stream().map(Object::toString).toList();

        // ── Pass 1: collect blocks, grouped by namespace:keyword ─────────────────
        //   1. Token-boundary check via pathHasKeywordToken().
        //   2. CABLE_PATH_EXCLUSIONS globally drops blocks (coral, electron, vacuum, …)
        //      before they can land in any group.
        //   3. CABLE_NS_KEYWORD_EXCLUSIONS drops keyword matches for specific namespaces.
        TreeMap<String, List<ResourceLocation>> keyToBlocks = new TreeMap<>();
        TreeMap<String, String>                 keyToName   = new TreeMap<>();

        for (Map.Entry<ResourceKey<Block>, Block> entry : BuiltInRegistries.BLOCK.entrySet()) {
            ResourceLocation id = entry.getKey().location();
            // Vanilla blocks never enter a cable group, and findCablePositions skips them again
            // while scanning.
            if (id.getNamespace().equals("minecraft")) continue;
            if (!cableWhitelist.isEmpty() && !cableWhitelist.contains(id.toString())) continue;
            if (cableBlacklist.contains(id.toString())) continue;

            String path = id.getPath().toLowerCase();

            // Global path-level exclusions (coral, electron, vacuum, …)
            if (CABLE_PATH_EXCLUSIONS.stream().anyMatch(path::contains)) continue;

            // A namespace exclusion skips only that keyword, not the block, so the block can still
            // match a later keyword in CABLE_KEYWORDS order.
            List<String> nsExclusions = CABLE_NS_KEYWORD_EXCLUSIONS.getOrDefault(id.getNamespace(), List.of());

            for (String keyword : CABLE_KEYWORDS.keySet()) {
                if (nsExclusions.contains(keyword)) continue;
                if (!pathHasKeywordToken(path, keyword)) continue;

                // Group key is namespace:keyword. The display name title-cases the namespace at
                // underscores, so namespace some_mod with keyword pipe gives Some Mod Pipe.
                String gk        = id.getNamespace() + ":" + keyword;
                String displayNs = Arrays.stream(id.getNamespace().split("_"))
                        .map(w -> w.isEmpty() ? "" : Character.toUpperCase(w.charAt(0)) + w.substring(1))
                        .collect(Collectors.joining(" "));
                String displayKw = Character.toUpperCase(keyword.charAt(0)) + keyword.substring(1);
                keyToBlocks.computeIfAbsent(gk, k -> new ArrayList<>()).add(id);
                keyToName.putIfAbsent(gk, displayNs + " " + displayKw);
                break; // one keyword per block prevents double-counting
            }
        }

        // TreeMap order by namespace:keyword decides both which groups survive the
        // MAX_CABLE_GROUPS cap and each group's bit in cableFilter.
        int count = 0; int maxCable = ScannerConfig.MAX_CABLE_GROUPS.get();
        for (String key : keyToBlocks.keySet()) {
            if (count >= maxCable) break;
            List<ResourceLocation> blocks = keyToBlocks.get(key);
            if (blocks.isEmpty()) continue;
            CABLE_GROUPS.put(keyToName.get(key), blocks);
            count++;
        }

        // ── Pass 2: map each group to a matching item from the item registry ──
        TreeMap<String, ResourceLocation> kwIconItems = new TreeMap<>();
        // Items use the same token test and keyword order as blocks; for each namespace:keyword
        // the first item met in registry iteration is kept.
        for (Map.Entry<ResourceKey<Item>, Item> entry : BuiltInRegistries.ITEM.entrySet()) {
            ResourceLocation id = entry.getKey().location();
            String path = id.getPath().toLowerCase();
            for (String keyword : CABLE_KEYWORDS.keySet()) {
                if (!pathHasKeywordToken(path, keyword)) continue;
                kwIconItems.putIfAbsent(id.getNamespace() + ":" + keyword, id);
                break;
            }
        }
        // Assign the icon item sharing the namespace and keyword of the group's first block.
        for (Map.Entry<String, List<ResourceLocation>> entry : CABLE_GROUPS.entrySet()) {
            if (CABLE_ICON_ITEMS.containsKey(entry.getKey())) continue;
            List<ResourceLocation> blocks = entry.getValue();
            if (blocks.isEmpty()) continue;
            // Only the group's first block is examined: its first matching keyword selects the
            // icon, and a group with no matching item gets no entry in CABLE_ICON_ITEMS.
            ResourceLocation first = blocks.get(0);
            String path = first.getPath().toLowerCase();
            for (String keyword : CABLE_KEYWORDS.keySet()) {
                if (!pathHasKeywordToken(path, keyword)) continue;
                ResourceLocation icon = kwIconItems.get(first.getNamespace() + ":" + keyword);
                if (icon != null) CABLE_ICON_ITEMS.put(entry.getKey(), icon);
                break;
            }
        }
    }

    /**
     * Builds FLUID_GROUPS with the full fluid ID as group key, so every group holds exactly one
     * fluid; vanilla-style flowing_ variants and the empty fluid are left out. Idempotent through
     * fluidGroupsInitialized.
     */
    public static synchronized void initFluidGroups() {
        if (fluidGroupsInitialized) return;
        fluidGroupsInitialized = true;
        FLUID_GROUPS.clear();

        // Build string-keyed group → fluid IDs from the fluid registry
        TreeMap<String, List<ResourceLocation>> keyToFluids = new TreeMap<>();
        TreeMap<String, String>                 keyToName   = new TreeMap<>();
        for (Map.Entry<ResourceKey<Fluid>, Fluid> entry : BuiltInRegistries.FLUID.entrySet()) {
            ResourceLocation id = entry.getKey().location();
            String path = id.getPath();
            // Skip flowing duplicates and empty
            if (path.startsWith("flowing_") || path.equals("empty")) continue;
            String groupKey = id.toString();
            // Name: title-cased path, prefixed by the namespace unless it is "minecraft"
            String displayName = Arrays.stream(path.split("_"))
                    .map(w -> w.isEmpty() ? "" : Character.toUpperCase(w.charAt(0)) + w.substring(1))
                    .collect(Collectors.joining(" "));
            String ns = id.getNamespace();
            // The vanilla namespace adds no prefix: minecraft:water is named Water, while
            // some_mod:liquid_gold becomes Some Mod Liquid Gold.
            String displayNs = ns.equals("minecraft") ? "" :
                    Arrays.stream(ns.split("_"))
                          .map(w -> w.isEmpty() ? "" : Character.toUpperCase(w.charAt(0)) + w.substring(1))
                          .collect(Collectors.joining(" ")) + " ";
            keyToFluids.computeIfAbsent(groupKey, k -> new ArrayList<>()).add(id);
            keyToName.putIfAbsent(groupKey, displayNs + displayName);
        }
        // Apply whitelist/blacklist filtering before adding to FLUID_GROUPS.
        List<String> fluidWhitelist = ScannerConfig.FLUID_WHITELIST.get().stream().map(Object::toString).toList();
        List<String> fluidBlacklist = ScannerConfig.FLUID_BLACKLIST.get().stream().map(Object::toString).toList();
        // Filtering runs per group before counting, so groups emptied by the lists do not use up
        // the MAX_FLUID_GROUPS cap; full-ID sort order fixes each surviving group's bit in
        // fluidFilter.
        int count = 0; int maxFluid = ScannerConfig.MAX_FLUID_GROUPS.get();
        for (String key : keyToFluids.keySet()) {
            if (count >= maxFluid) break;
            List<ResourceLocation> fluids = keyToFluids.get(key).stream()
                    .filter(f -> (fluidWhitelist.isEmpty() || fluidWhitelist.contains(f.toString()))
                              && !fluidBlacklist.contains(f.toString()))
                    .collect(Collectors.toList());
            if (fluids.isEmpty()) continue;
            FLUID_GROUPS.put(keyToName.get(key), fluids);
            count++;
        }
    }

    // ── Mob type registry ─────────────────────────────────────────────────────
    // Layout: the 4 boss types first, then all other non-MISC types sorted by path.
    // Computed once lazily.

    public static synchronized void initMobTypes() {
        if (mobTypesInitialized) return;
        mobTypesInitialized = true;
        MOB_TYPE_LIST.clear();
        MOB_TYPE_INDEX.clear();

        // Collect regular entity types (skip boss group — handled below)
        List<EntityType<?>> sorted = new ArrayList<>();
        for (Map.Entry<ResourceKey<EntityType<?>>, EntityType<?>> entry :
                BuiltInRegistries.ENTITY_TYPE.entrySet()) {
            EntityType<?> type = entry.getValue();
            // MISC-category types get no index, so scanMobs can never select them; the four bosses
            // are held back here because they are added first below.
            if (type.getCategory() == MobCategory.MISC) continue;
            if (HARDCODED_BOSSES.contains(type))        continue;
            sorted.add(type);
        }
        // Sorting looks only at the ID path, so types from different namespaces interleave
        // alphabetically; List.sort is stable, so equal paths keep registry iteration order. These
        // types take indices from 4 on, after the bosses.
        sorted.sort(Comparator.comparing(t -> BuiltInRegistries.ENTITY_TYPE.getKey(t).getPath()));

        // Boss types first
        for (EntityType<?> boss : HARDCODED_BOSSES) {
            // The index is read before the add, so it equals the new element's position and
            // MOB_TYPE_INDEX stays the inverse of MOB_TYPE_LIST.
            int idx = MOB_TYPE_LIST.size();
            MOB_TYPE_LIST.add(boss);
            MOB_TYPE_INDEX.put(boss, idx);
        }
        // Monsters and passives
        for (EntityType<?> type : sorted) {
            int idx = MOB_TYPE_LIST.size();
            MOB_TYPE_LIST.add(type);
            MOB_TYPE_INDEX.put(type, idx);
        }
    }

    /** 0 = passive, 1 = monster, 2 = boss. */
    public static int getMobCategory(EntityType<?> type) {
        // The boss test comes first, so these four return 2 whatever their MobCategory; any other
        // type returns 1 only for MONSTER and 0 for every other category, MISC included.
        if (type == EntityType.ENDER_DRAGON || type == EntityType.WITHER
                || type == EntityType.ELDER_GUARDIAN || type == EntityType.WARDEN) return 2;
        if (type.getCategory() == MobCategory.MONSTER) return 1;
        return 0;
    }

    /**
     * Accepts a block that carries the common ores tag or whose ID path contains ore anywhere;
     * findOrePositions additionally requires the block to be in a selected group before
     * highlighting it.
     */
    private static boolean isOre(BlockState state, ResourceLocation blockId) {
        if (state.is(Tags.Blocks.ORES)) return true;
        if (blockId != null && blockId.getPath().contains("ore")) return true;
        return false;
    }

    /**
     * Scales 0–255 channels to 0–1 floats, so rgb(255,191,0) gives about {1.0, 0.749, 0.0}.
     */
    private static float[] rgb(int r, int g, int b) {
        return new float[]{ r / 255.0f, g / 255.0f, b / 255.0f };
    }

    public ScannerItem(Properties properties) {
        super(properties);
    }

    /** Subclasses may return true to scan without energy cost. */
    public boolean isFreeScanning() { return false; }

    /**
     * Shows the infinite marker when the creative energy module is installed, otherwise stored
     * over maximum energy.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        if (hasCreativeEnergyModule(stack)) {
            tooltip.add(Component.literal("∞/∞FE").withStyle(s -> s.withColor(0x55FF55)));
        } else {
            int stored = getStoredEnergy(stack);
            int max    = getMaxEnergy(stack);
            tooltip.add(Component.literal(stored + "/" + max + "FE").withStyle(s -> s.withColor(0x55FF55)));
        }
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // Hidden with the creative module, whose energy the tooltip shows as infinite, and when
        // the capacity is zero.
        return !hasCreativeEnergyModule(stack) && getMaxEnergy(stack) > 0;
    }

    /**
     * Each call builds a new ScannerEnergyStorage around the stack rather than caching one.
     */
    public static int getStoredEnergy(ItemStack stack) {
        return new ScannerEnergyStorage(stack).getEnergyStored();
    }

    public static int getMaxEnergy(ItemStack stack) {
        return new ScannerEnergyStorage(stack).getMaxEnergyStored();
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        int max = getMaxEnergy(stack);
        if (max == 0) return 0;
        // Scales to the 13-pixel item bar: 2500 of 10000 gives round(3.25) = 3. The zero check
        // above keeps this from dividing by zero.
        return Math.round(13.0f * getStoredEnergy(stack) / max);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0x55FF55;
    }

    /**
     * Runs on both sides; the order of the checks below decides which module acts when several are
     * installed.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // ── Sneak + right-click: open GUI ──────────────────────────────────
        if (player.isShiftKeyDown()) {
            // Only the server opens the menu; the extra buffer sends a single boolean, true when
            // the scanner is in the off hand.
            if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                serverPlayer.openMenu(
                    new SimpleMenuProvider(
                        (id, inv, p) -> new ScannerMenu(id, inv, hand),
                        Component.literal("Scanner")
                    ),
                    buf -> buf.writeBoolean(hand == InteractionHand.OFF_HAND)
                );
            }
            // Sneaking always opens the GUI and never scans or costs energy.
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }

        // ── Normal right-click: scan ────────────────────────────────────────
        boolean hasScan      = hasScanModule(stack);
        boolean hasCable     = hasCableModule(stack);
        boolean hasFluid     = hasFluidModule(stack);
        boolean hasBiome     = hasBiomeModule(stack);
        boolean hasStructure = hasStructureModule(stack);
        boolean hasMob       = hasMobModule(stack);

        // Without any module flag the use fails on both sides, and the message is shown only on
        // the client side.
        if (!hasScan && !hasCable && !hasFluid && !hasBiome && !hasStructure && !hasMob) {
            if (level.isClientSide()) {
                player.displayClientMessage(
                        Component.translatable("sonar.msg.no_module").withStyle(ChatFormatting.RED), true);
            }
            return InteractionResultHolder.fail(stack);
        }

        // ── Biome / Structure modules: report last located result ───────────
        if (hasBiome || hasStructure) {
            if (level.isClientSide()) {
                CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
                if (cd != null) {
                    CompoundTag tag = cd.copyTag();
                    if (hasBiome && tag.contains("lastBiomeName")) {
                        player.displayClientMessage(locatedMessage(tag, "lastBiome", "sonar.msg.biome"), true);
                    } else if (hasStructure && tag.contains("lastStructureName")) {
                        player.displayClientMessage(locatedMessage(tag, "lastStructure", "sonar.msg.structure"), true);
                    }
                }
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }

        // Energy rules apply from here on; free covers subclasses that override isFreeScanning and
        // stacks with the creative energy module.
        ScannerEnergyStorage energy = new ScannerEnergyStorage(stack);
        boolean free = isFreeScanning() || hasCreativeEnergyModule(stack);

        if (!level.isClientSide()) {
            // On the server, consume is tried only when scanning is not free; on failure the
            // player sees the stored amount and the cost, and no cooldown or sound follows.
            if (!free && !energy.consume(SCAN_COST)) {
                player.displayClientMessage(
                    Component.translatable("sonar.msg.not_enough_energy", energy.getEnergyStored(), SCAN_COST)
                        .withStyle(s -> s.withColor(0x55FF55)),
                    true
                );
                return InteractionResultHolder.fail(stack);
            }
            // Cooldown and sound come only after a successful charge; passing null as the player
            // to playSound sends the sound to everyone nearby, the scanning player included.
            player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
            level.playSound(null, player.blockPosition(), ModSounds.SCANNER_SCAN.get(), SoundSource.PLAYERS, 1.0f, 1.0f);

            // Mob scanning is server-side only — skip the client-side block scan entirely
            if (hasMob) {
                scanMobs(level, player, stack);
                return InteractionResultHolder.consume(stack);
            }
        } else {
            // The client compares its own copy of the stored energy against the cost before any
            // server charge is seen, and stops without highlighting when it is short.
            if (!free && energy.getEnergyStored() < SCAN_COST) return InteractionResultHolder.fail(stack);
            // Mob modules have no client-side block scan
            if (hasMob) return InteractionResultHolder.sidedSuccess(stack, true);

            // Priority is fluid, then cable, then ore, so with several block modules only the
            // first is scanned; a scan module on its own leads to the ore scan.
            Map<BlockPos, float[]> resultMap = hasFluid ? findFluidPositions(level, player, stack)
                    : hasCable ? findCablePositions(level, player, stack)
                    : findOrePositions(level, player, stack);
            // The block scan reads the client's copy of the level, and its positions go straight
            // to the client-side highlight.
            ScanHighlight.set(resultMap);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    /**
     * Reports a saved search result. The found flag is read first, since X/Z of an older result
     * stay in the tag when a later search finds nothing.
     */
    private static Component locatedMessage(CompoundTag tag, String prefix, String msgKey) {
        // Keys are built from the prefix: lastBiome reads lastBiomeName, lastBiomeFound,
        // lastBiomeX and lastBiomeZ. msgKey sonar.msg.biome becomes sonar.msg.biome_located or
        // sonar.msg.biome_not_found, and a missing Found key reads as false.
        String name = tag.getString(prefix + "Name");
        if (!tag.getBoolean(prefix + "Found"))
            return Component.translatable(msgKey + "_not_found", name).withStyle(ChatFormatting.RED);
        return Component.translatable(msgKey + "_located", name, tag.getInt(prefix + "X"), tag.getInt(prefix + "Z"))
                .withStyle(ChatFormatting.GREEN);
    }

    // Scan entry point for curio use; follows the same module priority as use().
    public static Map<BlockPos, float[]> scanForCurios(Level level, Player player, ItemStack stack) {
        // Unlike use(), this method itself charges no energy, sets no cooldown, plays no sound and
        // ignores biome and structure modules. The mob module comes before fluid and cable here.
        if (hasMobModule(stack)) {
            // On the client scanMobs returns at once, so the client only gets this empty map.
            scanMobs(level, player, stack);
            return new HashMap<>(); // no block highlights
        }
        boolean hasFluid = hasFluidModule(stack);
        boolean hasCable = hasCableModule(stack);
        if (hasFluid) return findFluidPositions(level, player, stack);
        if (hasCable) return findCablePositions(level, player, stack);
        return findOrePositions(level, player, stack);
    }

    /** Scans nearby entities and applies glowing + team colour via the Scoreboard. Server-only.
     *  Uses a real scoreboard team because the vanilla client renders glowing outlines using team
     *  colours — teamless glowing entities always appear white regardless of effect colour. */
    public static void scanMobs(Level level, Player player, ItemStack stack) {
        // Everything below needs the server scoreboard and the server's entity lookup.
        if (level.isClientSide()) return;
        // Builds MOB_TYPE_LIST if needed, so the bit indices exist even when no other code has
        // built the list yet.
        initMobTypes();

        // Eight longs give 512 bits, one per MOB_TYPE_LIST index. A shorter stored array fills
        // only its leading longs, and the rest stay zero.
        long[] mobMask = new long[8];
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            CompoundTag tag = customData.copyTag();
            if (tag.contains("mobFilter", Tag.TAG_LONG_ARRAY)) {
                long[] arr = tag.getLongArray("mobFilter");
                System.arraycopy(arr, 0, mobMask, 0, Math.min(arr.length, 8));
            } else if (tag.contains("mobFilter", Tag.TAG_LONG)) {
                mobMask[0] = tag.getLong("mobFilter"); // single-long format
            }
        }

        int baseRange    = ScannerConfig.SONAR_SCAN_RANGE.get();
        float multiplier = getUpgradeMultiplier(stack);
        // Scaling happens before rounding, so a base of 16 at upgrade level 1 gives round(24.0) =
        // 24. inflate grows the player's box by that amount on every side, so mobs are searched in
        // a box, not a sphere.
        int range        = Math.round(baseRange * multiplier);
        AABB aabb        = player.getBoundingBox().inflate(range);

        List<LivingEntity> mobs = level.getEntitiesOfClass(LivingEntity.class, aabb, entity -> {
            // Players are never highlighted, even if their type has a bit set.
            if (entity instanceof Player) return false;
            Integer idx = MOB_TYPE_INDEX.get(entity.getType());
            // idx >> 6 picks the long and idx & 63 picks the bit. For example, index 70 tests bit
            // 6 of mobMask[1]. Types from index 512 on have no bit and are never chosen.
            return idx != null && idx < 512 && (mobMask[idx >> 6] & (1L << (idx & 63))) != 0;
        });
        // With no match the method returns before touching the teams, so mobs from an earlier scan
        // keep their team membership.
        if (mobs.isEmpty()) return;

        // Three fixed-name teams in the level's scoreboard are created on first use and reused by
        // later scans.
        Scoreboard scoreboard = ((ServerLevel) level).getScoreboard();
        PlayerTeam hostile  = ensureMobTeam(scoreboard, "sonar_m_hostile",  ChatFormatting.RED);
        PlayerTeam passive  = ensureMobTeam(scoreboard, "sonar_m_passive",  ChatFormatting.GREEN);
        PlayerTeam boss     = ensureMobTeam(scoreboard, "sonar_m_boss",     ChatFormatting.LIGHT_PURPLE);

        // Clear previous scan results from all managed teams
        ServerLevel serverLevel = (ServerLevel) level;
        for (PlayerTeam t : new PlayerTeam[]{hostile, passive, boss}) {
            // Iterates over a copy because removePlayerFromTeam changes the team's member set. A
            // member string that is not a UUID makes UUID.fromString throw; the catch skips only
            // the glow removal, so that entry still leaves the team.
            for (String uuidStr : new ArrayList<>(t.getPlayers())) {
                try {
                    Entity e = serverLevel.getEntity(UUID.fromString(uuidStr));
                    // Only entities currently found in this level lose their glow; the team entry
                    // is removed either way.
                    if (e instanceof LivingEntity le) le.removeEffect(MobEffects.GLOWING);
                } catch (IllegalArgumentException ignored) {}
                scoreboard.removePlayerFromTeam(uuidStr, t);
            }
        }

        // Config seconds become ticks at 20 per second, so 10 seconds gives 200.
        int duration = ScannerConfig.HIGHLIGHT_DURATION_SECONDS.get() * 20;
        Map<UUID, String> mobNames = new HashMap<>();
        for (LivingEntity mob : mobs) {
            // Amplifier 0, with ambient and visible both false, so the effect shows no particles.
            mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, duration, 0, false, false));
            // Bosses are chosen by class through isBoss, then MONSTER-category mobs go to hostile
            // and all others to passive; the team colour decides the outline colour.
            PlayerTeam team = isBoss(mob) ? boss
                    : (mob.getType().getCategory() == MobCategory.MONSTER ? hostile : passive);
            scoreboard.addPlayerToTeam(mob.getStringUUID(), team);
            // Keyed by UUID, so each entity appears once; the value is the type's display name
            // resolved on the server and sent to the scanning player.
            mobNames.put(mob.getUUID(), mob.getType().getDescription().getString());
        }

        if (player instanceof ServerPlayer sp) {
            PacketDistributor.sendToPlayer(sp, new MobScanPacket(mobNames));
        }
    }

    /**
     * Returns an existing team unchanged or creates it. Colour and the friendly-invisibles setting
     * are applied only at creation, so a team that already had this name keeps its own colour.
     */
    private static PlayerTeam ensureMobTeam(Scoreboard scoreboard, String name, ChatFormatting color) {
        PlayerTeam team = scoreboard.getPlayerTeam(name);
        if (team == null) {
            team = scoreboard.addPlayerTeam(name);
            team.setColor(color);
            team.setSeeFriendlyInvisibles(false);
        }
        return team;
    }

    /**
     * Class checks cover the same four bosses as HARDCODED_BOSSES and getMobCategory.
     */
    private static boolean isBoss(LivingEntity entity) {
        return entity instanceof EnderDragon || entity instanceof WitherBoss
                || entity instanceof ElderGuardian || entity instanceof Warden;
    }

    // ── Shared implementations ────────────────────────────────────────────────

    private static Map<BlockPos, float[]> findOrePositions(Level level, Player player, ItemStack stack) {
        initOreGroups();
        int baseRange    = ScannerConfig.SONAR_SCAN_RANGE.get();
        float multiplier = getUpgradeMultiplier(stack);
        int range        = Math.round(baseRange * multiplier);

        // Four longs cover 256 groups; a long-array tag fills up to four of them, and a single
        // long fills only the first 64 groups.
        long[] oreMask = new long[4];
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd != null) {
            CompoundTag ot = cd.copyTag();
            if (ot.contains("oreFilter", Tag.TAG_LONG_ARRAY)) {
                long[] arr = ot.getLongArray("oreFilter");
                System.arraycopy(arr, 0, oreMask, 0, Math.min(arr.length, 4));
            } else if (ot.contains("oreFilter", Tag.TAG_LONG)) {
                oreMask[0] = ot.getLong("oreFilter"); // single-long format
            }
        }
        // With no group selected the method returns before walking any blocks.
        if (Arrays.stream(oreMask).allMatch(l -> l == 0L)) return new HashMap<>();

        // The selected groups are flattened into one set of block IDs, so a block that belongs to
        // several selected groups is tested once.
        Set<ResourceLocation> filterSet = new HashSet<>();
        int groupIdx = 0;
        for (List<ResourceLocation> groupOres : ORE_GROUPS.values()) {
            // This uses the same layout as the mob mask: group 65 is bit 1 of oreMask[1].
            // ORE_GROUPS was built above, as scanMobs builds its list, so a scan before the GUI was
            // ever opened still finds the groups.
            if ((oreMask[groupIdx >> 6] & (1L << (groupIdx & 63))) != 0) filterSet.addAll(groupOres);
            groupIdx++;
        }

        // Visits every offset in the cube of side 2*range+1 and keeps those within the sphere:
        // with range 2, offset (1,1,1) gives 3 ≤ 4 and is kept, while (2,1,0) gives 5 > 4 and is
        // skipped.
        BlockPos playerPos = player.blockPosition();
        Map<BlockPos, float[]> result = new HashMap<>();
        for (int x = -range; x <= range; x++) {
            for (int y = -range; y <= range; y++) {
                for (int z = -range; z <= range; z++) {
                    if (x*x + y*y + z*z > range*range) continue;
                    BlockPos checkPos = playerPos.offset(x, y, z);
                    BlockState state  = level.getBlockState(checkPos);
                    Block block       = state.getBlock();
                    ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(block);
                    // A block is highlighted only when it passes isOre and also belongs to a
                    // selected group.
                    if (!isOre(state, blockId)) continue;
                    if (!filterSet.contains(blockId)) continue;
                    // Exact vanilla IDs use ORE_COLORS, and any other block takes its colour from
                    // OreColorDetector.
                    float[] color = (blockId != null && ORE_COLORS.containsKey(blockId))
                            ? ORE_COLORS.get(blockId) : OreColorDetector.detect(block);
                    result.put(checkPos.immutable(), color);
                }
            }
        }
        return result;
    }

    /**
     * Only the upgrade0 key is read; a missing component or key gives 1.0, and levelToMultiplier
     * maps the stored level to a factor.
     */
    public static float getUpgradeMultiplier(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return 1.0f;
        CompoundTag tag = customData.copyTag();
        if (tag.contains("upgrade0")) return levelToMultiplier(tag.getInt("upgrade0"));
        return 1.0f;
    }

    private static Map<BlockPos, float[]> findCablePositions(Level level, Player player, ItemStack stack) {
        // Same mask layout, empty-mask early return and sphere walk as the ore scan, but over
        // CABLE_GROUPS and the cableFilter key.
        initCableGroups();
        int baseRange    = ScannerConfig.SONAR_SCAN_RANGE.get();
        float multiplier = getUpgradeMultiplier(stack);
        int range        = Math.round(baseRange * multiplier);

        long[] cableMask = new long[4];
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd != null) {
            CompoundTag ct = cd.copyTag();
            if (ct.contains("cableFilter", Tag.TAG_LONG_ARRAY)) {
                long[] arr = ct.getLongArray("cableFilter");
                System.arraycopy(arr, 0, cableMask, 0, Math.min(arr.length, 4));
            } else if (ct.contains("cableFilter", Tag.TAG_LONG)) {
                cableMask[0] = ct.getLong("cableFilter"); // single-long format
            }
        }
        if (Arrays.stream(cableMask).allMatch(l -> l == 0L)) return new HashMap<>();

        // Build lookup set for blocks in selected groups
        Set<ResourceLocation> cableFilterSet = new HashSet<>();
        int groupIdx = 0;
        for (List<ResourceLocation> groupBlocks : CABLE_GROUPS.values()) {
            if ((cableMask[groupIdx >> 6] & (1L << (groupIdx & 63))) != 0) cableFilterSet.addAll(groupBlocks);
            groupIdx++;
        }

        BlockPos playerPos = player.blockPosition();
        Map<BlockPos, float[]> result = new HashMap<>();
        for (int x = -range; x <= range; x++) {
            for (int y = -range; y <= range; y++) {
                for (int z = -range; z <= range; z++) {
                    if (x*x + y*y + z*z > range*range) continue;
                    BlockPos checkPos = playerPos.offset(x, y, z);
                    BlockState state  = level.getBlockState(checkPos);
                    Block block       = state.getBlock();
                    ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(block);
                    // Vanilla blocks are skipped before the set lookup, in line with their
                    // exclusion from every cable group.
                    if (blockId == null || blockId.getNamespace().equals("minecraft")) continue;
                    if (!cableFilterSet.contains(blockId)) continue;
                    // The colour comes from the keyword found in the block path, not from the
                    // group the block was selected through.
                    float[] color = getCableColor(blockId);
                    if (color != null) result.put(checkPos.immutable(), color);
                }
            }
        }
        return result;
    }

    /**
     * Uses plain substring matching in CABLE_KEYWORDS order, not the token check used for
     * grouping, so big_tube_cable takes the cable colour. A path with no keyword gets a fixed
     * fallback colour.
     */
    private static float[] getCableColor(ResourceLocation blockId) {
        String path = blockId.getPath().toLowerCase();
        for (Map.Entry<String, float[]> entry : CABLE_KEYWORDS.entrySet()) {
            if (path.contains(entry.getKey())) return entry.getValue();
        }
        return new float[]{0.7f, 0.7f, 0.7f};
    }

    private static Map<BlockPos, float[]> findFluidPositions(Level level, Player player, ItemStack stack) {
        // Same range, mask layout and empty-mask early return as the ore scan, using the
        // fluidFilter key and FLUID_GROUPS.
        initFluidGroups();
        int baseRange    = ScannerConfig.SONAR_SCAN_RANGE.get();
        float multiplier = getUpgradeMultiplier(stack);
        int range        = Math.round(baseRange * multiplier);

        // Fluid filter is a 4-long bitmask (256 bits)
        long[] fluidMask = new long[4];
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd != null) {
            CompoundTag ft = cd.copyTag();
            if (ft.contains("fluidFilter", Tag.TAG_LONG_ARRAY)) {
                long[] arr = ft.getLongArray("fluidFilter");
                System.arraycopy(arr, 0, fluidMask, 0, Math.min(arr.length, 4));
            } else if (ft.contains("fluidFilter", Tag.TAG_LONG)) {
                fluidMask[0] = ft.getLong("fluidFilter"); // single-long format
            }
        }
        if (Arrays.stream(fluidMask).allMatch(l -> l == 0L)) return new HashMap<>();

        Set<ResourceLocation> fluidFilterSet = new HashSet<>();
        int groupIdx = 0;
        for (List<ResourceLocation> groupFluids : FLUID_GROUPS.values()) {
            if ((fluidMask[groupIdx >> 6] & (1L << (groupIdx & 63))) != 0) fluidFilterSet.addAll(groupFluids);
            groupIdx++;
        }

        BlockPos playerPos = player.blockPosition();
        Map<BlockPos, float[]> result = new HashMap<>();
        for (int x = -range; x <= range; x++) {
            for (int y = -range; y <= range; y++) {
                for (int z = -range; z <= range; z++) {
                    if (x*x + y*y + z*z > range*range) continue;
                    BlockPos checkPos = playerPos.offset(x, y, z);
                    // Reads the fluid state rather than the block, so fluid held inside
                    // waterlogged blocks is found as well.
                    FluidState fs = level.getFluidState(checkPos);
                    if (fs.isEmpty()) continue;
                    // Vanilla flowing_ IDs are left out of FLUID_GROUPS, so flowing water and lava
                    // positions never match; only fluids of selected groups pass.
                    ResourceLocation fluidId = BuiltInRegistries.FLUID.getKey(fs.getType());
                    if (fluidId == null || !fluidFilterSet.contains(fluidId)) continue;
                    float[] color = getFluidColor(fs, fluidId);
                    if (color != null) result.put(checkPos.immutable(), color);
                }
            }
        }
        return result;
    }

    /**
     * Vanilla water and lava get fixed colours. Other fluids are matched by path words in the
     * order below, so crude_oil hits the oil test and molten_lava from another namespace hits the
     * lava test; anything else gets the last default.
     */
    private static float[] getFluidColor(FluidState fs, ResourceLocation id) {
        if (fs.is(Fluids.WATER) || fs.is(Fluids.FLOWING_WATER)) return new float[]{0.1f, 0.4f, 1.0f};
        if (fs.is(Fluids.LAVA)  || fs.is(Fluids.FLOWING_LAVA))  return new float[]{1.0f, 0.4f, 0.0f};
        if (id == null) return new float[]{0.4f, 0.8f, 0.8f};
        String path = id.getPath().toLowerCase();
        if (path.contains("oil") || path.contains("crude"))  return new float[]{0.15f, 0.12f, 0.08f};
        if (path.contains("acid"))                            return new float[]{0.5f, 1.0f, 0.1f};
        if (path.contains("blood"))                           return new float[]{0.7f, 0.0f, 0.0f};
        if (path.contains("steam"))                           return new float[]{0.85f, 0.85f, 0.85f};
        if (path.contains("lava") || path.contains("magma"))  return new float[]{1.0f, 0.35f, 0.0f};
        if (path.contains("poison") || path.contains("toxic"))return new float[]{0.4f, 0.8f, 0.2f};
        return new float[]{0.3f, 0.85f, 0.85f};
    }

    // Module presence checks.
    private static boolean hasScanModule(ItemStack stack) {
        // Each module check copies the whole tag; a missing component or a missing key reads as
        // false.
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.copyTag().getBoolean("scanModule");
    }

    private static boolean hasCableModule(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.copyTag().getBoolean("cableModule");
    }

    private static boolean hasFluidModule(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.copyTag().getBoolean("fluidModule");
    }

    private static boolean hasBiomeModule(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.copyTag().getBoolean("biomeModule");
    }

    private static boolean hasStructureModule(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.copyTag().getBoolean("structureModule");
    }

    public static boolean hasCreativeEnergyModule(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.copyTag().getBoolean("creativeEnergyModule");
    }

    public static boolean hasMobModule(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.copyTag().getBoolean("mobModule");
    }

    // ── Upgrade helpers ───────────────────────────────────────────────────────

    private static float levelToMultiplier(int level) {
        // Levels 1 to 3 each add 0.5 to 1.0, and zero, negative or higher levels give 1.0, so a
        // base range of 16 at level 3 becomes 40.
        return switch (level) {
            case 1  -> 1.5f;
            case 2  -> 2.0f;
            case 3  -> 2.5f;
            default -> 1.0f;
        };
    }
}
