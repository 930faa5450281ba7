// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public MapColor defaultMapColor() { return properties.mapColor; }

    /**
     * Properties here keeps only a map color, unlike the game's many block settings.
     */
    public static class Properties {
        private MapColor mapColor = MapColor.NONE;

        public static Properties of() { return new Properties(); }

        public Properties mapColor(MapColor color) {
            mapColor = color;
            return this;
        }
    }
}
