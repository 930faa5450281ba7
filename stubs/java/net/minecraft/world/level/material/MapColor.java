// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.level.material;

/**
 * Only sixteen colors and no numeric id here; the game's MapColor also carries an id for each
 * color.
 */
public final class MapColor {
    public static final MapColor NONE = new MapColor(0x000000);
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor DIRT = new MapColor(0x976D4D);
    public static final MapColor DEEPSLATE = new MapColor(0x646464);
    public static final MapColor WATER = new MapColor(0x4040FF);
    public static final MapColor FIRE = new MapColor(0xFF0000);
    public static final MapColor METAL = new MapColor(0xA7A7A7);
    public static final MapColor GOLD = new MapColor(0xFAEE4D);
    public static final MapColor DIAMOND = new MapColor(0x5CDBD5);
    public static final MapColor EMERALD = new MapColor(0x00D93A);
    public static final MapColor QUARTZ = new MapColor(0xFFFCF5);
    public static final MapColor LAPIS = new MapColor(0x4A80FF);
    public static final MapColor COLOR_ORANGE = new MapColor(0xD87F33);
    public static final MapColor COLOR_BROWN = new MapColor(0x664C33);
    public static final MapColor COLOR_BLACK = new MapColor(0x191919);
    public static final MapColor COLOR_CYAN = new MapColor(0x4C7F99);

    /** RGB. */
    public final int col;

    private MapColor(int col) { this.col = col; }
}
