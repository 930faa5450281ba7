/*
 * Declares the mod's config spec and exposes each setting as a static value handle. A static
 * initializer defines every entry on one Builder, grouping them into sections with push and pop,
 * then turns the result into SPEC. The three per-level lists are read through getRangeMin,
 * getRangeMax and getBatteryCapacity, which map a module level onto the list and clamp it to the
 * last entry.
 */
package com.example.scannermod.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ScannerConfig {

    /**
     * Assigned last in the static block; until then every handle is only a definition inside the
     * builder.
     */
    public static final ModConfigSpec SPEC;

    // General
    public static final ModConfigSpec.IntValue SONAR_ENERGY_CAPACITY;
    /**
     * Allowed 4 to 256 blocks, default 16.
     */
    public static final ModConfigSpec.IntValue SONAR_SCAN_RANGE;
    /**
     * Seconds, 1 to 300, default 10; both highlight holders multiply it by 1000 to get their
     * expiry in milliseconds.
     */
    public static final ModConfigSpec.IntValue HIGHLIGHT_DURATION_SECONDS;

    // Range module
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> RANGE_MIN;
    /**
     * Both range lists hold one entry per module level, three by default, and every entry must be
     * an Integer of at least 1.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> RANGE_MAX;

    // Battery module
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> BATTERY_CAPACITY;

    // Module group limits
    public static final ModConfigSpec.IntValue MAX_ORE_GROUPS;
    /**
     * Picker limits are bounded by defineInRange: mob types allow 10 to 2048, the group limits 10
     * to 1024.
     */
    public static final ModConfigSpec.IntValue MAX_MOB_TYPES;
    public static final ModConfigSpec.IntValue MAX_CABLE_GROUPS;

    // Ore module
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ORE_WHITELIST;
    /**
     * Each module's whitelist and blacklist are separate string lists of registry IDs; the builder
     * only checks that each entry is a String, not that the ID exists.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ORE_BLACKLIST;

    // Biome module
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BIOME_WHITELIST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BIOME_BLACKLIST;

    // Structure module
    public static final ModConfigSpec.ConfigValue<List<? extends String>> STRUCTURE_WHITELIST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> STRUCTURE_BLACKLIST;

    // Cable module
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CABLE_WHITELIST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CABLE_BLACKLIST;

    // Fluid module
    public static final ModConfigSpec.IntValue MAX_FLUID_GROUPS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FLUID_WHITELIST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FLUID_BLACKLIST;

    static {
        // Every define call below attaches to the section opened by the latest push, so the order
        // of push, define and pop fixes each key's path in the file.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Values in this section land under sonar.energyCapacity, sonar.scanRange and
        // sonar.highlightDuration.
        b.comment("General scanner settings").push("sonar");
        SONAR_ENERGY_CAPACITY = b
                .comment("Base energy capacity of the scanner (FE)")
                .defineInRange("energyCapacity", 50_000, 1000, Integer.MAX_VALUE);
        SONAR_SCAN_RANGE = b
                .comment("Base scan range in blocks (used when no range module is installed)")
                .defineInRange("scanRange", 16, 4, 256);
        HIGHLIGHT_DURATION_SECONDS = b
                .comment("How long scanned blocks/mobs stay highlighted (seconds)")
                .defineInRange("highlightDuration", 10, 1, 300);
        // Without this pop the next push would nest range_module inside sonar.
        b.pop();

        // ── Range module ─────────────────────────────────────────────────────
        b.comment("Range module settings (one value per level: [level1, level2, level3])").push("range_module");
        // defineList takes the default list, a supplier for a new entry's starting value, and a
        // per-element check; here the check requires an Integer of at least 1.
        RANGE_MIN = b
                .comment("Minimum scan range per level")
                .defineList("minRange", List.of(16, 32, 64), () -> 16,
                        e -> e instanceof Integer i && i >= 1);
        RANGE_MAX = b
                .comment("Maximum scan range per level")
                .defineList("maxRange", List.of(64, 128, 256), () -> 64,
                        e -> e instanceof Integer i && i >= 1);
        b.pop();

        // ── Battery module ───────────────────────────────────────────────────
        b.comment("Battery module settings (one value per level: [level1, level2, level3])").push("energy_module");
        // Bonus capacities may be 0 but not negative; defaults are 50,000, 100,000 and 150,000 FE
        // for levels 1 to 3.
        BATTERY_CAPACITY = b
                .comment("Bonus energy capacity added per level (FE)")
                .defineList("capacity", List.of(50_000, 100_000, 150_000), () -> 50_000,
                        e -> e instanceof Integer i && i >= 0);
        b.pop();

        // ── Ore module ───────────────────────────────────────────────────────
        b.comment("Ore module filter lists. Use registry IDs, e.g. \"minecraft:coal_ore\"").push("ore_module");
        // The key maxGroups recurs in the ore, cable and fluid sections; each stays distinct
        // because it sits under its own pushed section.
        MAX_ORE_GROUPS = b
                .comment("Maximum number of ore groups shown in the picker")
                .defineInRange("maxGroups", 256, 10, 1024);
        // Unlike defineList, defineListAllowEmpty accepts an empty list, which is this entry's
        // default.
        ORE_WHITELIST = b
                .comment("If non-empty, only these ores will be shown")
                .defineListAllowEmpty("whitelist", List.of(), () -> "", e -> e instanceof String);
        ORE_BLACKLIST = b
                .comment("These ores will always be hidden")
                .defineListAllowEmpty("blacklist", List.of(), () -> "", e -> e instanceof String);
        b.pop();

        // ── Biome module ─────────────────────────────────────────────────────
        b.comment("Biome module filter lists. Use registry IDs, e.g. \"minecraft:plains\"").push("biome_module");
        BIOME_WHITELIST = b
                .comment("If non-empty, only these biomes will be shown")
                .defineListAllowEmpty("whitelist", List.of(), () -> "", e -> e instanceof String);
        BIOME_BLACKLIST = b
                .comment("These biomes will always be hidden")
                .defineListAllowEmpty("blacklist", List.of(), () -> "", e -> e instanceof String);
        b.pop();

        // ── Structure module ─────────────────────────────────────────────────
        b.comment("Structure module filter lists. Use registry IDs, e.g. \"minecraft:village\"").push("structure_module");
        STRUCTURE_WHITELIST = b
                .comment("If non-empty, only these structures will be shown")
                .defineListAllowEmpty("whitelist", List.of(), () -> "", e -> e instanceof String);
        STRUCTURE_BLACKLIST = b
                .comment("These structures will always be hidden")
                .defineListAllowEmpty("blacklist", List.of(), () -> "", e -> e instanceof String);
        b.pop();

        // ── Mob module ───────────────────────────────────────────────────────
        b.comment("Mob module settings").push("mob_module");
        MAX_MOB_TYPES = b
                .comment("Maximum number of mob types shown in the picker")
                .defineInRange("maxMobTypes", 512, 10, 2048);
        b.pop();

        // ── Cable module ─────────────────────────────────────────────────────
        b.comment("Cable module filter lists. Use registry IDs, e.g. \"appliedenergistics2:fluix_cable\"").push("cable_module");
        MAX_CABLE_GROUPS = b
                .comment("Maximum number of cable groups shown in the picker")
                .defineInRange("maxGroups", 256, 10, 1024);
        CABLE_WHITELIST = b
                .comment("If non-empty, only these cables will be shown")
                .defineListAllowEmpty("whitelist", List.of(), () -> "", e -> e instanceof String);
        CABLE_BLACKLIST = b
                .comment("These cables will always be hidden")
                .defineListAllowEmpty("blacklist", List.of(), () -> "", e -> e instanceof String);
        b.pop();

        // ── Fluid module ─────────────────────────────────────────────────────
        b.comment("Fluid module filter lists. Use registry IDs, e.g. \"minecraft:water\"").push("fluid_module");
        MAX_FLUID_GROUPS = b
                .comment("Maximum number of fluid groups shown in the picker")
                .defineInRange("maxGroups", 256, 10, 1024);
        FLUID_WHITELIST = b
                .comment("If non-empty, only these fluids will be shown")
                .defineListAllowEmpty("whitelist", List.of(), () -> "", e -> e instanceof String);
        FLUID_BLACKLIST = b
                .comment("These fluids will always be hidden")
                .defineListAllowEmpty("blacklist", List.of(), () -> "", e -> e instanceof String);
        b.pop();

        // Runs after every define and the final pop, so SPEC includes every entry above.
        SPEC = b.build();
    }

    /**
     * Maps a 1-based module level to its list entry, reusing the last entry for levels past the
     * end. With the default minRange [16, 32, 64], level 2 gives index 1 and returns 32, while
     * level 5 gives min(4, 2) = 2 and returns 64.
     */
    public static int getRangeMin(int level) {
        var list = RANGE_MIN.get();
        // The clamp covers only the top end: level 0 or below gives a negative index, so callers
        // must pass at least 1.
        int idx = Math.min(level - 1, list.size() - 1);
        return list.get(idx);
    }

    /**
     * Same clamping as getRangeMin over maxRange; level 1 returns 64 with the defaults.
     */
    public static int getRangeMax(int level) {
        var list = RANGE_MAX.get();
        int idx = Math.min(level - 1, list.size() - 1);
        return list.get(idx);
    }

    /**
     * Same clamping over the battery list; level 3 or higher returns 150,000 with the defaults.
     */
    public static int getBatteryCapacity(int level) {
        var list = BATTERY_CAPACITY.get();
        int idx = Math.min(level - 1, list.size() - 1);
        return list.get(idx);
    }
}
