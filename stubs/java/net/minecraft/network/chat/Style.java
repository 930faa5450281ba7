// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Only the colour: an RGB value, or null for none. */
public final class Style {
    public static final Style EMPTY = new Style(null);

    private final Integer color;

    private Style(Integer color) { this.color = color; }

    public Integer getColor() { return color; }

    public Style withColor(int rgb) { return new Style(rgb); }

    public Style withColor(ChatFormatting format) { return new Style(format.getColor()); }
}
